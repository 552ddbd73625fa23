/*
 * Answers "isWindVaneSDK" with a success reply that carries fixed "os" and "version" entries.
 */
package unnamed;

/**
 * 构件版本插件
 * 输出pulgn的版本信息
 *
 */
public class WindVaneVersionPlugin extends HybridPlugin {
    private static final String TAG = WindVaneVersionPlugin.class.getSimpleName();

    /**
     * Returns true for every action, including unknown ones, which get no reply.
     */
    @Override
    public boolean execute(String action, String params, PluginCallContext callContext) {
        if("isWindVaneSDK".equals(action)){
            reportVersion(callContext,params);
        }
        return true;
    }

    /**
     * 返回给H5 plugin的版本信息
     * @param callContext  jsbridage的回调上下文
     * @param params 参数
     *
     */
    public void reportVersion(PluginCallContext callContext, String params) {
        WVResult result = new WVResult();
        result.addData("os", "android");
        result.addData("version", "4.5.1");         //返回给H5 plugin的版本信息
        // The check skips building the message string when logging is off; debug checks the same
        // flag again.
        if(WVLog.isEnabled()) {
            WVLog.debug("Base", "isWindVaneSDK: " + "version=" + "4.5.1");
        }
        callContext.success(result);
    }
}
