// Stand-in for the IM SDK type IYWContact (outside code that can't be had).
package com.alibaba.mobileim.contact;

public interface IYWContact {
	String getShowName();
	String getUserId();
	String getAvatarPath();
	String getAppKey();
}
