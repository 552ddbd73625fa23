// Stand-in for the IM SDK type IYWContactProfileCallback (outside code that can't be had).
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
	IYWContact onFetchContactInfo(String userId);
}
