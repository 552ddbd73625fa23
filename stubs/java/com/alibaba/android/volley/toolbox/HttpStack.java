// Stand-in for the IM kit's outside type HttpStack (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley.toolbox;

/** The HTTP client a network sends requests with. */
public interface HttpStack {
}
