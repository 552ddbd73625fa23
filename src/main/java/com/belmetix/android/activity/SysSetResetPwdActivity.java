/*
 * Lets the user change the login password from three text fields. checkData validates the input on
 * the UI thread and shows a toast for the first problem it finds. Only when the input passes does
 * a TaskExecutor runnable call ServerApi.changePassword, store the reply in baseInfo, and post
 * messages to handler. The handler runs on the main thread: it shows and hides the top_progress
 * overlay and reads the reply. On code "0" it saves the encrypted new password, logs out through
 * SessionManager and finishes. Tapping the display_password row toggles all three fields between
 * plain and masked text through displayFlag.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.bean.BaseInfo;

import unnamed.FormatValidator;
import unnamed.AppPrefs;
import unnamed.PasswordEncryptor;
import unnamed.ServerApi;
import unnamed.SessionManager;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class SysSetResetPwdActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Message codes for handler. The worker thread sends VISIBLE_PROGRESS and
     * UPD_PASSWORD_SUCCESS, the handler sends GONE_PROGRESS to itself, and onClick sends
     * DISPLAY_PASSWORD.
     */
    private static final int VISIBLE_PROGRESS = 0x01;
    private static final int GONE_PROGRESS = 0x02;
    private static final int UPD_PASSWORD_SUCCESS = 0x03; // 修改登陆密码
    private static final int DISPLAY_PASSWORD = 0x04; // 显示密码
    private ImageView iv_left;
    private TextView title;
    private EditText et_old_psw;
    private EditText et_new_psw;
    private EditText et_new_psw_again;
    private Button btn_submit;
    /**
     * Reply of the last changePassword call. The worker thread writes it before sending
     * UPD_PASSWORD_SUCCESS, and the handler reads it afterwards; null means the call gave no
     * reply.
     */
    private BaseInfo baseInfo;
    /**
     * Passed unchanged as the last argument of changePassword; nothing in this class assigns it.
     */
    private String optType = "0";
    private ImageView display_pwd;
    private LinearLayout display_password; // 显示密码
    /**
     * "1" means the fields are masked and "0" means plain text. Only the DISPLAY_PASSWORD case of
     * handler flips it.
     */
    private String displayFlag = "1";
    private LinearLayout top_progress;
    private LinearLayout ll_left;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_reset_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl()
    {
        iv_left = (ImageView)findViewById(R.id.iv_left);
        title = (TextView)findViewById(R.id.title);
        top_progress = (LinearLayout)this.findViewById(R.id.top_progress);
        et_old_psw = (EditText)findViewById(R.id.et_old_psw);
        et_new_psw = (EditText)findViewById(R.id.et_new_psw);
        et_new_psw_again = (EditText)findViewById(R.id.et_new_psw_again);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        display_pwd = (ImageView)findViewById(R.id.display_pwd);
        display_password = (LinearLayout)findViewById(R.id.display_password);
        ll_left = (LinearLayout)this.findViewById(R.id.ll_left);
    }

    @Override
    protected void initView()
    {
        title.setText(getResources().getString(R.string.upd_pwd));
        iv_left.setImageResource(R.drawable.back);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void setListener()
    {
	    // setOnClickListener marks the view clickable even with a null listener, so touches that
	    // land on the visible progress overlay are consumed there.
	    top_progress.setOnClickListener(null);
        btn_submit.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        display_password.setOnClickListener(this);
    }

    /**
     * 描述：修改密码
     * 
     */
    private synchronized void updPassword()
    {
        // Values are trimmed, so outer spaces count toward neither the 6–19 length checks nor the
        // encrypted value that is sent.
        final String oldPwd = et_old_psw.getText().toString().trim();
        final String newPwd = et_new_psw.getText().toString().trim();
        String newPwdAgain = et_new_psw_again.getText().toString().trim();
        // On failure checkData has already shown its toast, so no task is started and the progress
        // overlay never appears.
        if (checkData(oldPwd, newPwd, newPwdAgain))
        {
            TaskExecutor.execute(new Runnable()
            {
                public void run()
                {
                    SysSetResetPwdActivity.this.handler.sendEmptyMessage(VISIBLE_PROGRESS);
                    // The account comes from the "login_account" preference. The new password is
                    // passed before the old one, and both go through PasswordEncryptor.encrypt.
                    baseInfo = ServerApi.getInstance().changePassword(AppPrefs.getString(context, 
                            "login_account"),
                            PasswordEncryptor.encrypt(newPwd), PasswordEncryptor.encrypt(oldPwd), optType);
                    // Sent whatever the reply was, including null, so the handler always closes
                    // the keyboard and hides the progress overlay.
                    SysSetResetPwdActivity.this.handler.sendEmptyMessage(UPD_PASSWORD_SUCCESS);
                }
            });
        }
    }

    /**
     * 描述：校验数据
     * 
     */
    private boolean checkData(String oldPwd, String newPwd, String newPwdAgain)
    {
        // Checks run in order: old password empty, old length 6–19, new password empty, new length
        // 6–19, format of the new password, format of the confirmation, then equality. The first
        // failing check shows its toast and the result stays false. For example, a 5-character old
        // password shows the old-length toast without looking at the new one.
        boolean result = false;
        if (oldPwd.equals(""))
        {
            TextToast.show(context, "请输入XXX信息".replace("XXX", "旧密码"));
        }
        else if (oldPwd.length() >= 6 && oldPwd.length() <= 19)
        {
            if (newPwd.equals(""))
            {
                TextToast.show(context, "请输入XXX信息".replace("XXX", "新密码"));
            }
            else if (newPwd.length() >= 6 && newPwd.length() <= 19)
            {
                if (FormatValidator.isValidFormat(newPwd))
                {
                    // The confirmation's format is checked before equality, so a confirmation that
                    // differs and is also malformed gets the format toast rather than the mismatch
                    // toast. Its length is never checked directly, but equality with newPwd bounds
                    // it.
                    if (FormatValidator.isValidFormat(newPwdAgain))
                    {
                        if (newPwd.equals(newPwdAgain))
                        {
                            result = true;
                        }
                        else
                        {
                            TextToast.show(context, "请输入相同的新密码");
                        }
                    }
                    else
                    {
                        TextToast.show(context, "密码格式不正确");
                    }
                }
                else
                {
                    TextToast.show(context, "密码格式不正确");
                }
            }
            else
            {
                TextToast.show(context, "新密码长度不正确,请输入6-19个字符");
            }
        }
        else
        {
            TextToast.show(context, "旧密码长度不正确,请输入6-19个字符");
        }
        return result;
    }

    /** 关闭软键盘 */
    public void closeSoftInput()
    {
        // Called from the back row and after every password reply. It hides the soft keyboard for
        // the window of each of the three fields.
        InputMethodManager imm = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_old_psw.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_new_psw.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_new_psw_again.getWindowToken(), 0);
    }

    /**
     * 结束当前Activity并执行动画
     */
    private void finishActivity()
    {
        this.finish();
        // Set right after finish so the exit plays left_enter and right_exit instead of the
        // default transition.
        SysSetResetPwdActivity.this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    /**
     * 点击返回键的处理
     */
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes the activity; finishActivity then sets the exit
        // animation.
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_left:
                closeSoftInput();
                finishActivity();
                break;
            case R.id.btn_submit:
                updPassword();
                break;
            case R.id.display_password:
                // The current flag is applied first, and then the handler flips it and applies the
                // new value. For example, with "1" the fields stay masked here, then the handler
                // sets "0" and shows plain text.
                setDisplayButton(displayFlag);
                handler.sendEmptyMessage(DISPLAY_PASSWORD);
                break;
            default:
                break;
        }
    }

    /**
     * "0" shows plain text with the on icon and "1" masks the text with the off icon; any other
     * value leaves the fields unchanged.
     */
    private void setDisplayButton(String displayFlag)
    {
        if (displayFlag.equals("0"))
        {
            display_pwd.setImageResource(R.drawable.display_password_on);
            // 显示明文密码
            et_old_psw.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            et_new_psw.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            et_new_psw_again
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        }
        else if (displayFlag.equals("1"))
        {
            display_pwd.setImageResource(R.drawable.display_password_off);
            // 显示暗文
            et_old_psw.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            et_new_psw.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            et_new_psw_again
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
    }

    /**
     * Created together with the activity on the main thread, so handleMessage runs there. This
     * lets the worker thread reach the views only through messages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case VISIBLE_PROGRESS:
                    top_progress.setVisibility(View.VISIBLE);
                    break;
                case GONE_PROGRESS:
                    top_progress.setVisibility(View.GONE);
                    break;
                case UPD_PASSWORD_SUCCESS:
                    // A null reply shows no toast, but the keyboard is still closed and the
                    // progress overlay hidden below.
                    if (baseInfo != null)
                    {
                        // Only result code "0" counts as success. The password saved to
                        // preferences is read again from et_new_psw at this moment and encrypted
                        // the same way as the one that was sent.
                        if ("0".equals(baseInfo.getResultCode()))
                        {
                            // 处理成功，需要返回
                            TextToast.show(context, "修改密码成功");
                            // 更新登陆密码
                            AppPrefs.putString(context, "login_password",
                                    PasswordEncryptor.encrypt(et_new_psw.getText()
                                            .toString().trim()));
                            // 重新登陆,需要退出当前登陆账户
                            SessionManager.logout(context);
                            SysSetResetPwdActivity.this.finish();
                            SysSetResetPwdActivity.this.overridePendingTransition(R.anim.left_enter,
                                    R.anim.right_exit);
                        }
                        else
                        {
                            // 修改失败，则提示失败
                            TextToast.show(context, "密码修改失败");
                        }
                    }
                    closeSoftInput();
                    // Posted as another message rather than hidden directly, so the overlay
                    // disappears after this message has been handled.
                    SysSetResetPwdActivity.this.handler.sendEmptyMessage(GONE_PROGRESS);
                    break;
                case DISPLAY_PASSWORD:
                    if (displayFlag.equals("1"))
                    {
                        // 显示密码,将标示值设置为0
                        displayFlag = "0";
                    }
                    else if (displayFlag.equals("0"))
                    {
                        // 隐藏密码，将标示值设置为1
                        displayFlag = "1";
                    }
                    setDisplayButton(displayFlag);
                    break;
                default:
                    // Any unrecognised code just hides the progress overlay.
                    SysSetResetPwdActivity.this.handler.sendEmptyMessage(GONE_PROGRESS);
                    break;

            }
        }
    };

    @Override
    protected void didLoginSuccess()
    {
        // Not use yet.
    }
}
