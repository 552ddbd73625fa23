/*
 * Deletes a list of contacts from the cloud recent list. doRequest signs params with the account's
 * token, encodes every id and sends them over TCP command 4102 or over HTTP. The reply reaches
 * handleResponse through onSuccess, or directly for a synchronous post. handleResponse reports
 * success, refetches the token on codes 51001 and 51003, or gives up with error 254.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.Base64Util;
import com.taobao.statistic.TBS;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelContactRequest extends BaseRequest {

    private List<String> contactIds;

    public DelContactRequest(AccountSession session, List<String> contactIds, int requestType, IWxCallback callback) {
        super(session, requestType, callback);
        this.contactIds = contactIds;
    }

    protected void doRequest(boolean retry) {
        UidsParams params = new UidsParams();
        String actor = getEncodedUserId();
        params.setActor(actor);
        // Timestamps are server time in seconds, and the same value is used to sign the params.
        params.setTimestamp(session.getServerTime() / 1000);
        try {
            params.setUniqKey(account.getCloudUniqKey());
            params.signParams(account.getCloudToken(), session.getServerTime() / 1000, actor);
        } catch (Exception e) {
            CrashReporter.e("WxException", e.getMessage(), e);
        }

        // With a null or empty list nothing is sent.
        if (contactIds != null && contactIds.size() > 0) {
            StringBuilder idsStr = new StringBuilder();
            JSONArray idsJson = new JSONArray();
            for (String id : contactIds) {
                String cntid = Base64Util.fetchEcodeLongUserId(AccountUtils.normalizeId(id));
                idsStr.append(cntid);
                idsStr.append(",");
                idsJson.put(cntid);
            }
            // Drops the trailing comma, so ids a and b become "a,b" in their encoded forms.
            idsStr.deleteCharAt(idsStr.length() - 1);
            params.setUids(idsStr.toString());
            params.setUids(idsJson);
            if (isUseTcp()) {
				sendRequest(params.toJsonString());
			} else {
				// When retry is true the post is synchronous and its reply is handled on this
				// thread; otherwise the post is asynchronous with this object as its callback.
				if (retry) {
					byte[] response = WxImNetwork.getInstance().syncPostRequest(
							WxImNetwork.getImcloudUrl()
									+ "imcloud/contact/delrcnt",
							params.toParams());
					handleResponse(response);
				} else {
					WxImNetwork.getInstance().asyncPostRequest(
							WxImNetwork.getImcloudUrl()
									+ "imcloud/contact/delrcnt",
							params.toParams(), this);
				}

			}

        }

    }

    /**
     * Expects exactly one non-null String reply; anything else becomes error 11 on the callback.
     */
    public void onSuccess(Object... result) {
        if (result != null && result.length == 1) {
            String response = (String) result[0];
            if (response != null) {
                handleResponse(response.getBytes());
                return;
            }
        }
        if (callback != null) {
            callback.onError(11, "");
        }

    }

    protected void handleResponse(byte[] response) {
        String resultStr = decodeResponse(response);

        try {
            if (IMChannel.This) {
                CrashReporter.d(TAG, "DelLatestContactCallback:" + resultStr);
            }
            JSONObject resultThrough = new JSONObject(resultStr);
            // CloudFlags picks the name of the result-code field for the current transport.
            int retCode = resultThrough.getInt(CloudFlags.resultKey(isUseTcp()));
            if (retCode == 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }

            // On these token-rejection codes the token is refetched, which re-runs doRequest, at
            // most two times per request. The third rejection falls through to error 254.
            if (retCode == 51001 || retCode == 51003) {
                retryCount++;
                if (retryCount < 3) {
                    fetchToken();
                    return;
                }
            }

            // For requestType 2 the raw reply is committed as a TBS statistics event.
            if (requestType == 2) {
                TBS.Ext.commitEvent(24207, 0, resultStr, "0");
            }

        } catch (JSONException e) {
            if (!TextUtils.isEmpty(resultStr) && requestType == 2) {
                TBS.Ext.commitEvent(24207, 0, resultStr, "0");
            }
            CrashReporter.e("WxException", e.getMessage(), e);
        }
        onError(254, "");

    }

    @Override
    protected int getCommandId() {
        return 4102;
    }
}
