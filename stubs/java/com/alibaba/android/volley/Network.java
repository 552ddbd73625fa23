// Stand-in for the IM kit's outside type Network (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

/** What a request queue sends its requests through. */
public interface Network {
}
