// Stand-in for the IM kit's outside type DataFetcher (update center; outside code that can't be had).
package com.openim.updatecenter.hotpatch;

import java.util.Map;

/** Fetches the bytes at a URL (the patch description and the patch itself). */
public interface DataFetcher {

	byte[] fetchData(String url, Map<String, String> params);
}
