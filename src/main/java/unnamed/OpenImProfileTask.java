/*
 * Requests profile data for a list of user IDs and hands the decoded JSON text to the callback.
 * The constructor copies the IDs into the task's own list. doRequest builds signed parameters with
 * the IDs encoded as a JSON array, then sends them either over the new protocol or by HTTP POST,
 * synchronously when overwrite is true. Replies reach parseResponse through onSuccess, or directly
 * after a synchronous post. parseResponse turns a zero code into success, refetches the token for
 * codes 51001 and 51003, and otherwise reports error 254.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.Base64Util;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenImProfileTask extends BaseRequest {
    private List<String> userIds = new ArrayList<String>();

    public OpenImProfileTask(AccountSession session, int commandId,
            List<String> userIds, IWxCallback cb) {
        super(session, commandId, cb);
        // A null or empty list leaves the task's own list empty, and the request then sends an
        // empty array.
        if (userIds != null && !userIds.isEmpty()) {
            this.userIds.addAll(userIds);
        }
    }

    @Override
    public void onSuccess(Object... result) {
        String cloudResponse = null;
        // Only a single non-null string reply is parsed; anything else goes straight to the
        // callback as error 11.
        if (null != result && result.length == 1) {
            cloudResponse = (String) result[0];
            if (null != cloudResponse) {
                parseResponse(cloudResponse.getBytes());
                return;
            }
        }

        if (callback != null) {
            callback.onError(11, "");
        }
    }

    @Override
    protected void doRequest(boolean overwrite) {
        UidsListParams params = new UidsListParams();
        String actor = getActor();
        params.setActor(actor);
        params.setTimestamp(session.getServerTime() / 1000);
        // If the account lookups throw, the exception is only logged and the request is still
        // sent, possibly without the auth fields.
        try {
            params.setUniqKey(account.getCloudUniqKey());
            params.setCloudAuth(account.getCloudToken(),
                    session.getServerTime() / 1000, actor);
        } catch (Exception e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        JSONArray array = new JSONArray();
        if (!userIds.isEmpty()) {
            
                try {
                    int i = 0;
                    // Each ID is converted to a long and encoded, then stored at the next index. A
                    // JSONException stops the loop but keeps the entries already added.
                    for (String userId : userIds) {
                        long longUserId = AccountUtils
                                .toLongUserId(userId);
                        array.put(
                                i,
                                Base64Util
                                        .fetchEcodeLongUserId(longUserId));
                        i++;
                    }
                } catch (JSONException e) {
                    Logger.e("WxException", e.getMessage(), e);
                }
        }
        params.setUids(array.toString());

        params.setUids(array);
        // With overwrite true the request is posted synchronously and the reply parsed on this
        // thread. With overwrite false it is posted asynchronously with this task as the callback,
        // so onSuccess does the parsing.
        if (isNewProtocol()) {
            sendRequest(params.getPayload());
        } else {
            if (overwrite) {
                parseResponse(WxImNetwork
                        .getInstance()
                        .syncPostRequest(WxImNetwork
                                .getImcloudUrl()
                                + "imcloud/openim/user/profile",
                                params.getPostParams()));
            } else {
                WxImNetwork
                        .getInstance()
                        .asyncPostRequest(WxImNetwork
                                .getImcloudUrl()
                                + "imcloud/openim/user/profile",
                                params.getPostParams(), this);
            }
        }
    }

    @Override
    protected int getCommandId() {
        return 12289;
    }

    protected void parseResponse(byte[] response) {
        String rRsp = decodeResponse(response);
        try {
            if (IMChannel.This) {
                Logger.d(TAG, String.format("openIMProfile:%s", rRsp));
            }
            JSONObject rspObj = new JSONObject(rRsp);
            // The key that holds the return code depends on which protocol is in use.
            int retCode = rspObj.getInt(CloudFlags.getCodeKey(isNewProtocol()));
            if (retCode == 0) {
                if (callback != null) {
                    callback.onSuccess(rRsp);
                }
                return;
            } else {
                if (retCode == 51001
                        || retCode == 51003) {
                    // A token refetch restarts the request while the incremented retryCount stays
                    // below 3; once it reaches 3, these codes fall through to error 254.
                    if (++retryCount < 3) {
                        fetchToken();
                        return;
                    }
                }

                if (statMode == 2) {
                    TBS.Ext.commitEvent(24207,
                            Integer.valueOf(0), rRsp, "0");
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is still recorded as a statistics event when statMode
            // is 2, as long as it is non-empty.
            if (!TextUtils.isEmpty(rRsp) && statMode == 2)
                TBS.Ext.commitEvent(24207,
                        Integer.valueOf(0), rRsp, "0");
            Logger.e("WxException", e.getMessage(), e);
        }
        // Success returns early, so every other outcome, including a retry limit that has run out,
        // ends here.
        onError(254, "");
    }

}
