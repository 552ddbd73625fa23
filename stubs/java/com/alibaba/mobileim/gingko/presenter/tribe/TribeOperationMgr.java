// Stand-in for the IM SDK type TribeOperationMgr (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.presenter.tribe.callback.GetTribeCallback;
import com.alibaba.mobileim.gingko.presenter.tribe.callback.GetTribeMemberCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountSession;
import unnamed.TribeInfo;

/**
 * The tribe requests. The IM server can't be had, so the tribes live in this process: a tribe made
 * here can be listed, read, joined, left, changed and closed, and every answer is computed from
 * what was stored. The caller is the account of the session (its bind id).
 */
public class TribeOperationMgr {

	public static final int ERROR_NO_TRIBE = -1;
	public static final int ERROR_NOT_ALLOWED = -2;

	/**
	 * Tribes live only in this static map for the life of the process, whereas the SDK sends each
	 * request to the IM server, so nothing made here outlasts a restart or reaches other clients.
	 */
	private static final Map<Long, StoredTribe> TRIBES = new LinkedHashMap<Long, StoredTribe>();
	private static long nextTribeId = 1000;

	static class StoredTribe {
		long id;
		String name;
		String bulletin;
		String icon = "";
		String master;
		int checkMode;
		int tribeType;
		int lastModified;
		final Map<String, WXTribeMember> members = new LinkedHashMap<String, WXTribeMember>();

		WXTribeMember addMember(String uid, String role) {
			WXTribeMember member = members.get(uid);
			if (member == null) {
				member = new WXTribeMember(uid);
				member.setTribeId(id);
				members.put(uid, member);
			}
			member.setRole(role);
			return member;
		}
	}

	private static String me(AccountSession session) {
		return session == null ? null : session.getBindId();
	}

	private static StoredTribe find(long tribeId, IWxCallback callback) {
		StoredTribe tribe = TRIBES.get(tribeId);
		if (tribe == null && callback != null) {
			callback.onError(ERROR_NO_TRIBE, "tribe " + tribeId + " not found");
		}
		return tribe;
	}

