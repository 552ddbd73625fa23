/*
 * Base for request builders that keep two parallel representations: a string map returned by
 * getParams and its aliases, and a JSON object serialized by toJson and its aliases. Setters
 * usually write the map first and then JSON; a JSON failure is only printed, leaving the map
 * updated. The signing methods hash caller inputs with MD5 and store the digest through setToken,
 * setPwd or setQpwd. A subclass override of those setters therefore decides which representation
 * gets the digest. Many public methods are plain aliases for one core method.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class RequestParams {
    /**
     * Package-visible so subclasses write to it directly; getParams hands out this same map, so
     * changes made by a caller alter the request.
     */
    Map<String, String> params = new HashMap<String, String>();
    JSONObject json = new JSONObject();
    /**
     * Static default sent as "version" in the map; it is separate from the long version arguments
     * of the signing methods.
     */
    private static String version = "2";

    /**
     * The map and JSON get different defaults: only the map has version and charset, and only JSON
     * has device and optype 0. appid is a constant in the map but comes from
     * IMChannel.acknowledge() in JSON.
     */
    public RequestParams() {
        params.put("version", version);
        params.put("appid", "<APP_ID>");
        params.put("out", "mobile");
        params.put("charset", "UTF-8");
        
        try {
            json.put("actor", "");
            json.put("appid",IMChannel.acknowledge());
            json.put("device", WXType.WXDevType.androidphone.getValue());
            json.put("optype", 0);
            json.put("out", "mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Private, so it is reached only through setSignedToken.
     */
    private void setToken(String token) {
        params.put("token", token);
        try {
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string form writes only the map; the int overload below writes only JSON.
     */
    @Deprecated
    public void setOpType(String optype) {
        params.put("optype", optype);
    }

    public void setOpType(int optype) {
        try {
            json.put("optype", optype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setActor(String actor) {
        params.put("actor", actor);
        try {
            json.put("actor", actor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setKey(String key) {
        params.put("key", key);
        try {
            json.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setNow(long now) {
        params.put("now", String.valueOf(now));
        try {
            json.put("now", now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前所有参数
     */
    public Map<String, String> getParams() {
        return params;
    }
    
    public String toJson() {
        return json.toString();
    }

    protected void setPwd(String pwd) {
        params.put("pwd", pwd);
        try {
            json.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setQpwd(String qpwd) {
        params.put("qpwd", qpwd);
        try {
            json.put("qpwd", qpwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 签名token值
     */
    public void setSignedToken(String oToken, long version, String appkey) {
        // The hash input is, in order, a constant prefix, oToken, a second constant, version in
        // decimal and appkey; for example, version 3 and appkey "k" end the input with "3k".
        StringBuilder token = new StringBuilder();  //token equal to md5("<TOKEN_SALT>" + oToken + "<APP_ID>" + version + appkey)
        token.append("<TOKEN_SALT>").append(oToken).append("<APP_ID>").append(version).append(appkey);
        setToken(FileNameUtil.md5(token.toString()));
    }
    
    /**
     * 签名password值
     *
     * @param password
     *            密码明文
     */
    public void setSignedPwd(String password, long version, String appkey) {
        // The stored value is an underscore followed by the digest of a constant, password,
        // version and appkey. It goes through setPwd, so subclasses whose override writes the map
        // only keep it out of JSON.
        setPwd("_" + FileNameUtil.md5("<PASSWORD_SALT>" + password + version + appkey));
    }
    
    /**
     * 对密码进行md5加密
     */
    public void setSignedQpwd(long time,String appkey,String originPwd){
    	StringBuilder token = new StringBuilder();
        // The plain password's digest loses its first character. time and appkey are then appended
        // before the outer digest, which is stored with a leading underscore.
        token.append("<PASSWORD_SALT>").append(FileNameUtil.md5(originPwd).substring(1));
        setQpwd("_"+FileNameUtil.md5(token.append(time).append(appkey).toString()));
    }

    /**
     * Despite the name, this returns the JSON text, the same as toJson.
     */
    public String toMap() {
        return toJson();
    }

    /**
     * This and the next two return the same live map as getParams.
     */
    public Map<String, String> toParams() {
        return getParams();
    }

    public Map<String, String> getPostParams() {
        return getParams();
    }

    public Map<String, String> toQueryString() {
        return getParams();
    }

    public String toJsonString() {
        return toJson();
    }

    public String getPayload() {
        return toJson();
    }

    /**
     * This overload and the next two all compute the signed token; the single-string setToken is
     * private.
     */
    public void setToken(String oToken, long version, String appkey) {
        setSignedToken(oToken, version, appkey);
    }

    public void addToken(String oToken, long version, String appkey) {
        setSignedToken(oToken, version, appkey);
    }

    public void signParams(String oToken, long version, String appkey) {
        setSignedToken(oToken, version, appkey);
    }

    public void setCloudAuth(String password, long version, String appkey) {
        setSignedPwd(password, version, appkey);
    }

    /**
     * Writes the pwd entry through setSignedPwd, the same as setCloudAuth.
     */
    public void setQToken(String password, long version, String appkey) {
        setSignedPwd(password, version, appkey);
    }

    public void setUniqKey(String key) {
        setKey(key);
    }

    public void setTimestamp(long now) {
        setNow(now);
    }
}
