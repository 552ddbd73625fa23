// Stand-in for the IM SDK type InetIO (outside code that can't be had). The IM server can't be had
// either, so this channel answers every request inside the process, from what it has stored.
//
// Login: the stand-in has no user table of its own. The app logs its user into chat with the
// password it already holds for that user (SessionManager / the chat screens: the stored, encrypted
// login password, or the third-party platform's user id). The first login of an account name
// registers that password in-process; every later password login of the same name must bring the
// same one, or fails with reason 2 (wrong password). The app's backend keeps the IM account in step
// with the app account: a password changed there replaces the registered one (updatePassword), so
// the new password logs in and the old one is refused. A token login is accepted while the session it
// names is open. Logout closes the session and tells the account's listener.
//
// Delivery: a text sent to an account goes to it as the channel's message notice, handed to the
// tree's MessageDispatcher with the receiver's record (its listener is the one its login brought):
// at once while the receiver is logged in, else when it next logs in. The notice carries the
// sender's account name, the sent body with its parts marked for the receiver, the id and the
// send time.
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.wxlib.util.Base64Util;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.MessageDispatcher;

public class InetIO {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final InetIO instance = new InetIO();
	/** The command of the channel's message notice, under the constant MessageDispatcher reads it by. */
	private static final int MESSAGE_NOTICE = android.R.id.summary;

	/** Bit 0: push the channel id at login. */
	private int inetModeConfig = 1;

	/** Logged-in account name to its session id. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** Account name to its record, made on first use. */
	private final Map<String, WXContextDefault> accounts = new HashMap<String, WXContextDefault>();
	/** Account name to the password registered at its first login. */
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** Account name to the listener of its open session. */
	private final Map<String, IChannelListener> listeners = new HashMap<String, IChannelListener>();
	private int foreground;
	/** "account/token type" to the token issued. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** "from>to" to the messages sent, in order. */
	private final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
	/** Account name to the notices not yet delivered to it, in order. */
	private final Map<String, List<JSONObject>> pending = new HashMap<String, List<JSONObject>>();
	/** Account name to its online status. */
	private final Map<String, Integer> statuses = new HashMap<String, Integer>();
	/** Account name to the ids it blocked, in the order blocked. */
	private final Map<String, List<String>> blacklists = new HashMap<String, List<String>>();
	/** Account name to its contact data's version, raised by every blacklist or contact change. */
	private final Map<String, Integer> stamps = new HashMap<String, Integer>();

	public static InetIO getInstance() {
		return instance;
	}

	public int getInetModeConfig() {
		return inetModeConfig;
	}

	/** The record the channel keeps for this account name, made on first use. */
	public synchronized IEgoAccount getEgoAccount(String account) {
		WXContextDefault ego = accounts.get(account);
		if (ego == null) {
			ego = new WXContextDefault(account);
			accounts.put(account, ego);
		}
		return ego;
	}

	/** The app account's new password, for each of its IM accounts (any prefix before the user id). */
	public synchronized void updatePassword(String userId, String password) {
		for (Map.Entry<String, String> entry : passwords.entrySet())
			if (entry.getKey().length() > 8 && entry.getKey().substring(8).equals(userId))
				entry.setValue(password);
	}

	/** 1 while the app is in the foreground. */
	public void java_nSetForeground(int foreground) {
		this.foreground = foreground;
	}

