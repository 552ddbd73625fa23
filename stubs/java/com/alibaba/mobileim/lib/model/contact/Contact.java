// Stand-in for the IM SDK type Contact (outside code that can't be had).
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;
import android.database.Cursor;
import com.alibaba.mobileim.channel.contact.IProfileContact;

public class Contact {
	private String showName;

	public String getShowName() {
		return showName;
	}
	private String avatarPath;

	public String getAvatarPath() {
		return avatarPath;
	}

	public void generateSpell() {
	}
	private ContentValues contentValues;

	public ContentValues getContentValues() {
		return contentValues;
	}
	private boolean blocked;

	public boolean isBlocked() {
		return blocked;
	}
	private String lid;

	public String getLid() {
		return lid;
	}
	private int type;

	public int getType() {
		return type;
	}
	private String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setType(int type) {
		this.type = type;
	}
	private long lastUpdateProfile;

	public void setLastUpdateProfile(long lastUpdateProfile) {
		this.lastUpdateProfile = lastUpdateProfile;
	}
	private Cursor userinfo;

	public void setUserinfo(Cursor userinfo) {
		this.userinfo = userinfo;
	}
	private String shortPinyins;

	public String getShortPinyins() {
		return shortPinyins;
	}
	private int online;

	public void setOnline(int online) {
		this.online = online;
	}

	public void setUserinfo(IProfileContact userinfo) {
		this.userinfo = userinfo;
	}
	private boolean needRequestServer;

	public boolean isNeedRequestServer() {
		return needRequestServer;
	}
	private int hadHead;

	public void setHadHead(int hadHead) {
		this.hadHead = hadHead;
	}

	public String getUserName() {
		return userName;
	}
	private Integer msgRecFlag;

	public void setMsgRecFlag(Integer msgRecFlag) {
		this.msgRecFlag = msgRecFlag;
	}

	public void setMsgRecFlag(int msgRecFlag) {
		this.msgRecFlag = msgRecFlag;
	}
}
