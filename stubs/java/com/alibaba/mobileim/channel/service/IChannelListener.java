// Stand-in for the IM SDK type IChannelListener (outside code that can't be had).
package com.alibaba.mobileim.channel.service;

import android.os.Bundle;

import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.itf.mpcsc.RoomUserInfo;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.List;
import java.util.Map;

/** What the channel reports to the account that logged in through it. */
public interface IChannelListener {

	void onInputStatus(byte state, String uid);

	boolean onPushMessage(String rxid, List<MessageItem> msgs, int msgCollectionType, String uuid, boolean dingdong);

	boolean onPushPlugin(NotifyPlugin plugin, int count, String uuid, boolean dingdong);

	boolean onPushPlugins(List<NotifyPlugin> plugins, int count, String uuid, boolean dingdong);

	boolean onContactNotify(byte operatorCode, String contactId, String attachInfo, String reason, String uuid, boolean dingdong);

	void onRecommendFriend(List<FriendRecommendItem> friendRecommendItem, String uuid, boolean dingdong);

	boolean onCreateRoom(String nPrivate, String uuid, long roomId, long rxid, List<RoomUserInfo> members);

	void onRoomMessageNotify(String uuid, String unReadedMsgs, boolean dingdong);

	boolean onRoomsMessageNotify(List<String> uuids, String unReadedMsgs, boolean dingdong);

	void onRoomMemberChange(String uuid, String nick, String s_room_id, String s_domain, byte action_code, long user_id, String contact_message, boolean dingdong);

	void onOfflineMessageMore(int hasMore, long lastNetOtherID);

	boolean onTribeInvite(long id, String invitee, String group_domain, String group_name, String invite_message, String uuid, boolean dingdong);

	boolean onTribeMessage(long id, List<MessageItem> message, String uuid, boolean dingdong);

	boolean onTribeSysMessage(long id, List<MessageItem> message, String uuid, boolean dingdong);

	void onOtherPlatformLoginStateChange(int appId, int devType, int status);

	void loginSuccess(String uid, String pwd, String[] cdn, String server_domain, String s_res_domain, String s_portrait, String s_name, String logininfo_address, long nTotalReceivedBytes);

	void loginFail(String uid, int reason, String domain, String s_portrait, String logininfo_address);

	void logonKickedOff(byte type, String reason, String remark);

	void reconnLoginSuccess();

	void doLogining();

	void logout();

	boolean onPushMessages(Map msgs, int msgCollectionType, String uuid, boolean dingdong);

	boolean onPushPublicMessage(String rxid, List<MessageItem> msgs, String uuid, boolean dingdong);

	boolean onPushPublicMessages(Map msgs, String uuid, boolean dingdong);

	void onMessageReadTimeNotify(ReadTimeItem oInfo);

	void onMessageReadTimeRsp(List<ReadTimeItem> records, int nRet);

	void onFinishPushOfflineMsg();

	void onMessageReadTime(String peerId, int readTime);

	void onTribeMessageReadTime(long groupId, int readTime);

	void onMessageReadTimes(List<ReadTimeItem> peerIdAndReadtimes, boolean autoSet);

	void onTribeMessageReadTimes(List<ReadTimeItem> peerIdAndReadtimes, boolean autoSet);

	void onPubMessageReadTime(String uuid, int readTime);

	void onPubMessageReadTimes(List<ReadTimeItem> ids, boolean autoSet);

	void onMsgFilter(long crUserId, String tid);

	void onMsgSecurity(long crUserId, String tid, List<String> md5Array, int msgResId);

	void onOrderStatusChange(long accountUserId, String tid, int nStatus);

	boolean onPushSyncContactMsg(String uuid, MessageItem msg, boolean dingdong);

	void onNeedAuthCheck(long accountUserId, String msgTid, String baseUrl);

	void onUpdateData(String uid, String appKey, String domain, String json);

	void onNtfEsSysMsg(int what, Bundle bundle);

	void onNtfGroupOperate(int cmdType, List<UserChggroup> groups, long groupVersion);

	boolean onOtherTribeMsg(String cs_id, String ncs_id, int oType, int nType, String uuid, boolean dingdong);

	void onMsgReallyReaded(List<IMsg> curLatestRemoteMsgs, String account);
}
