// Stand-in for the IM kit's outside type HurlStack (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley.toolbox;

/** The HttpURLConnection stack. */
public class HurlStack implements HttpStack {

	/** Changes a request's URL before it is opened. */
	public interface UrlRewriter {
		String rewriteUrl(String originalUrl);
	}

	private final UrlRewriter urlRewriter;

	public HurlStack(UrlRewriter urlRewriter) {
		this.urlRewriter = urlRewriter;
	}
}
