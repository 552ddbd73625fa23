/*
 * Handles two page calls by delegating to the web view's open-page callback. needLogin replies
 * success only when that callback exists and reports that login is needed, otherwise error.
 * createNewPage reads url and login from JSON, asks the callback to open the page, then replies
 * success.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理createNewPage和needLogin两个jsapi,
 * createNewPage的参数为{"url", "login"},通过OpenH5PageCallback打开页面。
 */

public class OpenPagePlugin extends HybridPlugin {

    /**
     * Returns false for every action, handled or not, so the result does not tell the caller
     * whether the action was recognised.
     */
    @Override
    public boolean execute(String action, String params, PluginCallContext callContext) {
        if("createNewPage".equals(action)){
            openPage(callContext,params);
        }else if("needLogin".equals(action)){
            checkNeedLogin(callContext,params);
        } else {
            return false;
        }
        return false;
    }

    private void checkNeedLogin(PluginCallContext callback, String paramsStr) {
        WVResult result = new WVResult();
        // The error reply carries "ret" of "HY_FAILED", because no error text is set on this
        // result.
        if(callback.getWebView().getOpenH5PageCallback() != null && callback.getWebView().getOpenH5PageCallback().needLogin(callback.getWebView().getContext(),callback.getWebView())){
            callback.success(result);
        } else {
            callback.error(result);
        }
    }

    private void openPage(PluginCallContext callback, String param) {
        String url = null ;
        // Defaults apply when a key is absent: url null and login true, so {"url":"x"} opens x
        // with login true.
        boolean login = true;
        WVResult result = new WVResult();
        try {
            JSONObject obj = new JSONObject(param);
            if(obj.has("url")) {
                url = obj.getString("url");
            }
            if(obj.has("login")) {
                login = obj.getBoolean("login");
            }
        } catch (JSONException e) {
            // Malformed JSON returns without any reply, so the page gets neither success nor
            // error.
            return ;
        }

        // Success is still sent when no callback is set and no page is opened.
        if(callback.getWebView().getOpenH5PageCallback() != null){
            callback.getWebView().getOpenH5PageCallback().openH5Page(callback.getWebView().getContext(),url,login);
        }
        callback.success(result);
    }
}
