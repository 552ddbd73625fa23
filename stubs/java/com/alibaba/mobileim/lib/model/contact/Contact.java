// Stand-in for the IM SDK type Contact (outside code that can't be had): one contact of the
// logged-in account, as the contact caches keep it.
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

public class Contact implements IIMContact, IContact {
	private final String lid;
	private String userName;
	private String showName;
	private String avatarPath;
	private String[] shortPinyins;
	private String[] pinyins;
	private int type;
	private int online;
	private int hadHead;
	private long lastUpdateProfile;
	private Integer msgRecFlag;
	private long groupId;

	public Contact(String lid) {
		this.lid = lid;
	}

	@Override
	public String getLid() {
		return lid;
	}

	@Override
	public String getShowName() {
		if (!TextUtils.isEmpty(showName)) {
			return showName;
		}
		return !TextUtils.isEmpty(userName) ? userName : lid;
	}

	public void setIconUrl(String iconUrl) {
		this.avatarPath = iconUrl;
	}

	@Override
	public String getAvatarPath() {
		return avatarPath;
	}

	/** The id without its 8-character prefix. */
	@Override
	public String getUserId() {
		return lid != null && lid.length() > 8 ? lid.substring(8) : lid;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	/**
	 * The spelling of the show name, one entry per character, lower case. The stand-in has no
	 * pinyin table, so each character spells itself, in full and short.
	 */
	public void generateSpell() {
		String name = getShowName() == null ? "" : getShowName().toLowerCase();
		shortPinyins = new String[name.length()];
		for (int i = 0; i < name.length(); i++) {
			shortPinyins[i] = String.valueOf(name.charAt(i));
		}
		pinyins = shortPinyins.clone();
	}

	public String[] getShortPinyins() {
		return shortPinyins;
	}

	public String[] getPinyins() {
		return pinyins;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("userId", lid);
		values.put("nickName", userName);
		values.put("showName", showName);
		values.put("avatarPath", avatarPath);
		values.put("type", type);
		values.put("groupId", groupId);
		values.put("lastUpdateProfile", lastUpdateProfile);
		return values;
	}

	/** Type bit 2 marks a blocked contact. */
	@Override
	public boolean isBlocked() {
		return (type & 2) != 0;
	}

	/** The stand-in knows no shops: no contact is a seller. */
	@Override
	public boolean isSeller() {
		return false;
	}

	public int getType() {
		return type;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getLastUpdateProfile() {
		return lastUpdateProfile;
	}

	public void setLastUpdateProfile(long lastUpdateProfile) {
		this.lastUpdateProfile = lastUpdateProfile;
	}

	/** A profile older than a day is fetched again. */
	public boolean isNeedRequestServer() {
		return System.currentTimeMillis() - lastUpdateProfile > 24L * 3600 * 1000;
	}

	public void setUserinfo(Cursor userinfo) {
		if (userinfo == null) {
			return;
		}
		int idx = userinfo.getColumnIndex("nickName");
		if (idx >= 0) {
			userName = userinfo.getString(idx);
		}
		idx = userinfo.getColumnIndex("showName");
		if (idx >= 0) {
			showName = userinfo.getString(idx);
		}
		idx = userinfo.getColumnIndex("avatarPath");
		if (idx >= 0) {
			avatarPath = userinfo.getString(idx);
		}
		idx = userinfo.getColumnIndex("type");
		if (idx >= 0) {
			type = userinfo.getInt(idx);
		}
	}

	public void setUserinfo(IProfileContact userinfo) {
		if (userinfo != null) {
			showName = userinfo.getProfileName();
			avatarPath = userinfo.getAvatarUrl();
		}
	}

	@Override
	public int getOnlineStatus() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setHadHead(int hadHead) {
		this.hadHead = hadHead;
	}

	public void setMsgRecFlag(Integer msgRecFlag) {
		this.msgRecFlag = msgRecFlag;
	}

	public void setMsgRecFlag(int msgRecFlag) {
		this.msgRecFlag = Integer.valueOf(msgRecFlag);
	}
}
