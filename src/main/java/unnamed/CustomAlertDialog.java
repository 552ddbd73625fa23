/*
 * Chainable builder for an alert dialog with an optional title, message and up to two buttons.
 * build must run first because it inflates the layout, hides every optional part and creates the
 * dialog that the other setters use. The setters only record text, listeners and has* flags. show
 * then calls applyVisibility, which turns those flags into visible views and picks the button
 * backgrounds, so no part becomes visible before show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;

/**
 * 自定义的dialog控件 支持添加按钮
 */
public class CustomAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private LinearLayout groupLayout;
    private Button positiveButton, negativeButton;
    private ImageView bottomImage;
    private ImageView lineImage;
    private Display display;

    /**
     * Set by the matching setters and read only by applyVisibility. They start false, so an
     * unconfigured dialog gets the default title and a lone OK button.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasInput = false;
    private boolean hasGroup = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    /**
     * 构造函数，渲染对象
     *
     * @param context the context
     */
    public CustomAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 创建dialog样式
     *
     * @return the custom alert dialog
     */
    public CustomAlertDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        inputView = (EditText) view.findViewById(R.id.edittxt_result);
        inputView.setVisibility(View.GONE);

        groupLayout = (LinearLayout) view.findViewById(R.id.dialog_Group);
        groupLayout.setVisibility(View.GONE);

        bottomImage = (ImageView) view.findViewById(R.id.dialog_marBottom);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The default width is 85 percent of the display, e.g. 1080 px gives 918 px, and the
        // height wraps the content; setSize replaces these params.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }


    /**
     * 设置标题
     *
     * @param title the title
     * @return the custom alert dialog
     */
    public CustomAlertDialog setTitle(String title) {
        hasTitle = true;
        // An empty string falls back to the default 提示 title; null is passed to setText as is.
        if ("".equals(title)) {
            titleView.setText("提示");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置dialog的尺寸
     *
     * @param width  the width
     * @param heigth the heigth
     * @return the custom alert dialog
     */
    public CustomAlertDialog setSize(int width, int heigth) {
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, heigth));
        return this;
    }

    /**
     * 设置内容文本
     *
     * @param msg the msg
     * @return the custom alert dialog
     */
    public CustomAlertDialog setMessage(String msg) {
        hasMessage = true;
        // Same empty-string fallback as setTitle, here to 内容.
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * 设置返回按键消失
     *
     * @param cancel the cancel
     * @return the custom alert dialog
     */
    public CustomAlertDialog setCancelable(boolean cancel) {
        // Requires build first, since the dialog is created there.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置确定按钮文本和点击监听器
     *
     * @param text        the text
     * @param clickCancel the click cancel
     * @return the custom alert dialog
     */
    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener clickCancel) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        // The caller's listener runs first, then the dialog is dismissed either way; a null
        // listener makes the button only close the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCancel != null) {
                    clickCancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置取消按钮文本和点击监听器
     *
     * @param text        the text
     * @param clickCancel the click cancel
     * @return the custom alert dialog
     */
    public CustomAlertDialog setNegativeButton(String text, final View.OnClickListener clickCancel) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCancel != null) {
                    clickCancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    private void applyVisibility() {
        // A dialog with neither a title nor a message still shows a title, defaulting to 提示.
        if ((!hasTitle) && (!hasMessage)) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasInput) {
            inputView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        if (hasGroup) {
            groupLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.GONE);
        }
        // With no buttons configured, the positive button becomes a single OK that only dismisses,
        // so the dialog still has a button to close it.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // With both buttons, the negative sits on the left and the positive on the right,
        // separated by the divider image. A single button uses the full-width single selector
        // instead.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineImage.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * 显示dialog
     */
    public void show() {
        // Visibility is resolved here, after all setters have run; setters called after show do
        // not change which parts are visible until show runs again.
        applyVisibility();
        try {
            dialog.show();
        } catch (Exception e) {
            // A failure from show is swallowed, and a dismiss is attempted instead.
            dialog.dismiss();
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        try {
            // Any exception from dismiss is ignored.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

}
