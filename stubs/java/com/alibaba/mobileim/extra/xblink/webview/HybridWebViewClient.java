// Stand-in for the IM kit's outside type HybridWebViewClient (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/** The kit's web view client: pages load in the same view. */
public class HybridWebViewClient extends WebViewClient {

	protected final Context context;

	public HybridWebViewClient(Context context) {
		this.context = context;
	}
}
