/*
 * Builds the JSON reply for a page call from a status plus a data object. toJsonString sets "ret"
 * from the status: "HY_SUCCESS" for 1 and "HY_FAILED" for 0. For -1 it leaves the text stored by
 * setError.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WVResult可以通过添加键值对的方式来扩展H5容器调用AndroidSDK插件提供的API的返回值。
 *
 */
public class WVResult {
    private static final String tag = WVResult.class.getSimpleName();
    /**
     * 0 means undecided, 1 means success, and -1 means error, with the message already stored
     * under "ret".
     */
    private int status = 0;
    private JSONObject data = new JSONObject();

    /**
     * 构造函数
     */
    public WVResult(){
    }

    /**
     * 添加值
     * @param key 键值
     * @param value Value
     */
    public void addData(String key, String value){
        // A null key or value is skipped with no error.
        if(key != null && value!=null) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                WVLog.error(tag, ""+e);
            }
        }
    }

    /**
     * 设置成功
     */
    public void setSuccess(){
        status = 1;
    }

    /**
     * 设置错误信息
     * @param ret 错误信息
     */
    public void setError(String ret){
        try {
            data.put("ret", ret);
            // The status changes only after the put succeeds, so a failed put keeps the previous
            // status.
            status = -1;
        } catch (JSONException e) {
            WVLog.error(tag, ""+e);
        }
    }

    /**
     * 转换json字符串
     * @return JSON字符串
     */
    public String toJsonString(){
        // Writes into data itself, so "ret" persists; a status-0 call stores "HY_FAILED", and
        // after setSuccess the next call overwrites it with "HY_SUCCESS".
        try {
            if(status == 1){
                data.put("ret", "HY_SUCCESS");
            }else if(status == 0){
                data.put("ret", "HY_FAILED");
            }
        } catch (JSONException e) {
            WVLog.error(tag, ""+e);
        }
        return data.toString();
    }
}
