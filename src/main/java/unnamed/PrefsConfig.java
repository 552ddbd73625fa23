/*
 * Implements IIMConfig as a typed preference store with two key spaces: account-scoped methods
 * append the session's bind id to the key, while the Common methods use the key as given. Each
 * read and write goes to PrefsUtils when PrefsUtils.useNewStore is set, and otherwise to a private
 * SharedPreferences file that is opened once and cached. syncConfig seeds default values on first
 * run. It then fetches a JSON config on a background thread and copies each recognised field into
 * the common key space, possibly starting a splash download through downloadSplash. A stored
 * timestamp of the last non-null fetch controls how often that refetch runs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.lib.presenter.account.IIMConfig;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsConfig implements IIMConfig {
	/**
	 * Supplies the bind id appended to account-scoped keys and the server time used for the splash
	 * check; it is set only by the constructor.
	 */
	private AccountSession accountInfo;
	private static final String TAG = PrefsConfig.class.getSimpleName();

	PrefsConfig(AccountSession info) {
		accountInfo = info;
	}

	@Override
	public void setIntPrefs(Context context, String key, int value) {
		// ChatUtils.checkProcessName runs before every account-scoped read or write; the Common
		// methods do not call it.
		ChatUtils.checkProcessName();
		// Account-scoped key: with bind id "u1", key "sound" is stored as "soundu1", so each bound
		// account keeps its own value. On the SharedPreferences path commit() writes
		// synchronously.
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setInt(context, key + accountInfo.getBindId(), value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putInt(key + accountInfo.getBindId(), value);
			editor.commit();
		}

	}

	@Override
	public void setLongPrefs(Context context, String key, long value) {
		ChatUtils.checkProcessName();
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setLong(context, key + accountInfo.getBindId(), value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putLong(key + accountInfo.getBindId(), value);
			editor.commit();
		}
	}

	@Override
	public void setBooleanPrefs(Context context, String key, boolean value) {
		ChatUtils.checkProcessName();
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setBoolean(context, key + accountInfo.getBindId(), value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putBoolean(key + accountInfo.getBindId(), value);
			editor.commit();
		}
	}

	@Override
	public void setStringPrefs(Context context, String key, String value) {
		ChatUtils.checkProcessName();
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setString(context, key + accountInfo.getBindId(), value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putString(key + accountInfo.getBindId(), value);
			editor.commit();
		}
	}

	@Override
	public int getIntPrefs(Context context, String key, int value) {
		ChatUtils.checkProcessName();
		// Returns the caller's value when the key is absent; the key must be built exactly as in
		// the matching setter (key plus bind id) or the lookup misses.
		return PrefsUtils.useNewStore ? PrefsUtils.getInt(context, key + accountInfo.getBindId(), value) : getSharedPrefs(
				context).getInt(key + accountInfo.getBindId(), value);
	}

	@Override
	public long getLongPrefs(Context context, String key, long value) {
		ChatUtils.checkProcessName();
		return PrefsUtils.useNewStore ? PrefsUtils.getLong(context, key + accountInfo.getBindId(), value) : getSharedPrefs(
				context).getLong(key + accountInfo.getBindId(), value);
	}

	@Override
	public boolean getBooleanPrefs(Context context, String key, boolean value) {
		ChatUtils.checkProcessName();
		return PrefsUtils.useNewStore ? PrefsUtils.getBoolean(context, key + accountInfo.getBindId(), value)
				: getSharedPrefs(context).getBoolean(key + accountInfo.getBindId(), value);
	}

	/**
	 * Opened on first use and then reused, so the Context passed on later calls is ignored once
	 * this is set.
	 */
	private SharedPreferences sharedPrefs;

	private SharedPreferences getSharedPrefs(Context context) {
		if (sharedPrefs != null) {
			return sharedPrefs;
		}
		sharedPrefs = context.getSharedPreferences("ywPrefsTools", Context.MODE_PRIVATE);
		return sharedPrefs;
	}

	@Override
	public String getStringPrefs(Context context, String key, String value) {
		ChatUtils.checkProcessName();
		return PrefsUtils.useNewStore ? PrefsUtils.getString(context, key + accountInfo.getBindId(), value) : getSharedPrefs(
				context).getString(key + accountInfo.getBindId(), value);
	}

	/**
	 * Common setters and getters use the raw key without the bind id, so every account shares the
	 * value; syncConfig stores all server config this way.
	 */
	@Override
	public void setCommonIntPrefs(Context context, String key, int value) {
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setInt(context, key, value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	@Override
	public void setCommonLongPrefs(Context context, String key, long value) {
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setLong(context, key, value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	@Override
	public void setCommonBooleanPrefs(Context context, String key, boolean value) {
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setBoolean(context, key, value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	@Override
	public void setCommonStringPrefs(Context context, String key, String value) {
		if (PrefsUtils.useNewStore) {
			PrefsUtils.setString(context, key, value);
		} else {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	@Override
	public int getCommonIntPrefs(Context context, String key) {
		// Defaults to 0 when the key is absent.
		return getCommonIntPrefs(context, key, 0);
	}

	@Override
	public int getCommonIntPrefs(Context context, String key, int defaultValue) {
		return PrefsUtils.useNewStore ? PrefsUtils.getInt(context, key, defaultValue) : getSharedPrefs(context).getInt(key,
				defaultValue);
	}

	@Override
	public long getCommonLongPrefs(Context context, String key) {
		// On the SharedPreferences path an absent key reads as 0L, which syncConfig treats as
		// "never synced".
		return PrefsUtils.useNewStore ? PrefsUtils.getLong2(context, key) : getSharedPrefs(context).getLong(key, 0L);
	}

	@Override
	public boolean getCommonBooleanPrefs(Context context, String key) {
		return PrefsUtils.useNewStore ? PrefsUtils.getBoolean2(context, key) : getSharedPrefs(context).getBoolean(key, false);
	}

	@Override
	public String getCommonStringPrefs(Context context, String key) {
		// On the SharedPreferences path an absent key reads as an empty string rather than null.
		return PrefsUtils.useNewStore ? PrefsUtils.getString(context, key) : getSharedPrefs(context).getString(key, "");
	}

	/**
	 * Writes the default config on first run and refreshes it from the server
	 * at most once a day (always in debug mode).
	 */
	void syncConfig(final Context context) {
		// A value of 0 is taken as first run. The timestamp is written only after a fetch returns
		// a non-null body.
		final long lastUpdateTs = getCommonLongPrefs(context, "internal_config_timestamp");

		// Seeds defaults once; a later fetch overwrites only the keys the server actually sends.
		if (lastUpdateTs == 0) {
			setCommonIntPrefs(context, "BroadcastReceiverMaxLimite", 30);
			setCommonIntPrefs(context, "PublicFeedsRequestPageSize", 10);
			setCommonIntPrefs(context, "PublicFeedsRequestTimeInterval", 1800);
			setCommonBooleanPrefs(context, "PublicAudioMsgEnable", false);
			setCommonBooleanPrefs(context, "PublicLocationMsgEnable", false);
			setCommonStringPrefs(context, "qrHost", "qr.im.example");
			setCommonStringPrefs(context, "qrPublicAccountHost", "http://m.shop.example/channel/rgn/pub_account/");
			setCommonIntPrefs(context, "AutoGetRecentContactInterval", 86400);
			setCommonIntPrefs(context, "DisableBindPhone", 0);
			setCommonIntPrefs(context, "StatusInMsgListInterval", 3600);

			setCommonIntPrefs(context, "StatusInChattingDlgInterval", 300);
			setCommonIntPrefs(context, "netCheckWhenLoginTimeOut", 1);
			setCommonStringPrefs(context, "ShareSignatureWhitelist",
					"9efc7d05b932f5f7dabe8ba243f45495,e24a952a4aff18c86f3c8b05ad04961f,3fc3f78fa2e0e99655f3a13e2bee7fe9,8ca618c94b2c45ea8e7a6424976d36aa");

		}

		// Pushes the stored regex strings to CloudChatSyncUtil.This on every call, before any
		// refetch, so values from an earlier fetch apply even when no fetch happens now.
		CloudChatSyncUtil.This(getCommonStringPrefs(context, "CdnImageUrlRegex"),
				getCommonStringPrefs(context, "TribeImageUrlRegex"), getCommonStringPrefs(context, "MobileImImageUrlRegex"));
		
		// 86400000 ms is 24 hours: if the last update was at 10:00 one day, a call at 10:01 the
		// next day refetches and one at 09:59 does not. When IMChannel.This is true, the interval
		// is bypassed.
		if (IMChannel.This || (System.currentTimeMillis() - lastUpdateTs > 86400000L)) {
			// Returns without fetching unless IMChannel.acknowledge() returns 2.
			if (IMChannel.acknowledge() != 2) {
				CrashReporter.d(TAG, "appid not WANGXIN, dont getWXConfig");
				return;
			}
			// The fetch runs on the thread pool, so syncConfig returns before any value changes.
			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

				@Override
				public void run() {
					byte[] configBytes = WxImNetwork.getInstance().syncGetRequest(WxImNetwork.getConfigUrl());
					// A null response leaves the timestamp untouched, so the next call tries
					// again.
					if (configBytes == null) {
						return;
					}
					// The timestamp is recorded before parsing, so a malformed body still
					// suppresses refetches for the next 24 hours (unless IMChannel.This is set).
					setCommonLongPrefs(context, "internal_config_timestamp", System.currentTimeMillis());
					// Decodes the bytes with the platform default charset.
					String config = new String(configBytes);
					if (IMChannel.This) {
						CrashReporter.d(TAG, "asyncUpdateConfig:" + config);
					}
					try {
						// Each field is copied only when present, so absent fields keep their
						// earlier value. getInt, getLong and getBoolean throw JSONException on a
						// wrong type, which ends the whole update at that field; fields before it
						// stay written.
						JSONObject configObj = new JSONObject(config);
						if (configObj.has("BroadcastReceiverMaxLimite")) {
							setCommonIntPrefs(context, "BroadcastReceiverMaxLimite",
									configObj.getInt("BroadcastReceiverMaxLimite"));
						}
						if (configObj.has("PublicFeedsRequestPageSize")) {
							setCommonIntPrefs(context, "PublicFeedsRequestPageSize",
									configObj.getInt("PublicFeedsRequestPageSize"));
						}
						if (configObj.has("PublicFeedsRequestTimeInterval")) {
							setCommonIntPrefs(context, "PublicFeedsRequestTimeInterval",
									configObj.getInt("PublicFeedsRequestTimeInterval"));
						}
						if (configObj.has("PublicAudioMsgEnable")) {
							setCommonBooleanPrefs(context, "PublicAudioMsgEnable",
									configObj.getBoolean("PublicAudioMsgEnable"));
						}
						if (configObj.has("PublicLocationMsgEnable")) {
							setCommonBooleanPrefs(context, "PublicLocationMsgEnable",
									configObj.getBoolean("PublicLocationMsgEnable"));
						}

						if (configObj.has("qrHost")) {
							setCommonStringPrefs(context, "qrHost", configObj.getString("qrHost"));
						}
						if (configObj.has("qrPublicAccountHost")) {
							setCommonStringPrefs(context, "qrPublicAccountHost",
									configObj.getString("qrPublicAccountHost"));
						}

						if (configObj.has("AutoGetRecentContactInterval")) {
							setCommonIntPrefs(context, "AutoGetRecentContactInterval",
									configObj.getInt("AutoGetRecentContactInterval"));
						}

						if (configObj.has("DisableBindPhone")) {
							setCommonIntPrefs(context, "DisableBindPhone",
									configObj.getInt("DisableBindPhone"));
						}
						if (configObj.has("StatusInMsgListInterval")) {
							setCommonIntPrefs(context, "StatusInMsgListInterval",
									configObj.getInt("StatusInMsgListInterval"));
						}
						if (configObj.has("StatusInChattingDlgInterval")) {
							setCommonIntPrefs(context, "StatusInChattingDlgInterval",
									configObj.getInt("StatusInChattingDlgInterval"));
						}
						if (configObj.has("netCheckWhenLoginTimeOut")) {
							setCommonIntPrefs(context, "netCheckWhenLoginTimeOut",
									configObj.getInt("netCheckWhenLoginTimeOut"));
						}
						if (configObj.has("ShareSignatureWhitelist")) {
							setCommonStringPrefs(context, "ShareSignatureWhitelist",
									configObj.getString("ShareSignatureWhitelist"));
						}
						if (configObj.has("EnableChatHeadForAndroid")) {
							setCommonIntPrefs(context, "EnableChatHeadForAndroid",
									configObj.getInt("EnableChatHeadForAndroid"));
						}

						if (configObj.has("ActivityStartTime")) {
							setCommonLongPrefs(context, "ActivityStartTime",
									configObj.getLong("ActivityStartTime"));
						}
						if (configObj.has("ActivityEndTime")) {
							setCommonLongPrefs(context, "ActivityEndTime",
									configObj.getLong("ActivityEndTime"));
						}
						// The splash is handled only when both ActivityEndTime and
						// ActivitySplashForAndroid are sent. If the account's server time is
						// before the end time, the URL is stored and downloaded; otherwise the
						// stored URL is cleared to an empty string.
						if (configObj.has("ActivityEndTime") && configObj.has("ActivitySplashForAndroid")) {
							long serverTimeStamp = accountInfo.getServerTime();

							if (serverTimeStamp < configObj.getLong("ActivityEndTime")) {
								setCommonStringPrefs(context, "ActivitySplashForAndroid", configObj
										.getString("ActivitySplashForAndroid"));
								downloadSplash(configObj.getString("ActivitySplashForAndroid"));
							} else {
								setCommonStringPrefs(context, "ActivitySplashForAndroid", "");
							}
						}

						// These start empty, so CloudChatSyncUtil.This receives "" for any regex
						// missing from this response, even though the stored preference keeps its
						// older value.
						String cdnRegexString = "", tribeRegexString = "", mobileImRegexString = "";
						if (configObj.has("CdnImageUrlRegex")) {
							cdnRegexString = configObj.getString("CdnImageUrlRegex");
							setCommonStringPrefs(context, "CdnImageUrlRegex", cdnRegexString);
						}
						if (configObj.has("TribeImageUrlRegex")) {
							tribeRegexString = configObj.getString("TribeImageUrlRegex");
							setCommonStringPrefs(context, "TribeImageUrlRegex", tribeRegexString);
						}
						if (configObj.has("MobileImImageUrlRegex")) {
							mobileImRegexString = configObj.getString("MobileImImageUrlRegex");
							setCommonStringPrefs(context, "MobileImImageUrlRegex", mobileImRegexString);
						}

						CloudChatSyncUtil.This(cdnRegexString, tribeRegexString, mobileImRegexString);

						if (configObj.has("ShortcutPhraseTimestamp")) {
							setCommonIntPrefs(context, "ShortcutPhraseTimestamp", configObj.getInt("ShortcutPhraseTimestamp"));
						}
						// The value is compared with the one stored for the current account.
						// IfHintcnplugin1 becomes true only for a non-empty value that differs
						// from the stored one, which is then saved. Example: stored "a", received
						// "b" gives true and stores "b"; a later fetch with "b" gives false. An
						// absent field also gives false.
						if (configObj.has("Hintcnplugin1")) {
							String oldversion = getStringPrefs(context, "Hintcnplugin1", "");
							String newversion = configObj.getString("Hintcnplugin1");
							if (oldversion.equals(newversion) || TextUtils.isEmpty(newversion)) {
								setBooleanPrefs(context, "IfHintcnplugin1", false);
							} else {
								setStringPrefs(context, "Hintcnplugin1", newversion);
								setBooleanPrefs(context, "IfHintcnplugin1", true);
							}
						} else {
							setBooleanPrefs(context, "IfHintcnplugin1", false);
						}

					} catch (JSONException e) {
						// JSON errors are only printed; because the timestamp is already set, no
						// retry happens until the interval passes.
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Caches the splash image on external storage if it is not there yet.
	 */
	private void downloadSplash(final String imageurl) {
		// Skips any string that URLUtil does not accept as a URL.
		if (!URLUtil.isValidUrl(imageurl)) {
			return;
		}
		// The name returned by FileNameUtil.getFileName is used both for the existence check and
		// for the written file, so a cached image is not fetched again.
		final String fileName = FileNameUtil.getFileName(imageurl);
		// Nothing happens when external storage is not mounted; a later sync that still finds the
		// file missing tries again.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(IMConstants.rootPath, fileName);
			if (!file.exists()) {
				WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

					@Override
					public void run() {
						byte[] data = WxImNetwork.getInstance().downloadFile(accountInfo, imageurl, null);
						// Only a non-empty response is written, so a failed download leaves no
						// file and a later call retries.
						if (data != null && data.length > 0) {
							WXFileTools.writeFile(IMConstants.rootPath, fileName, data);
						}
					}
				});
			}
		}
	}

	@Override
	public void removeKey(Context context, String key) {
		// Removes the account-scoped key (key plus bind id). With the new store on, the key is
		// removed from PrefsUtils and also from the SharedPreferences file; otherwise it is
		// removed from the file only.
		if (PrefsUtils.useNewStore) {
			PrefsUtils.remove(context, key + accountInfo.getBindId());
		}
		SharedPreferences.Editor editor = getSharedPrefs(context).edit();
		editor.remove(key + accountInfo.getBindId());
		editor.commit();
	}
}
