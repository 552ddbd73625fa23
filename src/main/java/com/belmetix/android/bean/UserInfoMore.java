/*
 * Another BaseInfo subclass that carries the same UserInfo.UserData type; its data is null until
 * setData is called.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class UserInfoMore extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private UserInfo.UserData data;

	public UserInfo.UserData getData() {
		return data;
	}

	public void setData(UserInfo.UserData data) {
		this.data = data;
	}

}
