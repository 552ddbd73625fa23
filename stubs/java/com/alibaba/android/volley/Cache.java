// Stand-in for the IM kit's outside type Cache (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

/** Where a request queue keeps responses between runs. */
public interface Cache {
}
