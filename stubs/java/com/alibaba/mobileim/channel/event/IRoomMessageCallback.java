// Stand-in for the IM SDK type IRoomMessageCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.itf.mpcsc.RoomUserInfo;

import java.util.List;

public interface IRoomMessageCallback {

	void onCreateRoom(String nPrivate, String uuid, long roomId, long rxid, List<RoomUserInfo> members);

	void onRoomMessageNotify(String uuid);

	void onRoomsMessageNotify(List<String> uuids);

	void onRoomMemberChange(String uuid, String nick, String roomId, String domain, byte action, long userId, boolean dingdong);
}
