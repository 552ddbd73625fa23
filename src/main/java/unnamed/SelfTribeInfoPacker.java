/*
 * Builds the request for one tribe's info and reads the reply. Set the tribe id first, call
 * packData for the request JSON, then pass the reply to unpackData and read the result with
 * getTribeInfo. The id set before packing is also stamped onto the parsed TribeInfo, so it must
 * not change between the two calls.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单人查询群信息
 */
public class SelfTribeInfoPacker implements JsonPacker {

    private long tribeId;
    private TribeInfo tribeInfo;

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    /**
     * Null until unpackData has parsed a reply as JSON once; after that the same object is
     * returned every time.
     */
    public TribeInfo getTribeInfo() {
        return tribeInfo;
    }

    @Override
    public String packData() {
        // The request carries only the tid key, e.g. id 42 gives {"tid":42}.
        JSONObject json = new JSONObject();
        try {
            json.put("tid", tribeId);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Null tells the caller that no request text could be built.
            return null;
        }
    }

    /**
     * Reuses tribeInfo across calls. The tribe id comes from the request, not the reply. Only keys
     * present in the reply are copied, so absent fields keep earlier values. A wrongly typed value
     * returns -1 after any earlier fields were already set.
     */
    @Override
    public int unpackData(String message) {
        JSONObject jsonObj;
        try {
            // A message that is not a JSON object throws here, before tribeInfo is created or
            // touched, so the call returns -1 and leaves everything as it was.
            jsonObj = new JSONObject(message);
            if (tribeInfo == null) {
                tribeInfo = new TribeInfo();
            }
            tribeInfo.setTid(tribeId);// 群ID
            if (jsonObj.has("name")) {
                tribeInfo.setName(jsonObj.getString("name"));// 群名称
            }
            if (jsonObj.has("nick")) {
                tribeInfo.setNick(jsonObj.getString("nick"));// 群昵称
            }
            if (jsonObj.has("role")) {
                tribeInfo.setRole(jsonObj.getString("role"));// 角色
            }
            if (jsonObj.has("tribeType")) {
                tribeInfo.setTribeType(jsonObj.getInt("tribeType"));// 类型
            }
            if (jsonObj.has("checkMode")) {
                tribeInfo.setCheckMode(jsonObj.getInt("checkMode"));// 验证类型
            }
            if (jsonObj.has("atFlag")) {
                tribeInfo.setAtFlag(jsonObj.getInt("atFlag"));// @标记
            }
            if (jsonObj.has("recvFlag")) {
                tribeInfo.setRecvFlag(jsonObj.getInt("recvFlag"));// 消息接受标记
            }
            return 0;
        } catch (JSONException e) {
            CrashReporter.e("WxException", e.getMessage(), e);
            return -1;
        }
    }

}
