/*
 * Wraps another IWxCallback and turns a JSON string response into a list of Profile objects before
 * passing it on. onSuccess reads args[0] as the response text. A nonzero "code" or a JSON parse
 * failure is reported through the wrapped onError; otherwise the wrapped onSuccess receives the
 * list. onError and onProgress forward unchanged, and every call to the wrapped callback is
 * skipped when it is null.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息封装回调
 */
public class ProfileListCallback implements IWxCallback {
	private IWxCallback callback;

	public ProfileListCallback(IWxCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... args) {
		if (args != null && args.length > 0) {
			String result = (String) args[0];
			List<Profile> fetchResult = new ArrayList<Profile>();
			try {
				JSONObject root = new JSONObject(result);
				int code = root.getInt("code");
				if (code != 0 && callback != null) {
					callback.onError(code, "");
					return;
				}
				JSONObject resultData = root.getJSONObject("result");
				JSONObject itemsData = resultData.getJSONObject("items");
				if (itemsData != null && itemsData.length() > 0) {
					// Each key under "items" becomes one Profile; the key itself is not stored,
					// only the fields inside its object, and fields absent from that object stay
					// null.
					JSONArray idArray = itemsData.names();
					for (int i = 0; i < idArray.length(); i++) {
						String key = idArray.getString(i);
						Profile profile = new Profile();
						JSONObject pfm = itemsData.getJSONObject(key);

						if (pfm.has("nick")) {
							profile.nick = pfm.getString("nick");
						}
						if (pfm.has("userid")) {
							profile.userId = pfm.getString("userid");
						}
						if (pfm.has("taobaoid")) {
							profile.taobaoId = pfm.getString("taobaoid");
						}
						if (pfm.has("icon")) {
							profile.icon = pfm.getString("icon");
						}
						if (pfm.has("mobile")) {
							profile.mobile = pfm.getString("mobile");
						}
						if (pfm.has("email")) {
							profile.email = pfm.getString("email");
						}
						fetchResult.add(profile);
					}
				}
			} catch (JSONException exp) {
				// A missing "code", "result" or "items", or a non-object entry, throws on the way
				// here; the raw text is logged and the wrapped callback gets code -1 with the
				// exception message.
				CrashReporter.e("OpenImProfileCallback", "parser json:" + result + " cause error:" + exp.getMessage());
				if (callback != null) {
					callback.onError(-1, exp.getMessage());
				}
				return;
			}
			if (callback != null) {
				// An empty "items" object still succeeds, with an empty list.
				callback.onSuccess(fetchResult);
			}
		} else {
			// With no arguments this goes through this class's own onError, so the wrapped
			// callback still gets -1 with empty info.
			onError(-1, "");
		}
	}

	@Override
	public void onError(int code, String info) {
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int process) {
		if (callback != null) {
			callback.onProgress(process);
		}
	}
}
