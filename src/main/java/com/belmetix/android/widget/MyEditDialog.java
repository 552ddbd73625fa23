/*
 * Edit dialog with a title, a text field and cancel and submit buttons; submit passes the trimmed
 * text to MyEditDialogListener. The layout is set in onCreate, which runs during the first show(),
 * so the field and title are looked up only after show(). Because of that, setTitleAndHint and
 * setMaxTextSize do nothing before show(), and setText needs show() to have run. Dismissing hides
 * the keyboard first.
 */
package com.belmetix.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.R;

public class MyEditDialog extends AlertDialog implements DialogInterface.OnShowListener, View.OnClickListener {
    private Context context;
    private EditText editText;
    private MyEditDialogListener listener;
    private TextView tv_title;

    public void setListener(MyEditDialogListener listener) {
        this.listener = listener;
    }

    public MyEditDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during the first show(), so the content view and button listeners exist only from
        // then on.
        View view = View.inflate(context, R.layout.dialog_edit, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The dialog is its own show listener and asks for the keyboard again in onShow.
        setOnShowListener(this);
        findViewById(R.id.btn_cancle).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    public void show() {
        super.show();
        // The views are looked up after super.show() because the layout has only been set by then;
        // the keyboard is then forced open.
        editText = (EditText) findViewById(R.id.edittext);
        tv_title = (TextView) findViewById(R.id.tv_title);
        openSoftInput();
    }

    public void setTitleAndHint(String title, String hint) {
        // Silently ignored until show() has run and both views have been found.
        if (tv_title != null && editText != null) {
            editText.setHint(hint);
            tv_title.setText(title);
        }
    }

    public void setMaxTextSize(int maxSize) {
        if (editText != null) {
            // setFilters replaces any existing filters on the field; with maxSize 20, input is cut
            // off after 20 characters.
            InputFilter[] filters = { new InputFilter.LengthFilter(maxSize) };
            editText.setFilters(filters);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (listener != null) {
                    // Submit does not dismiss the dialog; the listener has to call dismiss() if it
                    // should close.
                    String content = editText.getText().toString().trim();
                    listener.didClickSubmitButton(content);
                }
                break;
            case R.id.btn_cancle:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while editText is still attached and has a window token, before the
        // dialog window goes away.
        closeSoftInput();
        super.dismiss();
    }

    /**
     * @描述：显示编辑框内容
     */
    public MyEditDialog setText(String content) {
        // Requires show() to have run, because editText is assigned there. The cursor moves to the
        // end: for "abc" the selection is set to 3.
        editText.setText(content);
        editText.setSelection(editText.getText().toString().length());
        return this;
    }

    public void closeSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void openSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            mInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onShow(DialogInterface arg0) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            // An implicit show request that adds to the forced request made in show().
            mInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface MyEditDialogListener {
        public void didClickSubmitButton(String content);
    }
}
