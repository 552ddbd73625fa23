/*
 * Builds Volley request queues backed by the shared cache from CacheProvider, and chooses an HTTP
 * stack by platform level when none is supplied. getRequestQueue lazily creates a single queue for
 * the process under the class lock. createRequestQueue builds and starts a new queue on every call
 * and records the given context in appContext.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.HttpStack;
import com.alibaba.android.volley.toolbox.HurlStack;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class RequestQueueHelper {
	private static RequestQueue requestQueue;

    public static Context appContext;

     public static RequestQueue createRequestQueue(Context context, HttpStack stack) {
        appContext = context;

        if (stack == null) {
            // API level 9 and above use HurlStack with the URL rewriter below; older levels use
            // ApacheHttpStack over the client from createHttpClient.
            if (Build.VERSION.SDK_INT >= 9) {

                HurlStack.UrlRewriter wwHttpsHandler = new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        // A scheme-relative value starting with "//" gets "http:" put in front.
                        // Values already starting with "http", including "https", pass through
                        // unchanged, and null stays null.
                        if (originalUrl != null && !originalUrl.startsWith("http")) {
                            originalUrl = "http:"+originalUrl;
                        }
                        return originalUrl;
                    }
                };

                stack = new HurlStack(wwHttpsHandler);
            } else {
                stack = new ApacheHttpStack(createHttpClient());
            }
        }
        StackNetwork network = new StackNetwork(stack);
        RequestQueue requestQueue = new RequestQueue(CacheProvider.getCache() , network);
        // start() launches the queue's dispatcher threads, so the returned queue is already
        // handling requests.
        requestQueue.start();

        return requestQueue;
    }

    public synchronized static RequestQueue getRequestQueue(Context context) {
        if(requestQueue == null) {
            requestQueue = createRequestQueue(context, null);
        }

        return requestQueue;
    }

	public static HttpClient createHttpClient(){
		HttpClient httpClient = new DefaultHttpClient();
		final HttpParams params = httpClient.getParams();
		// Connect and socket-read timeouts are both 30 000 ms.
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
		return httpClient;
	}
}
