// Stand-in for the IM kit's outside type IStateTitleView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.common;

import android.graphics.Bitmap;
import android.view.View;

/** A title bar that shows a name, a picture, a status line and the no-network warning. */
public interface IStateTitleView {

	void setName(String name);

	void setImage(Bitmap bitmap);

	void setContent(String content);

	void showNetWarn();

	void hiderNetWarn();

	void setLeftButtonVisibility(int visibility);

	void setLeftButtonListener(String title, View.OnClickListener leftButtonListener);
}
