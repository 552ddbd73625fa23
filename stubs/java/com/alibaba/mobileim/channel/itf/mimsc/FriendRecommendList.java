// Stand-in for the IM SDK type FriendRecommendList (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

/** Friends the server recommends, in one notice. */
public class FriendRecommendList extends WirePacket {

	private ArrayList<FriendRecommendItem> items;

	public ArrayList<FriendRecommendItem> getItems() {
		return items;
	}
}
