// Stand-in for the IM kit's outside type AspectConversationFragment (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.aop;

import android.support.v4.app.Fragment;
import android.view.View;

/** The conversation list screen, with the title customizations of the app's advice (none here). */
public class AspectConversationFragment extends Fragment {

	public boolean needHideTitleView(Fragment fragment) {
		return false;
	}

	/** The app's own title bar, or null for the kit's. */
	public View getCustomConversationListTitle() {
		return null;
	}

	/** Shows or hides the app title bar's progress while messages are updated. */
	public void setCustomTitleProgressBar(View customTitleView, boolean isUpdate) {
	}

	public boolean needHideNullNetWarn(Fragment fragment) {
		return false;
	}
}
