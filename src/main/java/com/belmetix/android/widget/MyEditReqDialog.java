/*
 * Shows a modal input dialog whose form is built in code when the dialog is first created. Button
 * taps go through onClick to the delegate and never close the dialog here. Back always dismisses
 * the dialog and then tells the delegate. Every dismiss hides the soft keyboard first. The stored
 * context is used both to build the views and to look up the input method service.
 */
package com.belmetix.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;

/**
 * 提交申请的对话框：姓名（R.id.et_apply_name）、手机号（R.id.et_apply_phone）两个输入框和取消、提交按钮。
 * Buttons and Back only notify the delegate; the delegate decides whether to dismiss. Callers
 * pass an EditText to setView before show(), so that the dialog window accepts the soft keyboard;
 * onCreate then replaces the content with the form.
 */
public class MyEditReqDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private MyEditReqDialogDelegate delegate;
    private Button btn_cancle;
    private Button btn_submit;

    /**
     * The context is kept because dp and buildContentView use it later, when onCreate runs on
     * show().
     */
    public MyEditReqDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The delegate may be set or replaced at any time; while it is null, button taps are ignored.
     */
    public void setDelegate(MyEditReqDialogDelegate delegate) {
        this.delegate = delegate;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
        // A transparent window background means only the white root with rounded corners is
        // visible; otherwise the default dialog frame would show behind the corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does nothing, so the dialog closes only through Back or when the
        // delegate calls dismiss.
        setCanceledOnTouchOutside(false);
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, padding);
        // A GradientDrawable with a 6dp corner radius gives the card its rounded white background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackgroundDrawable(bg);

        TextView title = new TextView(context);
        title.setText("填写申请信息");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        EditText et_name = new EditText(context);
        // The input fields are not stored in fields of this class, so their ids are the only way
        // to read what was typed.
        et_name.setId(R.id.et_apply_name);
        et_name.setHint("姓名");
        et_name.setSingleLine(true);
        // Input is capped at 20 characters, and longer pasted text is cut to that length.
        et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(15);
        root.addView(et_name, nameParams);

        EditText et_phone = new EditText(context);
        et_phone.setId(R.id.et_apply_phone);
        et_phone.setHint("手机号");
        et_phone.setSingleLine(true);
        // The phone input type brings up a numeric phone keypad, and the filter stops input after
        // 11 characters.
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        et_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneParams.topMargin = dp(10);
        root.addView(et_phone, phoneParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btn_cancle = new Button(context);
        btn_cancle.setText("取消");
        btn_cancle.setOnClickListener(this);
        // Width 0 with weight 1 on both buttons splits the row equally after the submit button's
        // 10dp left margin.
        buttons.addView(btn_cancle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btn_submit = new Button(context);
        btn_submit.setText("提交");
        btn_submit.setOnClickListener(this);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        submitParams.leftMargin = dp(10);
        buttons.addView(btn_submit, submitParams);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(20);
        root.addView(buttons, buttonsParams);
        return root;
    }

    @Override
    public void onClick(View v) {
        // With no delegate, taps do nothing, and the dialog stays open because nothing here
        // dismisses it.
        if (delegate == null) {
            return;
        }
        // This compares against the button instances created in buildContentView; they are null
        // before onCreate, but no click can arrive before then.
        if (v == btn_cancle) {
            delegate.didClickCancleButton();
        } else if (v == btn_submit) {
            delegate.didClickSubmitButton();
        }
    }

    @Override
    public void onBackPressed() {
        // Dismissed first, so a delegate that finishes the activity does not leak the window.
        dismiss();
        // Unlike the buttons, Back never leaves the dialog open, whatever the delegate does.
        if (delegate != null) {
            delegate.didBackPressed();
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the dialog window is still showing,
        // so its decor view still has the token the keyboard is attached to.
        closeSoftInput();
        super.dismiss();
    }

    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getWindow may be null, and the input method service may be missing, so either case skips
        // the call; the flag 0 hides the keyboard with no extra conditions.
        if (imm != null && getWindow() != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The callbacks fire from view click handling and Back handling, both on the UI thread; only
     * didBackPressed comes after the dialog has already been dismissed.
     */
    public interface MyEditReqDialogDelegate {
        /**
         * 对话框显示时按了返回键
         */
        void didBackPressed();

        /**
         * 点击“取消”
         */
        void didClickCancleButton();

        /**
         * 点击“提交”
         */
        void didClickSubmitButton();
    }
}
