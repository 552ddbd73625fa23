// Stand-in for the IM SDK type ITribe (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;

public interface ITribe extends YWTribe {

	YWTribeType getTribeType();

	String getTribeName();

	String getTribeIcon();

	String getTribeDesc();

	String getMasterId();

	String getTribeBulletin();

	long getTribeId();

	String getShowName();

	int getCheckMode();

	YWTribeCheckMode getTribeCheckMode();

	String getRole();

	String getMyTribeNick();

	ITribe getTribeIntroduction(IWxCallback iWxCallback);

	List<IContact> getTribeContacts(IWxCallback iWxCallback);

	String getTribeNotice();

	int getMsgRecType();

	int getAtFlag();
}
