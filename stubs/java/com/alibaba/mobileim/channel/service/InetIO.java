// Stand-in for the IM SDK type InetIO (outside code that can't be had). The IM server can't be had
// either, so this channel answers every request inside the process, from what it has stored.
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.LoginParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InetIO {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final InetIO instance = new InetIO();

	/** Bit 0: push the channel id at login. */
	private int inetModeConfig = 1;

	/** Logged-in account name to its session id. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** "account/token type" to the token issued. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** "from>to" to the messages sent, in order. */
	private final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
	/** Account name to its online status. */
	private final Map<String, Integer> statuses = new HashMap<String, Integer>();

	public static InetIO getInstance() {
		return instance;
	}

	public int getInetModeConfig() {
		return inetModeConfig;
	}

	/**
	 * Logs the account in: any account with a password or token is accepted, gets a session id and
	 * is reported to the login listener.
	 */
	public void login(IEgoAccount account, LoginParam param) {
		IChannelListener listener = param.getListener();
		String name = account.getAccount();
		String secret = param.getPassword() != null ? param.getPassword() : param.getToken();
		if (name == null || name.length() == 0 || secret == null || secret.length() == 0) {
			if (listener != null)
				listener.loginFail(name, 1, null, null, null);
			return;
		}
		String sessionId = UUID.randomUUID().toString();
		synchronized (this) {
			sessions.put(name, sessionId);
		}
		if (listener != null)
			listener.loginSuccess(name, sessionId, new String[0], null, null, null, name, null, 0L);
	}

	public void logout(IEgoAccount account, int reason, boolean notify) {
		synchronized (this) {
			sessions.remove(account.getAccount());
			statuses.remove(account.getAccount());
		}
	}

	/**
	 * Answers one request. The reply carries the request's command id as its sub mask, and its body
	 * is the response packet for that command.
	 */
	public void asyncCall(String account, int cmdId, byte[] pData, int size, int attr, int timeoutMs,
			int lbsAttr, IIChannelCallback cb) {
		byte[] reply;
		try {
			JSONObject req = pData == null ? new JSONObject() : new JSONObject(new String(pData, UTF8));
			reply = answer(account, cmdId, req).toString().getBytes(UTF8);
		} catch (JSONException e) {
			if (cb != null)
				cb.ResponseFail(cmdId, 7, null);
			return;
		}
		if (cb != null)
			cb.ResponseSuccess(cmdId, reply);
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
		case 16777249: { // a message (type 1) or an input status (type 0)
			if (req.optInt("type") == 1) {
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
}
