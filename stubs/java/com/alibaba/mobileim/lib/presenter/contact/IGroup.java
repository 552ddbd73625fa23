// Stand-in for the IM SDK type IGroup (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact;

import java.util.List;

public interface IGroup {

	long getId();

	String getName();

	long getParentId();

	List<IIMContact> getContacts();
}
