// Stand-in for the IM SDK type IYWCrossContactProfileCallback (outside code that can't be had).
package com.alibaba.mobileim.contact;

public interface IYWCrossContactProfileCallback {
	void updateContactInfo(IYWContact contact);
	IYWContact onFetchContactInfo(String userId, String appKey);
}
