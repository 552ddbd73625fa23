// Stand-in for the IM kit's outside type XBHybridWebView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of template messages and web pages in the kit; it tells the app when a page wants another page opened or a login. */
public class XBHybridWebView extends WebView {

	/** The app's answer to a page that opens another page or needs a login. */
	public interface OpenH5PageCallback {

		void openH5Page(Context context, String url, boolean replace);

		boolean needLogin(Context context, WebView webView);
	}

	private OpenH5PageCallback openH5PageCallback;

	public XBHybridWebView(Context context) {
		super(context);
	}

	public XBHybridWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OpenH5PageCallback getOpenH5PageCallback() {
		return openH5PageCallback;
	}

	public void setOpenH5PageCallback(OpenH5PageCallback openH5PageCallback) {
		this.openH5PageCallback = openH5PageCallback;
	}
}
