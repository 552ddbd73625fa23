/*
 * Fetches the account's recent cloud contacts since a timestamp and hands them to the caller as
 * CloudContactInfo lists. doRequest signs SiteParams, starts a CostTimer and sends over TCP
 * command 4100 or to the contact/recent HTTP path. The reply reaches handleResponse, which records
 * the cost and picks a parser by transport. The parser used over TCP reads "code" and also
 * collects each contact's last message. The other reads "retCode", derives each time from send and
 * receive times, and refetches the token when it is rejected.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestContactRequest extends BaseRequest {
    private static final String TAG = LatestContactRequest.class.getSimpleName();
    private int count;
    private long timestamp;
    private boolean autoSync;
    private String[] ids;

    /**
     * These totals are shared by all instances: a running sum and count of measured request times,
     * from which recordCost logs the average.
     */
    private static long totalCost;

    private static long totalCount;

    public LatestContactRequest(AccountSession session, int count, boolean autoSync, long timestamp, int requestType,
                                String[] ids, IWxCallback callback) {
        super(session, requestType, callback);
        this.count = count;
        this.autoSync = autoSync;
        this.timestamp = timestamp;
        this.ids = ids;
    }

    protected void doRequest(boolean retry) {
        SiteParams params = new SiteParams();
        String actor = getEncodedUserId();
        String id = "";
        if (ids != null) {
            // Joins the ids with commas; null ids leave an empty string.
            id = TextUtils.join(",", ids);
        }
        try {

            // The params are signed before the uniq key, actor and timestamp are set on them. The
            // signature takes the token, server seconds and actor as arguments.
            params.signParams(account.getCloudToken(), session.getServerTime() / 1000, actor);
            params.setUniqKey(account.getCloudUniqKey());
        } catch (Exception e) {
            CrashReporter.e("WxException", e.getMessage(), e);
        }

        params.setActor(actor);
        params.setTimestamp(session.getServerTime() / 1000);
        params.setIds(id);
        params.setCount(count);
        // Auto or manual sync is sent as syncMode 1 or 0 over TCP, and as syncType "auto" or
        // "manual" over HTTP.
        if (autoSync) {
            if (isUseTcp())
                params.setSyncMode(1);
            else
                params.setSyncType("auto");
        } else {
            if (isUseTcp())
                params.setSyncMode(0);
            else
                params.setSyncType("manual");
        }
        params.setSince(timestamp);

        // The timer starts just before sending; handleResponse stops it through recordCost.
        costTimer = new CostTimer("getLatestContact", isUseTcp());
        costTimer.start();
        if (isUseTcp()) {
			sendRequest(params.toJsonString());
		} else {
			if (retry) {
				byte[] response = WxImNetwork.getInstance().syncPostRequest(
						WxImNetwork.getImcloudUrl()
								+ "imcloud/contact/recent",
						params.toParams());
				handleResponse(response);
			} else {
				WxImNetwork.getInstance().asyncPostRequest(
						WxImNetwork.getImcloudUrl()
								+ "imcloud/contact/recent",
						params.toParams(), this);
			}
		}
    }

    /**
     * Any reply that is not one non-null String becomes error 11.
     */
    public void onSuccess(Object... result) {

        if (result != null && result.length == 1) {
            String response = (String) result[0];
            if (response != null) {
                handleResponse(response.getBytes());
                return;
            }
        }
        onError(11, "");

    }

    /**
     * Cost is recorded before parsing, so failed replies are timed too. When useTcp is set the
     * reply goes to parseHttpResponse, otherwise to parseTcpResponse.
     */
    private void handleResponse(byte[] response) {
        recordCost();
        if (isUseTcp()) {
			parseHttpResponse(response);
		} else {
			parseTcpResponse(response);
		}
    }

    /**
     * Reads the reply with the default charset and fails with 254 when "code" is non-zero or
     * anything throws. Otherwise it passes three values to the callback: the contact list, the
     * server timestamp (0 when absent) and a map from contact id to its last message.
     */
    private void parseHttpResponse(byte[] response) {
        JSONObject result = null;
        try {

            String results = new String(response);
            if (IMChannel.This) {
                CrashReporter.d(TAG, "LatestContactCallback:" + results);
            }
            result = new JSONObject(results);
            int retCode = result.getInt("code");
            if (retCode != 0) {
                CrashReporter.d(TAG, "LatestContactCallback retcoparseHttpResult retcode=" + retCode);
                onError(254, "");
                return;
            } else {
                List<CloudContactInfo> cloudContacts = new ArrayList<CloudContactInfo>();
                JSONObject retInfo = result.getJSONObject("result");
                JSONArray infos = retInfo.getJSONArray("cnts");
                long serverMaxTime = 0;
                if (retInfo.has("timestamp")) {
                    serverMaxTime = retInfo.getLong("timestamp");
                }
                // Actor and contact ids are Base64-decoded, then decoded again when AccountUtils
                // sees an encoded id.
                String metaActor = Base64Util.fetchDecodeLongUserId(retInfo.getString("actor"));
                if (AccountUtils.isEncodedId(metaActor)) {
                    metaActor = AccountUtils.decodeId(metaActor);
                }
                Map<String, Object> lastMsgs = new HashMap<String, Object>();
                if (infos != null) {
                    for (int i = 0; i < infos.length(); i++) {
                        JSONObject jsonObj = infos.optJSONObject(i);
                        long time = jsonObj.getLong("time");
                        String cntid = Base64Util.fetchDecodeLongUserId(jsonObj.getString("uid"));
                        if (AccountUtils.isEncodedId(cntid)) {
                            cntid = AccountUtils.decodeId(cntid);
                        }
                        CrashReporter.i(TAG, "cloudContact---------" + cntid);
                        CloudContactInfo contactInfo = new CloudContactInfo();
                        contactInfo.setLatestTime(time);
                        contactInfo.setLid(cntid);
                        cloudContacts.add(contactInfo);
                        // Only the last element of the returned list is kept for each contact. A
                        // contact with an empty list gets no map entry, and a repeated id keeps
                        // the later entry.
                        List<?> lc2msgs = CloudChatSyncUtil.darkness(jsonObj, metaActor, cntid);
                        if (!lc2msgs.isEmpty()) {
                            Object msg = lc2msgs.get(lc2msgs.size() - 1);
                            lastMsgs.put(cntid, msg);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(cloudContacts, serverMaxTime, lastMsgs);
                }
            }

        } catch (Exception e) {
            CrashReporter.w(TAG, e);
            CrashReporter.e("WxSdk", e.getMessage(), e);
            onError(254, "");
            return;
        }
    }

    /**
     * Decodes the reply through decodeResponse, expects "retCode" 0, and passes the contact list
     * and server timestamp to the callback. Codes 51001 and 51003 refetch the token at most two
     * times. Every other outcome, including a JSON error, ends in error 254.
     */
    private void parseTcpResponse(byte[] response) {

        try {
            String resultStr = decodeResponse(response);
            if (IMChannel.This) {
                CrashReporter.d(TAG, "LatestContactCallback:" + resultStr);
            }
            JSONObject resultThrough = new JSONObject(resultStr);
            int retCode = resultThrough.getInt("retCode");
            if (retCode == 0) {
                List<CloudContactInfo> cloudContacts = new ArrayList<CloudContactInfo>();
                JSONObject retInfo = resultThrough.getJSONObject("result");
                JSONArray cntsArray = retInfo.getJSONArray("cnts");
                long timestamp = 0;
                if (retInfo.has("timestamp")) {
                    timestamp = retInfo.getLong("timestamp");
                }

                if (cntsArray != null) {
                    for (int i = 0; i < cntsArray.length(); i++) {
                        JSONObject cntObj = cntsArray.optJSONObject(i);
                        // Entries that are not objects or have no cntId are skipped.
                        if (cntObj != null && cntObj.has("cntId")) {
                            String id = cntObj.getString("cntId");
                            String contactId = Base64Util.fetchDecodeLongUserId(id);
                            long time = 0;
                            long cntSnd = 0;
                            long cntRcv = 0;
                            // A missing cntSnd counts as 0 and a missing cntRcv takes cntSnd's
                            // value. The latest time is the larger of the two, so cntSnd 1500 and
                            // cntRcv 1800 give 1800.
                            if (cntObj.has("cntSnd")) {
                                cntSnd = cntObj.getLong("cntSnd");
                            }
                            if (cntObj.has("cntRcv")) {
                                cntRcv = cntObj.getLong("cntRcv");
                            } else {
                                cntRcv = cntSnd;
                            }
                            if (cntSnd >= cntRcv) {
                                time = cntSnd;
                            } else {
                                time = cntRcv;
                            }
                            if (AccountUtils.isEncodedId(contactId)) {
                                contactId = AccountUtils.decodeId(contactId);
                            }
                            CloudContactInfo contactInfo = new CloudContactInfo();
                            contactInfo.setLatestTime(time);
                            contactInfo.setLid(contactId);
                            cloudContacts.add(contactInfo);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(cloudContacts, timestamp);
                }
                return;
            }
            if (retCode == 51001 || retCode == 51003) {
                retryCount++;
                if (retryCount < 3) {
                    // 重新获取token后重试
                    fetchToken();
                    return;
                }
                CrashReporter.e(TAG, "循环次数过多");
            }

        } catch (JSONException e) {
            CrashReporter.w(TAG, e);
            CrashReporter.e("WxException", e.getMessage(), e);
        }
        onError(254, "");
    }

    @Override
    protected int getCommandId() {
        return 4100;
    }

    /**
     * Adds this request's elapsed time to the shared totals and logs the running average; a total
     * of 900 ms over 3 requests logs avg cost 300.
     */
    private synchronized void recordCost() {
        totalCost += costTimer.stop();
        totalCount++;
        if (isUseTcp()) {
			CrashReporter.i("CloudPref", "getlatestcontact use tcp"
					+ " avg cost:" + (totalCost / totalCount) + " count="
					+ totalCount);
		} else {
			CrashReporter.i("CloudPref", "getlatestcontact use http"
					+ " avg cost:" + (totalCost / totalCount) + " count="
					+ totalCount);
		}
    }
}
