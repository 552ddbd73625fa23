// Stand-in for the IM SDK type RequestQueue (outside code that can't be had).
package com.alibaba.android.volley;

/** The queue network requests wait in. No request leaves the process in this build: the queue takes none. */
public class RequestQueue {
}
