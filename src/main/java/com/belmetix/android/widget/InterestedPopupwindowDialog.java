/*
 * Builds a full-width dialog pinned to the bottom of the screen, holding a text field and a send
 * button, and hands the entered text to a StringSelectListener. build() creates the dialog and
 * wires every listener, so it has to run before show(). The keyboard's editor action and the send
 * button both check the text in the same way, pass non-empty text on and then dismiss. Each
 * dismissal reaches the delegate 100 ms later, and show() toggles the soft keyboard 200 ms after
 * the dialog appears.
 */
package com.belmetix.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;

import unnamed.ImageUrlBuilder;
import unnamed.StringSelectListener;
import unnamed.TextToast;

public class InterestedPopupwindowDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout bgLayout;
	private Display display;
	private TextView sendButton;
	private EditText contentEdit;
	private StringSelectListener stringSelectListener;
	/**
	 * Optional; when null, dismissals notify no one.
	 */
	private InterestedPopupwindowDialogDelegate delegate;

	public void setDelegate(InterestedPopupwindowDialogDelegate delegate) {
		this.delegate = delegate;
	}

	public InterestedPopupwindowDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * show() relies on the dialog created here, so calls run in the order build() then show();
	 * returns this so it can follow setStringSelectListener in a chain.
	 */
	public InterestedPopupwindowDialog build() {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_intereste, null);

		// Sets the minimum width to the screen width so the content spans the whole screen.
		view.setMinimumWidth(display.getWidth());

		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

		contentEdit = (EditText) view.findViewById(R.id.et_content);
		sendButton = (TextView) view.findViewById(R.id.tv_send);

		// The editor action (for example the IME done key) behaves like the send button; it
		// returns true in both branches, so with empty text the action is consumed and the dialog
		// stays open showing the prompt toast.
		contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String str = contentEdit.getText().toString();
				if (ImageUrlBuilder.isEmpty(str)) {
					TextToast.show(context, "请输入XXX信息".replace("XXX", "感兴趣"));
				} else {
					if (stringSelectListener != null) {
						stringSelectListener.onSelected(str);
					}
					dialog.dismiss();
				}
				return true;
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = contentEdit.getText().toString();
				if (ImageUrlBuilder.isEmpty(str)) {
					TextToast.show(context, "请输入XXX信息".replace("XXX", "感兴趣"));
				} else {
					if (stringSelectListener != null) {
						stringSelectListener.onSelected(str);
					}
					dialog.dismiss();
				}
			}
		});

		dialog = new Dialog(context, R.style.InterestedDialogStyle);
		// Runs for every dismissal, including the two successful send paths above.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (delegate != null) {
					// The Handler binds to the looper of the thread that dismisses, so the
					// delegate is called on that thread 100 ms after the dialog closes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							delegate.didCloseSoftInput();
						}
					}, 100);
				}
			}
		});
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		// Left and bottom gravity with x and y set to 0 puts the window flush against the
		// bottom-left corner.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		// Gives the background layout an explicit width equal to the display width and lets its
		// height wrap the content.
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.setLayoutParams(lParams);

		return this;
	}

	public void show() {
		try {
			dialog.show();
			// The keyboard is toggled 200 ms after the dialog is shown rather than straight away.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toggleSoftInput2();
				}
			}, 200);
		} catch (Exception e) {
			dialog.dismiss();
		}
	}

	public interface InterestedPopupwindowDialogDelegate {
		public void didCloseSoftInput();
	}

	public InterestedPopupwindowDialog setStringSelectListener(StringSelectListener stringSelectListener) {
		this.stringSelectListener = stringSelectListener;
		return this;
	}

	/**
	 * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
	 * calling it from show() opens the keyboard only if it was closed.
	 */
	public void toggleSoftInput2() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