	private static void ok(IWxCallback callback, Object... result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	private static ImRspTribe reply(final JSONObject json) {
		return new ImRspTribe() {
			@Override
			public String getRspData() {
				return json.toString();
			}
		};
	}

	/** The tribes the caller is a member of, as a List of TribeInfo. */
	public static synchronized void This(AccountSession session, GetTribeCallback callback, int flag) {
		String me = me(session);
		List<TribeInfo> list = new ArrayList<TribeInfo>();
		for (StoredTribe tribe : TRIBES.values()) {
			WXTribeMember member = tribe.members.get(me);
			if (member != null) {
				TribeInfo info = new TribeInfo();
				info.setTid(tribe.id);
				info.setName(tribe.name);
				info.setBulletin(tribe.bulletin);
				info.setIcon(tribe.icon);
				info.setCheckMode(tribe.checkMode);
				info.setTribeType(tribe.tribeType);
				info.setMemberCount(tribe.members.size());
				info.setLastModified(tribe.lastModified);
				info.setRole(member.getRole());
				info.setRecvFlag(2);
				info.setAtFlag(1);
				list.add(info);
			}
		}
		ok(callback, list);
	}

	/** One tribe's details. */
	public static synchronized void This(AccountSession session, IWxCallback callback, long tribeId, int lastModified) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("tid", tribe.id);
			json.put("icon", tribe.icon);
			json.put("name", tribe.name);
			json.put("bulletin", tribe.bulletin == null ? "" : tribe.bulletin);
			json.put("memberCount", tribe.members.size());
			json.put("lastModified", tribe.lastModified);
			json.put("checkMode", tribe.checkMode);
		} catch (JSONException e) {
			callback.onError(ERROR_NO_TRIBE, e.getMessage());
			return;
		}
		ok(callback, reply(json));
	}

	/** The caller's own place in a tribe. */
	public static synchronized void This(AccountSession session, long tribeId, IWxCallback callback) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe == null) {
			return;
		}
		WXTribeMember member = tribe.members.get(me(session));
		JSONObject json = new JSONObject();
		try {
			json.put("name", tribe.name);
			json.put("tribeType", tribe.tribeType);
			json.put("checkMode", tribe.checkMode);
			if (member != null) {
				json.put("role", member.getRole());
				if (member.getTribeNick() != null) {
					json.put("nick", member.getTribeNick());
				}
				json.put("atFlag", 1);
				json.put("recvFlag", 2);
			}
		} catch (JSONException e) {
			callback.onError(ERROR_NO_TRIBE, e.getMessage());
			return;
		}
		ok(callback, reply(json));
	}

	/** The members of a tribe, as a List of WXTribeMember. */
	public static synchronized void thing(AccountSession session, GetTribeMemberCallback callback, long tribeId, int lastModified) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe != null) {
			ok(callback, new ArrayList<WXTribeMember>(tribe.members.values()));
		}
	}

	/** Closes a tribe; only its host may. */
	public static synchronized void thing(AccountSession session, IWxCallback callback, long tribeId) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe == null) {
			return;
		}
		if (!tribe.master.equals(me(session))) {
			callback.onError(ERROR_NOT_ALLOWED, "only the host can close the tribe");
			return;
		}
		TRIBES.remove(tribeId);
		ok(callback);
	}

	/** Makes a tribe with the caller as host and the given users as members; answers its id. */
	public static synchronized void This(AccountSession session, IWxCallback callback, String name, String bulletin,
			List<String> userIds, int createMode, int tribeType) {
		StoredTribe tribe = new StoredTribe();
		tribe.id = nextTribeId++;
		tribe.name = name;
		tribe.bulletin = bulletin;
		tribe.tribeType = tribeType;
		tribe.master = me(session);
		tribe.addMember(tribe.master, YWTribeRole.TRIBE_HOST.description);
		if (userIds != null) {
			for (String uid : userIds) {
				tribe.addMember(uid, YWTribeRole.TRIBE_MEMBER.description);
			}
		}
		TRIBES.put(tribe.id, tribe);
		JSONObject json = new JSONObject();
		try {
			json.put("tid", tribe.id);
			json.put("tribeName", tribe.name);
			if (bulletin != null) {
				json.put("bulletin", bulletin);
			}
		} catch (JSONException e) {
			callback.onError(ERROR_NO_TRIBE, e.getMessage());
			return;
		}
		ok(callback, reply(json));
	}

	/** The caller leaves a tribe. */
	public static synchronized void This(AccountSession session, IWxCallback callback, long tribeId) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe != null) {
			tribe.members.remove(me(session));
			ok(callback);
		}
	}

	/** The caller joins a tribe. */
	public static synchronized void This(AccountSession session, IWxCallback callback, long tribeId,
			YWTribeCheckMode checkMode, String checkWord) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe != null) {
			// The check mode and check word are ignored in this stub, so every join succeeds at
			// once; the SDK passes them to the server, which decides.
			tribe.addMember(me(session), YWTribeRole.TRIBE_MEMBER.description);
			ok(callback);
		}
	}

	/** The caller accepts an invitation from fromId. */
	public static synchronized void This(AccountSession session, long tribeId, String masterId, String fromId,
			String extra, IWxCallback callback) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe != null) {
			tribe.addMember(me(session), YWTribeRole.TRIBE_MEMBER.description);
			ok(callback);
		}
	}

	/** Adds users to a tribe. */
	public static synchronized void This(AccountSession session, IWxCallback callback, long tribeId, List<String> userIds) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe != null) {
			for (String uid : userIds) {
				tribe.addMember(uid, YWTribeRole.TRIBE_MEMBER.description);
			}
			ok(callback);
		}
	}

	/** The host or a manager removes a member. */
	public static synchronized void This(AccountSession session, IWxCallback callback, long tribeId, String userId) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe == null) {
			return;
		}
		WXTribeMember me = tribe.members.get(me(session));
		if (me == null || me.getTribeRole() == 0) {
			callback.onError(ERROR_NOT_ALLOWED, "only the host or a manager can remove members");
			return;
		}
		tribe.members.remove(userId);
		ok(callback);
	}

	/** Sets a member's level: 1 host, 2 manager, anything else a plain member. */
	public static synchronized void This(AccountSession session, long tribeId, String userId, int level, IWxCallback callback) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe == null) {
			return;
		}
		WXTribeMember member = tribe.members.get(userId);
		if (member == null) {
			callback.onError(ERROR_NO_TRIBE, userId + " is not a member");
			return;
		}
		member.setRole(level == 1 ? YWTribeRole.TRIBE_HOST.description
				: level == 2 ? YWTribeRole.TRIBE_MANAGER.description : YWTribeRole.TRIBE_MEMBER.description);
		ok(callback);
	}

	/** Changes the name, notice and check mode; empty values and a check mode of -1 keep the old. */
	public static synchronized void This(AccountSession session, IWxCallback callback, long tribeId, String name,
			String notice, int checkMode, String checkWord) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe == null) {
			return;
		}
		if (name != null && name.length() > 0) {
			tribe.name = name;
		}
		if (notice != null && notice.length() > 0) {
			tribe.bulletin = notice;
		}
		if (checkMode != -1) {
			tribe.checkMode = checkMode;
		}
		tribe.lastModified++;
		ok(callback);
	}

	/** Sets a member's nick in a tribe. */
	public static synchronized void This(AccountSession session, long tribeId, String userId, String nick, IWxCallback callback) {
		StoredTribe tribe = find(tribeId, callback);
		if (tribe == null) {
			return;
		}
		WXTribeMember member = tribe.members.get(userId);
		if (member == null) {
			callback.onError(ERROR_NO_TRIBE, userId + " is not a member");
			return;
		}
		member.setTribeNick(nick);
		ok(callback);
	}
}
