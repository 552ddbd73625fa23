package unnamed;

import android.webkit.ValueCallback;

import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;

/**
 * One call from a page to a plugin: the web view it came from, and where the plugin's answer (the
 * WVResult as a JSON string) goes back to.
 */
public class PluginCallContext {

    private final XBHybridWebView webView;
    private final ValueCallback<String> reply;

    public PluginCallContext(XBHybridWebView webView, ValueCallback<String> reply) {
        this.webView = webView;
        this.reply = reply;
    }

    public XBHybridWebView getWebView() {
        return webView;
    }

    /** Marks the result a success and sends it back. */
    public void success(WVResult result) {
        result.setSuccess();
        reply.onReceiveValue(result.toJsonString());
    }

    /** Sends the result back as it is: "HY_FAILED", or the error set on it. */
    public void error(WVResult result) {
        reply.onReceiveValue(result.toJsonString());
    }
}
