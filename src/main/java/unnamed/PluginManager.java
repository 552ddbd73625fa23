/*
 * Caches plugins by service name for one context and web view. getPlugin returns a registered or
 * cached object; otherwise it asks the factory to build one and caches any non-null result for
 * reuse. The lifecycle methods pass each call on to every cached object that is a HybridPlugin and
 * skip any other object. All methods lock on the manager, so lookups and lifecycle calls never
 * interleave.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * PluginManager类负责Plugin的创建、管理和销毁。
 *
 */
public class PluginManager {
    private Context context = null;
    private XBHybridWebView webView = null;
    /**
     * Values are plain objects, so non-plugin entries can be registered; the lifecycle methods
     * ignore them.
     */
    private Map<String, Object> plugins = new HashMap<String, Object>();

    public PluginManager(Context context, XBHybridWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Replaces any entry under the same name, including one the factory created.
     */
    public synchronized void register(String serviceName, Object obj){
        plugins.put(serviceName, obj);
    }

    public synchronized Object getPlugin(String serviceName) {
        Object obj = plugins.get(serviceName);
        if (obj == null) {
            // A null from the factory is not cached, so each later lookup of that name asks the
            // factory again.
            obj = PluginFactory.createPlugin(serviceName, context, webView);
            if (obj != null) {
                plugins.put(serviceName, obj);
            }
        }
        return obj;
    }

    /**
     * Plugins are released but stay in the map, so getPlugin returns the released instances
     * afterwards.
     */
    public synchronized void onDestroy() {
        for(Object obj : this.plugins.values()){
            if(obj instanceof HybridPlugin){
                ((HybridPlugin)obj).release();
            }
        }
    }

    public synchronized void onPause() {
        for(Object obj : this.plugins.values()){
            if(obj instanceof HybridPlugin){
                ((HybridPlugin)obj).disable();
            }
        }
    }

    public synchronized void onResume() {
        for(Object obj : this.plugins.values()){
            if(obj instanceof HybridPlugin){
                ((HybridPlugin)obj).enable();
            }
        }
    }

    public synchronized void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for(Object obj : this.plugins.values()){
            if(obj instanceof HybridPlugin){
                ((HybridPlugin)obj).onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
}
