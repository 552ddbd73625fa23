/*
 * Edits a personal introduction passed in as the "content" extra. A counter showing 200 minus the
 * current length is kept in word_count by a TextWatcher on every change. The field ll_left holds
 * R.id.ll_edit and ll_back holds R.id.ll_left; onClick switches on the view ids, not on the field
 * names. Tapping ll_edit returns the text as "contentText" with result code GETTEXT. The back row
 * and the Back key finish without setting a result.
 */
package com.belmetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

public class UserCommtEditeAcitivty extends BaseActivity implements View.OnClickListener
{
    /**
     * Passed to setResult, so the caller has to compare against 0x04; this value is not RESULT_OK,
     * which is -1.
     */
    private static final int GETTEXT = 0x04;
    private LinearLayout ll_left;
    private ImageView iv_back;
    private TextView title;
    private TextView save;
    private LinearLayout ll_back;
    private TextWatcher watcher;
    private EditText et_personal_introduction;
    private TextView words_count;
    private String contentText;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_user_commtedite);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl()
    {
        title = (TextView)findViewById(R.id.title);
        iv_back = (ImageView)findViewById(R.id.iv_left);
        save = (TextView)findViewById(R.id.tv_right);
        ll_back = (LinearLayout)findViewById(R.id.ll_left);
        ll_left = (LinearLayout)findViewById(R.id.ll_edit);
        resources = getResources();
        et_personal_introduction = (EditText)findViewById(R.id.et_personal_introduction);
        words_count = (TextView)findViewById(R.id.word_count);
    }

    @Override
    protected void initView()
    {
        title.setText("个人简介");
        save.setText(resources.getString(R.string.save));
        iv_back.setImageResource(R.drawable.back);
    }

    @Override
    protected void initData()
    {
        // Only builds the watcher and stores it in the field; setListener is what attaches it to
        // the text field.
        this.textWatcher();
        String commentText = getIntent().getStringExtra("content");
        et_personal_introduction.setText(commentText);
        // For example, a 50-character text shows 150. Nothing here limits the length, so text
        // longer than 200 shows a negative number.
        int wordsConter = 200 - commentText.length();
        words_count.setText(wordsConter + "");
    }

    @Override
    protected void setListener()
    {
        ll_back.setOnClickListener(this);
        et_personal_introduction.addTextChangedListener(watcher);
        ll_left.setOnClickListener(this);
    }

    private void textWatcher()
    {
        watcher = new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Uses the same formula as initData, counting UTF-16 chars rather than words.
                int wordsConter = 200 - s.toString().length();
                words_count.setText(wordsConter + "");
            }
        };
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_left:
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                close();
                this.finish();
                UserCommtEditeAcitivty.this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
                break;
            case R.id.ll_edit:
                // getContent already calls finish; close then hides the keyboard while the window
                // is still attached.
                getContent();
                close();
                break;
            default:
                break;
        }
    }

    public void getContent()
    {
        contentText = et_personal_introduction.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("contentText", contentText);
        setResult(GETTEXT, intent);
        UserCommtEditeAcitivty.this.finish();
        UserCommtEditeAcitivty.this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    /**
     * <close> 关闭软键盘
     */
    private void close()
    {
        // peekDecorView returns null until the window's decor view exists, and in that case no
        // keyboard token is available to hide.
        View view = getWindow().peekDecorView();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 点击返回键的处理
     */
    @Override
    public void onBackPressed()
    {
        // Back finishes without closing the keyboard or setting a result, so any edits are
        // dropped.
        this.finish();
        UserCommtEditeAcitivty.this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    @Override
    protected void didLoginSuccess()
    {
        // Not use yet.
    }
}
