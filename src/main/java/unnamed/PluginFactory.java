/*
 * Resolves the service name as a class, checks that it is a HybridPlugin, instantiates it and
 * initializes it with the page's context and web view.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;

/**
 * Makes the plugin a page asks for. The service name is the plugin's class name; a name that is no
 * HybridPlugin class, or one that can't be made, gives null.
 */
public class PluginFactory {

    public static Object createPlugin(String serviceName, Context context, XBHybridWebView webView) {
        try {
            Class<?> pluginClass = Class.forName(serviceName);
            // The type is checked before instantiation, so no object is built for a class of the
            // wrong type.
            if (!HybridPlugin.class.isAssignableFrom(pluginClass)) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor; otherwise it throws and the
            // method returns null.
            HybridPlugin plugin = (HybridPlugin) pluginClass.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            // Any failure, including an unknown class, is logged and gives null.
            WVLog.error("PluginFactory", "no plugin " + serviceName + ": " + e);
            return null;
        }
    }
}
