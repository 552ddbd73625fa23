// Stand-in for the IM kit's outside type ISearchable (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.contact;

/** A contact or tribe the search lists sort by shown name. */
public interface ISearchable {

	String getShowName();

	boolean isFirstCharChinese();
}