	/**
	 * Logs the account in (see the header for the password rule). The listener hears loginSuccess
	 * with the account id in the id slot and the session id in the name slot, or loginFail with 1
	 * (no account or secret) or 2 (wrong password or token).
	 */
	public void login(IEgoAccount account, LoginParam param) {
		IChannelListener listener = param.getListener();
		String name = account.getAccount();
		WXType.WXPwdType type = param.getPwdType();
		boolean tokenLogin = type == WXType.WXPwdType.token || type == WXType.WXPwdType.openimToken;
		String secret = tokenLogin ? param.getToken() : param.getPassword();
		int reason = 0;
		String sessionId = null;
		synchronized (this) {
			WXContextDefault ego = (WXContextDefault) getEgoAccount(name);
			if (name == null || name.length() == 0 || secret == null || secret.length() == 0) {
				reason = 1;
			} else if (tokenLogin) {
				if (!secret.equals(sessions.get(name)))
					reason = 2;
			} else {
				String registered = passwords.get(name);
				if (registered == null)
					passwords.put(name, secret);
				else if (!registered.equals(secret))
					reason = 2;
			}
			if (reason == 0) {
				sessionId = tokenLogin ? secret : UUID.randomUUID().toString();
				sessions.put(name, sessionId);
				listeners.put(name, listener);
				ego.mChannelListener = listener;
				ego.setLoginToken(sessionId);
				ego.setLoginState(WXType.WXLoginState.success);
			} else {
				ego.setLoginState(WXType.WXLoginState.idle);
			}
		}
		if (listener == null)
			return;
		if (reason != 0)
			listener.loginFail(name, reason, null, null, null);
		else {
			listener.loginSuccess(name, name, new String[0], null, null, null, sessionId, null, 0L);
			deliver(name);
		}
	}

	/** Closes the account's session; if one was open, its listener hears logout. */
	public void logout(IEgoAccount account, int reason, boolean notify) {
		IChannelListener listener;
		String closed;
		synchronized (this) {
			String name = account.getAccount();
			closed = sessions.remove(name);
			statuses.remove(name);
			listener = listeners.remove(name);
			WXContextDefault ego = accounts.get(name);
			if (ego != null) {
				ego.mChannelListener = null;
				ego.setLoginToken(null);
				ego.setLoginState(WXType.WXLoginState.idle);
			}
		}
		if (closed != null && listener != null)
			listener.logout();
	}

	/**
	 * Answers one request. The reply carries the request's command id as its sub mask, and its body
	 * is the response packet for that command.
	 */
	public void asyncCall(String account, int cmdId, byte[] pData, int size, int attr, int timeoutMs,
			int lbsAttr, IIChannelCallback cb) {
		byte[] reply;
		String receiver;
		try {
			JSONObject req = pData == null ? new JSONObject() : new JSONObject(new String(pData, UTF8));
			reply = answer(account, cmdId, req).toString().getBytes(UTF8);
			receiver = cmdId == 16777249 && req.optInt("type") == 1 ? queue(account, req) : null;
		} catch (JSONException e) {
			if (cb != null)
				cb.ResponseFail(cmdId, 7, null);
			return;
		}
		if (cb != null)
			cb.ResponseSuccess(cmdId, reply);
		if (receiver != null)
			deliver(receiver);
	}

