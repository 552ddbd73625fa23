// Stand-in for the IM kit's outside type AspectChattingFragment (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.aop;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

/** The chat screen, with the web page hooks of the app's advice (none here). */
public class AspectChattingFragment extends Fragment {

	/** Opens a web page from a template message; the stand-in opens nothing. */
	public void openH5Page(String url, boolean replace) {
	}

	public boolean needLogin(WebView webView) {
		return false;
	}

	/** A click on a template message's link; the stand-in does nothing with it. */
	public void clickTemplateContent(Fragment fragment, String url, boolean fromWebView) {
	}
}
