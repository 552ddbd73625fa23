// Stand-in for the IM kit's outside type RequestQueue (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

/** The queue network requests wait in. No request leaves the process in this build: the queue takes none. */
public class RequestQueue {
}