	/**
	 * Queues the notice of a sent message for its receiver: the sender's prefix (its first 8
	 * characters) before the decoded target id. Returns the receiver's account name.
	 */
	private synchronized String queue(String from, JSONObject req) throws JSONException {
		String to = (from.length() > 8 ? from.substring(0, 8) : "") + Base64Util.fetchDecodeLongUserId(req.optString("targetId"));
		Gson gson = new Gson();
		JSONObject body = new JSONObject(new String(gson.fromJson(req.getJSONArray("message").toString(), byte[].class), UTF8));
		JSONArray parts = body.optJSONArray("messageList");
		for (int i = 0; parts != null && i < parts.length(); i++)
			parts.getJSONObject(i).put("receiverFlag", parts.getJSONObject(i).optInt("receiverFlag") | 1);
		JSONObject notice = new JSONObject().put("msgType", req.optInt("msgType")).put("sendId", from)
				.put("message", new JSONArray(gson.toJson(body.toString().getBytes(UTF8)))).put("msgId", req.optLong("msgId"))
				.put("sendTime", req.optLong("sendTime")).put("nickName", req.optString("nickName", from));
		List<JSONObject> list = pending.get(to);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			pending.put(to, list);
		}
		list.add(notice);
		return to;
	}

	/** Hands the account's queued notices to the dispatcher while it is logged in. */
	private void deliver(String account) {
		List<JSONObject> notices;
		WXContextDefault ego;
		synchronized (this) {
			ego = accounts.get(account);
			notices = ego == null || ego.mChannelListener == null ? null : pending.remove(account);
		}
		for (int i = 0; notices != null && i < notices.size(); i++) {
			JSONObject notice = notices.get(i);
			MessageDispatcher.getInstance().doAction(ego, ego.mAppId, MESSAGE_NOTICE, notice.toString().getBytes(UTF8),
					notice.optLong("msgId"), true);
		}
	}

	private synchronized JSONObject answer(String account, int cmdId, JSONObject req) throws JSONException {
		JSONObject rsp = new JSONObject();
		switch (cmdId) {
		case 16777222: { // token: a web token (type 2) or a key and token pair, valid for a day
			int type = req.optInt("type");
			String key = account + "/" + type;
			String token = tokens.get(key);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(key, token);
			}
			JSONObject issued = new JSONObject().put("expire", 86400);
			if (type == 2)
				issued.put("wx_web_token", token);
			else
				issued.put("uniqkey", account).put("token", token);
			rsp.put("retcode", 0).put("type", type).put("token", issued.toString());
			break;
		}
		case 16777244: // online status
			statuses.put(account, req.optInt("basicStatus"));
			break;
		case 16777249: { // a message (type 1), answered with its send time in seconds, or an input status (type 0)
			if (req.optInt("type") == 1) {
				long sendTime = System.currentTimeMillis() / 1000L;
				req.put("sendTime", sendTime);
				rsp.put("sendTime", sendTime);
				String key = account + ">" + req.optString("targetId");
				List<JSONObject> list = messages.get(key);
				if (list == null) {
					list = new ArrayList<JSONObject>();
					messages.put(key, list);
				}
				list.add(req);
			}
			break;
		}
		case 33554433: // contact list: the in-process server keeps no contact list of its own
			rsp.put("retcode", 0).put("timestamp", stamp(account, false)).put("contactList", new JSONArray());
			break;
		case 33554436: { // delete contacts: removed ones come back with the new version
			JSONArray ids = req.optJSONArray("contactList");
			rsp.put("retcode", 0).put("timestamp", stamp(account, true)).put("contactList", ids == null ? new JSONArray() : ids);
			break;
		}
		case 33554438: // contact groups: none kept
			rsp.put("retcode", 0).put("timestamp", stamp(account, false)).put("groupList", new JSONArray());
			break;
		case 33554440: { // the blacklist, with its version
			List<String> black = blacklist(account);
			rsp.put("retcode", 0).put("timestamp", stamp(account, false)).put("totalCount", black.size())
					.put("blackList", new JSONArray(black));
			break;
		}
		case 33554441: // block a user
		case 33554442: { // unblock a user
			String blackId = req.optString("blackId", "");
			if (blackId.length() == 0) {
				rsp.put("retcode", 1);
				break;
			}
			List<String> black = blacklist(account);
			boolean changed = cmdId == 33554441 ? !black.contains(blackId) && black.add(blackId) : black.remove(blackId);
			if (changed)
				stamp(account, true);
			rsp.put("retcode", 0).put("blackId", blackId);
			break;
		}
		case 16777473: // tribe operation
			rsp.put("retcode", 0).put("operation", req.optString("operation")).put("rspData", "{}");
			break;
		case 16778240: // common command
			rsp.put("retcode", 0).put("rsp", "{}");
			break;
		case 301991425: // site app
			rsp.put("retcode", 0).put("rspData", "{}");
			break;
		default:
			break;
		}
		return rsp;
	}

	private List<String> blacklist(String account) {
		List<String> black = blacklists.get(account);
		if (black == null) {
			black = new ArrayList<String>();
			blacklists.put(account, black);
		}
		return black;
	}

	/** The account's contact data version; raise makes it the next one first. */
	private int stamp(String account, boolean raise) {
		Integer stamp = stamps.get(account);
		int value = stamp == null ? 1 : stamp.intValue();
		if (raise)
			value++;
		stamps.put(account, value);
		return value;
	}
}
