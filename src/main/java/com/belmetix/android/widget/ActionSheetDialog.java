/*
 * Builds a bottom sheet in code. init creates the dialog, with a rounded, scrolling item list and
 * a separate cancel button; addSheetItem queues items; show turns the queue into rows before
 * showing. If init was never called, setCancelable, setCanceledOnTouchOutside and show create the
 * dialog lazily, so those calls work in any order. Calling init again builds a fresh dialog and
 * drops any cancelable settings made earlier. Items become views only at show time, so items added
 * after a show appear on the next show.
 */
package com.belmetix.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单。用法：new ActionSheetDialog(context).init().addSheetItem(...).show()。
 * An item added with a null listener is shown as a plain label, e.g. a title row; tapping any
 * other item dismisses the sheet and calls its listener with the item's 1-based position.
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;
    /**
     * Kept across shows. show rebuilds the rows from this list each time, so showing twice does
     * not duplicate rows.
     */
    private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels for the current screen and truncates the result; for example, 8 dp at
     * density 2.0 gives 16 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 创建对话框，之后才能设置是否可取消
     */
    public ActionSheetDialog init() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(8);
        root.setPadding(margin, margin, margin, margin);

        ScrollView scrollView = new ScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // One rounded white background sits behind all the items, so the separators run inside the
        // same card.
        itemLayout.setBackgroundDrawable(roundedWhite());
        scrollView.addView(itemLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
                ScrollView.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Cancel is always blue at 16 sp and only dismisses the dialog; it calls no item listener.
        TextView cancel = createItemView("取消", SheetItemColor.Blue.getColor(), 16);
        cancel.setBackgroundDrawable(roundedWhite());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(45));
        // The same 8 dp gap used for the outer padding separates the item card from the cancel
        // button.
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        // requestWindowFeature must be called before setContentView, which is why the dialog is
        // configured in this order.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background lets the rounded corners and the gaps between the cards
        // show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity, zero offsets and full width together anchor the sheet to the bottom edge
        // of the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    /**
     * Same as {@link #init()}.
     */
    public ActionSheetDialog build() {
        return init();
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        ensureDialog();
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        ensureDialog();
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  条目文字
     * @param color    文字颜色
     * @param textSize 文字大小（sp）
     * @param listener 点击回调；为 null 时条目只作显示（如标题）
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, int textSize,
            OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, textSize, listener));
        return this;
    }

    /**
     * Same as {@link #addSheetItem(String, SheetItemColor, int, OnSheetItemClickListener)}.
     */
    public ActionSheetDialog addItem(String strItem, SheetItemColor color, int textSize,
            OnSheetItemClickListener listener) {
        return addSheetItem(strItem, color, textSize, listener);
    }

    public void show() {
        // This must run first, because setSheetItems writes into itemLayout, which only init
        // creates.
        ensureDialog();
        setSheetItems();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if no dialog has been created yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void ensureDialog() {
        if (dialog == null) {
            init();
        }
    }

    private void setSheetItems() {
        itemLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            // Positions start at 1 and count every item, including label rows with null listeners.
            // For example, a title followed by two options gives the options positions 2 and 3.
            final int index = i + 1;
            final SheetItem item = sheetItems.get(i);
            // A 1 px grey separator goes before every item except the first.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xFFDDDDDD);
                itemLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            // A null colour falls back to blue.
            SheetItemColor color = item.color == null ? SheetItemColor.Blue : item.color;
            TextView textView = createItemView(item.name, color.getColor(), item.textSize);
            // Label rows get no click listener, so tapping them neither dismisses the sheet nor
            // reports a position.
            if (item.listener != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        item.listener.onClick(index);
                    }
                });
            }
            // Every row is fixed at 45 dp high, whatever its text size, matching the cancel
            // button.
            itemLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45)));
        }
    }

    private TextView createItemView(String text, int color, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private GradientDrawable roundedWhite() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 条目的位置，从 1 开始
         */
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final int textSize;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, int textSize, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.textSize = textSize;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        /**
         * ARGB values with full alpha.
         */
        Blue(0xFF037BFF), Gray(0xFF8F8F8F);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
