/*
 * Base class for plugins that answer page calls through execute, which each subclass implements.
 * The initialize method stores the context and web view for later use. The disable, enable and
 * release methods switch the enabled flag, and release also drops the context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;

/**
 * HybridPlugin就是插件基类。
 * 接收H5容器通过JavaScript Bridge传递的调用请求，执行相应的操作。HybridPlugin根据webview、context等参数，以及plugin的初始化参数，接收、处理这些调用。
 *
 */
public abstract class HybridPlugin {
    /**
     * Set by disable, enable and release; nothing in this base class reads it, so each subclass
     * decides whether to honour it.
     */
    protected boolean enabled = true;
    protected Context context;
    protected XBHybridWebView webView;

    /**
     * 执行JSBridge的方法
     * @param callContext 参数包含参数,webview和context
     */
    abstract public boolean execute(String methodName, String params, PluginCallContext callContext);

    /**
     * 初始化Plugin
     * @param context android的上下文
     * @param webView H5容器接口
     */
    public void initialize(Context context, XBHybridWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Only the context is cleared and the web view reference stays; a later enable sets the flag
     * back to true.
     */
    public void release(){
        this.enabled = false;
        this.context = null;
    }

    public void disable(){
        this.enabled = false;
    }

    public void enable(){
        this.enabled = true;
    }
}
