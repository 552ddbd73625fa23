// Stand-in for the IM kit's outside type HttpMethod (push SDK; outside code that can't be had).
package com.alibaba.tcms.request;

/** HTTP methods of the push client's requests. */
public enum HttpMethod {
	GET, POST
}
