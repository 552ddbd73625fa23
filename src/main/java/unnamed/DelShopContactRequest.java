/*
 * Deletes one shop contact from the cloud recent list, reusing the parent's onSuccess, reply
 * handling and token retry. doRequest builds single-id params instead of a list and sends them
 * over TCP command 4103 or to the delshoprcnt HTTP path.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONArray;

public class DelShopContactRequest extends DelContactRequest {

    String contactId;

    public DelShopContactRequest(AccountSession session, String contactId, int requestType, IWxCallback callback) {
        // The parent's id list stays null; only this class's doRequest builds the params.
        super(session, null, requestType, callback);
        this.contactId = contactId;
    }

    protected void doRequest(boolean retry) {
        UidParams params = new UidParams();
        String actor = getEncodedUserId();
        params.setActor(actor);
        params.setTimestamp(session.getServerTime() / 1000);
        try {
            params.setUniqKey(account.getCloudUniqKey());
            params.signParams(account.getCloudToken(), session.getServerTime() / 1000, actor);
        } catch (Exception e) {
            CrashReporter.e("WxException", e.getMessage(), e);
        }
        // The encoded id is set both as uid and as a one-element uids array.
        params.setUid(Base64Util.fetchEcodeLongUserId(AccountUtils.normalizeId(contactId)));
        JSONArray uids = new JSONArray();
        uids.put(Base64Util.fetchEcodeLongUserId(AccountUtils.normalizeId(contactId)));
        params.setUids(uids);

        if (isUseTcp()) {
			sendRequest(params.toJsonString());
		} else {
			// As in the parent, retry selects a synchronous post whose reply is handled inline.
			if (retry) {
				byte[] response = WxImNetwork.getInstance().syncPostRequest(
						WxImNetwork.getImcloudUrl()
								+ "imcloud/contact/delshoprcnt",
						params.toParams());
				handleResponse(response);
			} else {
				WxImNetwork.getInstance().asyncPostRequest(
						WxImNetwork.getImcloudUrl()
								+ "imcloud/contact/delshoprcnt",
						params.toParams(), this);
			}
		}

    }

    @Override
    protected int getCommandId() {
        return 4103;
    }
}
