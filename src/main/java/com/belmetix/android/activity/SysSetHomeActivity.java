/*
 * Runs the settings screen: it shows the cache size, the version status and a push toggle, and
 * handles password change, feedback, cache clearing, the about page, app update and logout. A push
 * change runs in two steps. onToggle starts updateSendPush, which calls the server on a
 * TaskExecutor thread and stores the reply in baseInfo. The handler then reads that reply on the
 * main thread. It flips isPushOn only when the server accepts the change, and calls setPushStatus
 * either way, so the toggle, the saved "push_status" value and the Umeng PushAgent all match the
 * confirmed state.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.bean.UserInfo;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.text.DecimalFormat;

import unnamed.DensityUtil;
import unnamed.FileSizeUtil;
import unnamed.SessionManager;
import unnamed.StatusToast;
import unnamed.TextToast;
import unnamed.AppUpdater;
import unnamed.AppPrefs;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.CustomAlertDialog;

/**
 * 功能：设置页面
 */
public class SysSetHomeActivity extends BaseActivity implements View.OnClickListener,
        ToggleButton.OnToggleChanged {
    /**
     * View fields are filled once in initControl; every later method assumes they are non-null.
     */
    private ImageView iv_left, iv_dot;
    private ToggleButton iv_push_flag;
    private TextView title, tv_cache_size, tv_update_hint, tv_push_flag;
    private CustomAlertDialog myAlertDialog;
    private LinearLayout top_progress, ll_left;
    private RelativeLayout rl_upd_pwd, rl_feedback, rl_clear_cache,
            rl_about_belmetix, rl_version_upd;
    private Button btn_exit;
    /**
     * Latest server reply to a push change. The worker thread writes it before sending
     * UPDATE_PUSH_ONLINE_SUCCESS, so the handler reads it only after it is set.
     */
    private BaseInfo baseInfo;
    /**
     * Stays null while external storage is not mounted; callers treat null as "no cache".
     */
    private String rootFilePath;// 缓存根目录
    /**
     * Confirmed push state, taken from the user data or from a successful server reply. It is not
     * the toggle's visual state, which can differ until the handler runs.
     */
    private boolean isPushOn;
    /**
     * What codes for the handler; the worker thread sends them so that view changes happen on the
     * main thread.
     */
    private static final int VISIBLE_PROGRESS = 1;
    private static final int GONE_PROGRESS = 2;
    private static final int UPDATE_PUSH_ONLINE_SUCCESS = 3;

    /**
     * Runs on the main thread and turns worker-thread messages into view updates.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case VISIBLE_PROGRESS:
                top_progress.setVisibility(View.VISIBLE);
                break;
            case GONE_PROGRESS:
                top_progress.setVisibility(View.GONE);
                break;
            // Sent after every push request, whether it succeeded or not. Example: isPushOn is
            // true and the user turns the toggle off, so pushFlag "0" is sent. On result code "0",
            // isPushOn becomes false, the user data flag becomes "0" and the agent is disabled. On
            // any other reply, setPushStatus(true) moves the toggle back on.
            case UPDATE_PUSH_ONLINE_SUCCESS:
                if (baseInfo != null
                        && baseInfo.getResultCode().equals("0")) {
                    isPushOn = !isPushOn;
                    ThisApp.instance.getUserData().setPushFlag(
                            isPushOn ? "1" : "0");
                    setPushStatus(isPushOn);
                } else {
                    setPushStatus(isPushOn);
                }
                // Both branches hide the progress bar once the reply has been handled.
                handler.sendEmptyMessage(GONE_PROGRESS);
                break;
            default:
                handler.sendEmptyMessage(GONE_PROGRESS);
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup during the base class's
        // creation already sees this layout.
        setContentView(R.layout.activity_sys_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        tv_push_flag = (TextView) findViewById(R.id.tv_push_flag);
        iv_push_flag = (ToggleButton) findViewById(R.id.iv_push_flag);
        title = (TextView) findViewById(R.id.title);
        tv_update_hint = (TextView) findViewById(R.id.tv_update_hint);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        rl_upd_pwd = (RelativeLayout) findViewById(R.id.rl_upd_pwd);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
        top_progress = (LinearLayout) findViewById(R.id.top_progress);
        rl_about_belmetix = (RelativeLayout) findViewById(R.id.rl_about_belmetix);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_version_upd = (RelativeLayout) findViewById(R.id.rl_version_upd);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // context must be set before anything else here, because setPushStatus, the dialogs and
        // AppPrefs all use it.
        context = this;
        Resources resource = getResources();
        title.setText(resource.getString(R.string.sys_set));
        iv_left.setImageResource(R.drawable.back);
        // The cache size is worked out once on entry and again only after a cache clear finishes.
        tv_cache_size.setText(getFileSize());
        checkVersion();
        // A user who is not logged in sees push as off, and the Umeng agent is disabled.
        if (checkLogin()) {
            if (ThisApp.instance.getUserData().getPushFlag().equals("0")) {
                isPushOn = false;
                setPushStatus(isPushOn);
            } else {
                isPushOn = true;
                setPushStatus(isPushOn);
            }
        } else {
            setPushStatus(false);
        }
    }

    /**
     * The parameter shadows the field and never changes it; this method only mirrors a state onto
     * the label, the toggle, the saved "push_status" value and the push agent.
     */
    private void setPushStatus(boolean isPushOn) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        final boolean display = isPushOn;
        tv_push_flag.setText(display ? "打开" : "关闭");
        if (display) {
            iv_push_flag.setToggleOn();
            AppPrefs.putString(context, "push_status", "1");
            // The callback ignores the id it is given and reads it again from UmengRegistrar; it
            // saves "device_token" only when that id is non-null.
            pushAgent.enable(new IUmengRegisterCallback() {

                @Override
                public void onRegistered(String registrationId) {
                    registrationId = UmengRegistrar
                            .getRegistrationId(SysSetHomeActivity.this.context);
                    if (registrationId != null) {
                        AppPrefs.putString(SysSetHomeActivity.this.context,
                                "device_token", registrationId);
                    }
                }
            });

        } else {
            iv_push_flag.setToggleOff();
            AppPrefs.putString(context, "push_status", "0");
            pushAgent.disable();
        }
    }

    /**
     * 功能：检查登陆
     */
    private boolean checkLogin() {
        // Login is judged only by whether the app holds user data.
        boolean isLogin = false;
        if (ThisApp.instance.getUserData() != null) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * 功能：弹出登陆提示框
     */
    private CustomAlertDialog myAlertDialog() {
        // Built once and reused, so repeated taps show the same dialog instance. The negative
        // button has an empty label.
        if (myAlertDialog == null) {
            myAlertDialog = new CustomAlertDialog(context)
                    .build()
                    .setTitle("提示")
                    .setMessage("亲，你还没有登录，快去登录吧！")
                    .setSize(DensityUtil.dp2px(context, 250.0F),
                            DensityUtil.dp2px(context, 150.0F))
                    .setNegativeButton("", null)
                    .setPositiveButton("马上去",
                            new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,
                                            LoginPhoneActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(
                                            R.anim.right_enter,
                                            R.anim.left_exit);
                                }
                            });
        }
        return myAlertDialog;
    }

    private String getRootFilePath() {
        // The path is cached after the first successful lookup. While storage is unmounted the
        // check repeats on every call.
        if (rootFilePath == null) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {// 仅在SD卡已挂载时使用
                rootFilePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/belmetix";
            }
        }
        return rootFilePath;
    }

    @Override
    protected void setListener() {
        iv_push_flag.setOnToggleChanged(this);
        rl_upd_pwd.setOnClickListener(this);
        rl_about_belmetix.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        top_progress.setOnClickListener(null);
        btn_exit.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        ll_left.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        // Returns "" if the package lookup fails, which checkVersion then treats as a different
        // version.
        String versionName = "";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 功能：获取文件大小
     * 
     * @return String
     */
    public String getFileSize() {
        // Formats whatever getDirSize returns to one decimal and appends "M". For example, 3.27
        // becomes "3.3M". With no mounted storage the result is "0M".
        String rootDir = "";
        if (getRootFilePath() != null) {
            rootDir = getRootFilePath();
            double m = FileSizeUtil.getDirSize(new File(rootDir));
            DecimalFormat df = new DecimalFormat("0.0");
            rootDir = df.format((m)) + "M";
        } else {
            rootDir = "0M";
        }
        return rootDir;
    }

    /**
     * 功能：删除缓存目录
     * 
     * @param file
     *            File
     */
    synchronized private void deleteCache(File file) {
        // A missing path is created first, so a missing directory is treated as an empty one and
        // removed below.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isFile()) {
            file.delete();
            return;
        } else {
            // Children are deleted before their directory, because File.delete cannot remove a
            // directory that still has entries.
            File[] subFiles = file.listFiles();
            for (int i = 0; i < subFiles.length; i++) {
                deleteCache(subFiles[i]);
            }
            file.delete();
            // Every directory level runs this check, but the root is gone only after the outermost
            // call removes it. So the done toast and the size refresh appear once, and only if the
            // whole tree was deleted.
            if (getRootFilePath() != null) {
                if (!new File(getRootFilePath()).exists()) {
                    StatusToast.showDone(context);
                    tv_cache_size.setText(getFileSize());
                }

            }
        }

    }

    /**
     * 功能：退出登陆提示框
     */
    private void showExitDialog() {
        // Not cancelable, so only the two buttons close the dialog.
        new CustomAlertDialog(context)
                .build()
                .setTitle("提示")
                .setMessage("确定要退出登录？")
                .setPositiveButton("确定", new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // Logout clears the saved login keys, the in-memory user data, the session
                        // and third-party authorizations, then closes the screen with the back
                        // animation.
                        AppPrefs.putString(context, "login_account", "");
                        AppPrefs.putString(context, "login_password", "");
                        AppPrefs.putString(context, "login_type", "");
                        AppPrefs.putString(context, "account_type", "");
                        ThisApp.instance.setUserData(null);
                        SessionManager.clear();
                        clearThirdLoginInfo();
                        finish();
                        overridePendingTransition(R.anim.left_enter,
                                R.anim.right_exit);
                    }
                }).setNegativeButton("取消", null).setCancelable(false).show();
    }

    /**
     * 功能：退出登陆后，清除第三方登陆信息
     */
    private void clearThirdLoginInfo() {
        // Each of the four ShareSDK platforms loses its stored authorization only if it currently
        // holds a valid one.
        Platform sinaPf = ShareSDK.getPlatform(SysSetHomeActivity.this,
                SinaWeibo.NAME);
        if (sinaPf.isValid()) {
            sinaPf.removeAccount();
        }
        Platform wechatPf = ShareSDK.getPlatform(SysSetHomeActivity.this,
                Wechat.NAME);
        if (wechatPf.isValid()) {
            wechatPf.removeAccount();
        }
        Platform wechatMomentsPf = ShareSDK.getPlatform(
                SysSetHomeActivity.this, WechatMoments.NAME);
        if (wechatMomentsPf.isValid()) {
            wechatMomentsPf.removeAccount();
        }

        Platform qqPf = ShareSDK.getPlatform(SysSetHomeActivity.this,
                QQ.NAME);
        if (qqPf.isValid()) {
            qqPf.removeAccount();
        }
    }

    /**
     * 功能：清除缓存提示框
     */
    private void showClearCacheDialog() {
        new CustomAlertDialog(context)
                .build()
                .setTitle("")
                .setMessage("确定要清除缓存？")
                .setPositiveButton("确定", new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        if (getRootFilePath() != null) {
                            File rootDir = new File(getRootFilePath());
                            // The cleaning toast is shown before deleteCache runs on this same
                            // thread, which removes the directory and then shows the done toast.
                            StatusToast.showCleaning(context);
                            deleteCache(rootDir);
                        } else {
                            TextToast.show(context, "没有更多缓存清理");
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void checkVersion() {
        SystemInfo.SystemData systemData = ThisApp.instance().getSystemData();
        if (systemData != null) {
            // The server's Android version string is compared as text with the installed
            // versionName. Any difference, even an older server value, shows the dot and makes the
            // row open the update prompt.
            if (systemData.getAppAndroidVersion().equals(getVersionName())) {
                tv_update_hint.setText(getResources().getString(
                        R.string.right_version));
                iv_dot.setVisibility(View.GONE);
                // When versions match or there is no system data, the row's listener is removed,
                // so tapping it does nothing.
                rl_version_upd.setOnClickListener(null);
            } else {
                tv_update_hint.setText(getVersionName());
                iv_dot.setVisibility(View.VISIBLE);
                rl_version_upd.setOnClickListener(this);
            }
        } else {
            rl_version_upd.setOnClickListener(null);
        }
    }

    private void updateSendPush(final String userId, final String pushFlag) {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                // The progress bar shows before the blocking server call, and the result message
                // always follows it.
                handler.sendEmptyMessage(VISIBLE_PROGRESS);
                baseInfo = ServerApi.getInstance().sendPush(userId, pushFlag);
                handler.sendEmptyMessage(UPDATE_PUSH_ONLINE_SUCCESS);
            }
        });
    }

    /**
     * 功能：去更新提示框
     */
    private void showOptionalUpdateDialog() {
        new CustomAlertDialog(context).build().setTitle("")
                .setMessage("亲，发现新版本，需要更新吗？")
                .setPositiveButton("更新", new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        AppUpdater.update(context);
                    }
                }).setNegativeButton("忽略", null).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_left:
            finishActivity();
            break;
        case R.id.rl_upd_pwd:
            if (checkLogin()) {
                String loginType = AppPrefs.getString(context, "login_type");
                // Only login type "0" can change the password; the toast treats every other type
                // as a third-party login.
                if ("0".equals(loginType)) {
                    startActivity(new Intent(context,
                            SysSetResetPwdActivity.class));
                    overridePendingTransition(R.anim.right_enter,
                            R.anim.left_exit);
                } else {
                    TextToast.show(context, "第三方登陆无法修改密码");
                }
            } else {
                myAlertDialog().show();
            }
            break;
        case R.id.rl_feedback:
            if (checkLogin()) {
                startActivity(new Intent(context, SysSetFeedbackActivity.class));
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            } else {
                myAlertDialog().show();
            }
            break;
        case R.id.rl_clear_cache:
            showClearCacheDialog();
            break;
        case R.id.rl_about_belmetix:
            startActivity(new Intent(context, AboutBelmetixActivity.class));
            overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            break;
        case R.id.rl_version_upd:
            showOptionalUpdateDialog();
            break;
        case R.id.btn_exit:
            // This checks user data directly, the same test checkLogin makes, and skips the
            // confirmation dialog when no one is logged in.
            if (ThisApp.instance.getUserData() == null) {
                TextToast.show(context, "您未登录");
                break;
            }
            showExitDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void didLoginSuccess() {
        // After a login, the push UI and agent are synced with the flag from the new user data.
        if (ThisApp.instance.getUserData().getPushFlag().equals("0")) {
            isPushOn = false;
            setPushStatus(isPushOn);
        } else {
            isPushOn = true;
            setPushStatus(isPushOn);
        }
    }

    @Override
    public void onToggle(boolean on) {
        // The label follows the toggle at once, but the request sends the opposite of the
        // confirmed isPushOn rather than on, so the server reply decides the final state. Example:
        // isPushOn false sends "1". When not logged in, no request is sent and the login prompt
        // appears instead.
        tv_push_flag.setText(on ? "打开" : "关闭");
        if (checkLogin()) {
            UserInfo.UserData userData = ThisApp.instance().getUserData();
            if (isPushOn) {
                updateSendPush(userData.getUserId(), "0");
            } else {
                updateSendPush(userData.getUserId(), "1");
            }
        } else {
            myAlertDialog().show();
        }
    }
}
