/*
 * Decodes packets pushed to an IM account, turns them into calls on the account's
 * IChannelListener, and sends acks for accepted items back to the server through InetIO. doAction
 * switches on the command id, and for instant messages also on the inner message type. It unpacks
 * each payload into message items, plugin notices, read-time items or room and tribe events, and
 * handleForceDisconnect covers forced logouts. Offline pages go from handleOfflineMsg to
 * unpackOfflineMsgs, which groups entries and delivers them in bulk before a single sync-key ack.
 * Tribe data goes through dispatchTribeMsg and unpackTribeMessages. The single instance's context
 * and lastItem fields are shared by every call, and setContext must come before tribe images are
 * parsed.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendList;
import com.alibaba.mobileim.channel.itf.mimsc.ImDeviceMsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfCommon;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfEsSysMsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfForcedisconnect;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfOperationtip;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfTribe;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqTribe;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspEhelpChgSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspEhelpGetSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspReadTimes;
import com.alibaba.mobileim.channel.itf.mimsc.Inputstatus;
import com.alibaba.mobileim.channel.itf.mimsc.LogonSessionInfo;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MsgAck;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.itf.mimsc.MsgStatus;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyContactOperate;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyGroupOperate;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyMessage;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPluginAck;
import com.alibaba.mobileim.channel.itf.mimsc.ReadTimes;
import com.alibaba.mobileim.channel.itf.mpcsc.MpcsNtfCreateroom;
import com.alibaba.mobileim.channel.itf.mpcsc.MpcsNtfMessage;
import com.alibaba.mobileim.channel.itf.mpcsc.MpcsNtfUsersts;
import com.alibaba.mobileim.channel.itf.mpcsc.RoomInfo;
import com.alibaba.mobileim.channel.itf.mpcsc.RoomUserInfo;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.message.card.CardMessageItem;
import com.alibaba.mobileim.channel.message.card.ICardPackerMessage;
import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;
import com.alibaba.mobileim.channel.message.profilecard.ProfileMessageItem;
import com.alibaba.mobileim.channel.message.pub.PublicPlatMsg;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.util.Base64Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is handed out by getInstance, so its context and lastItem fields carry over
 * between all accounts and all packets that pass through it.
 */
public class MessageDispatcher {
	private static final String TAG = MessageDispatcher.class
			.getSimpleName();
	private static final MessageDispatcher INSTANCE = new MessageDispatcher();

	public static MessageDispatcher getInstance() {
		return INSTANCE;
	}

	/**
	 * Account context whose id is encoded into the image packer for tribe image messages. It stays
	 * null until setContext is called.
	 */
	private WXContextDefault context;

	/**
	 * Unpacks a forced-disconnect notice and reports its type, ip and remark through
	 * logonKickedOff. A non-zero unpack result is only logged. A missing listener skips the call,
	 * and any exception from the listener is logged and swallowed.
	 */
	public void handleForceDisconnect(WXContextDefault wxcd, byte[] body) {
		CrashReporter.d(TAG, "force disconnect");
		ImNtfForcedisconnect imNtfForcedisconnect = new ImNtfForcedisconnect();
		if (imNtfForcedisconnect.unpackData(body) != 0) {
			CrashReporter.w(TAG, "unpack offline fail", new RuntimeException());
		} else {
			try {
				if (wxcd.mChannelListener != null) {
					wxcd.mChannelListener.logonKickedOff(
							imNtfForcedisconnect.getType(),
							imNtfForcedisconnect.getIp(),
							imNtfForcedisconnect.getRemark());
				}
			} catch (Exception e) {
				CrashReporter.w(TAG, " is not notifyed forceDisconnect.", e);
			}
		}
	}

	/**
	 * Entry point for one pushed packet. cmdId picks the decoder, appId is the biz id that acks
	 * and listener calls carry, and flag is the dingdong flag handed to the listener, which some
	 * plugin branches switch off. RemoteException from listener calls is logged below; other
	 * runtime exceptions leave the method.
	 */
	public void doAction(WXContextDefault wxcd, int appId, int cmdId, byte[] body, long sessionId,
			boolean flag) {
		// The session key is the decimal cmdId followed directly by the decimal sessionId, with no
		// separator: cmdId 7 and sessionId 301 give "7301". Every listener call below receives it
		// as realSessionId.
		String realSessionId = ((new StringBuilder()).append(cmdId)
				.append(sessionId)).toString();
		CrashReporter.d(TAG,
				(new StringBuilder()).append("InetPush:doAction, cmdid")
						.append(cmdId).append(" bizId:").append(appId)
						.append("dingdong:").append(flag).append(" uuid")
						.append(realSessionId).toString());
		IChannelListener mChannelListener = wxcd.mChannelListener;
		// Without a listener nothing can be delivered or acked, so the packet is dropped before it
		// is counted.
		if (mChannelListener == null) {
			CrashReporter.w(TAG,
					(new StringBuilder()).append(
							"doAction, but ChannelListenre is null, account:")
							.append(wxcd.getAccount()).toString());
			return;
		}
		// Statistics are recorded before decoding, so packets that later fail to unpack are still
		// counted.
		if (body != null)
			PacketStats.record(cmdId, body.length);
		try {
			switch (cmdId) {
			// Instant-message notification. After the common checks, the inner message type
			// selects a branch, and each branch unpacks its own payload from getMessage().
			case android.R.id.summary: {
				CrashReporter.i(TAG, "msg coming!");
				ImNtfImmessage imNtfImmessage = new ImNtfImmessage();
				if (imNtfImmessage.unpackData(body) != 0) {
					CrashReporter.w(TAG, "unpack msg fail",
							new RuntimeException());
					return;
				}
				CrashReporter.i(TAG, (new StringBuilder())
						.append("msg coming! msg type")
						.append(imNtfImmessage.getMsgType()).toString());
				String strOriginalSenderId = imNtfImmessage.getSendId();
				// A message with an empty sender is dropped without any ack.
				if (TextUtils.isEmpty(strOriginalSenderId))
					return;
				// Type 21 keeps the raw sender id because the plugin sub id is read from it below.
				// Every other type has its sender normalized before listeners see it. Acks always
				// go to the unnormalized strOriginalSenderId.
				if (imNtfImmessage.getMsgType() != 21)
					imNtfImmessage.setSendId(AccountUtils
							.normalizeId(strOriginalSenderId));
				CrashReporter.i(TAG, (new StringBuilder())
						.append("imNtfImmessage.getMsgType() = ")
						.append(imNtfImmessage.getMsgType()).toString());
				switch (imNtfImmessage.getMsgType()) {
				case 0:
				// Chat messages. Type 16 attributes the parts to the account itself (see
				// unpackMessageBody). Only the first item's id is confirmed, because
				// unpackMessages numbers later parts and tips upward from that id.
				case 16: {
					List<MessageItem> messageItems = unpackMessageBody(wxcd,
							imNtfImmessage);
					if (messageItems != null && messageItems.size() > 0) {
						MessageItem messageItem = messageItems.get(0);
						boolean isAck = false;
						// Public-account senders go to onPushPublicMessage, which takes no appId.
						// All other senders go to onPushMessage.
						if (AccountUtils
								.isPublicId(strOriginalSenderId)) {
							if (mChannelListener != null)
								isAck = mChannelListener
										.onPushPublicMessage(
												imNtfImmessage.getSendId(),
												messageItems,
												realSessionId, flag);
						} else if (mChannelListener != null)
							isAck = mChannelListener.onPushMessage(
									imNtfImmessage.getSendId(), messageItems,
									appId, realSessionId, flag);
						// The listener's answer becomes the ack result: accepted gives 0, refused
						// gives 1. The same mapping is used by every acking branch.
						int ackResult = isAck ? 0 : 1;
						reqConfirmMessage(
								wxcd,
								messageItem.getMsgId(),
								strOriginalSenderId,
								appId,
								(byte) ackResult);
					}
					break;
				}

				// Input-status notice. It is forwarded without an ack, and the unpack result is
				// not checked.
				case 1: {
					byte inputData[] = imNtfImmessage.getMessage();
					Inputstatus inputstatus = new Inputstatus();
					inputstatus.unpackData(inputData);
					CrashReporter.d(TAG, (new StringBuilder())
							.append("doaction inputStatus")
							.append(inputstatus.getInputStatus()).toString());
					mChannelListener.onInputStatus(
							inputstatus.getInputStatus(),
							imNtfImmessage.getSendId());
					break;
				}

				case 3:
					break;

				// Custom plugin notice carried as text. The plugin sub id is read from the raw
				// sender id, and a non-numeric sub id drops the message without an ack.
				case 21: {
					byte imMsg[] = imNtfImmessage.getMessage();
					NotifyPlugin custompluginitem = CustomNotifyParser
							.parse(new String(imMsg));
					String customsubid = AccountUtils.getSubMsgId(imNtfImmessage
							.getSendId());
					int subId;
					try {
						subId = Integer.parseInt(customsubid);
					} catch (NumberFormatException e3) {
						CrashReporter.e(TAG,
								"received a bad format submsg.");
						return;
					}
					int customTypeId = WXType.WXPluginMsgType.plugin_msg
							.getValue();
					// Sub id 0 is delivered as an operation message with plugin id 0. Any other
					// sub id is mapped through withFlag and delivered as a plugin message. The
					// ack below always uses the plugin_msg type.
					if (subId == 0) {
						customTypeId = WXType.WXPluginMsgType.operation_msg
								.getValue();
						custompluginitem.setPluginid(subId);
					} else {
						custompluginitem.setPluginid(CustomNotifyParser
								.withFlag(subId));
					}
					custompluginitem.setNotifyTime(imNtfImmessage
							.getSendTime());
					int cur_eFlag = custompluginitem.getExtraFlag();
					CrashReporter.d(TAG, (new StringBuilder())
							.append("ImNtfImmessage flag:").append(cur_eFlag)
							.append(",dingdong:").append(flag)
							.append(" eFlag=").append(cur_eFlag).toString());
					// With extra flag 2 and plugin id 1, the listener gets flag false. The id
					// compared is the one after the withFlag mapping above. The same rule recurs
					// in the other plugin branches.
					if (cur_eFlag == 2 && custompluginitem.getPluginid() == 1L)
						flag = false;
					boolean isAck = false;
					if (mChannelListener != null)
						isAck = mChannelListener.onPushPlugin(
								custompluginitem, customTypeId, realSessionId,
								flag);
					int ackResult = isAck ? 0 : 1;
					ackPluginMessage(
							wxcd,
							WXType.WXPluginMsgType.plugin_msg,
							imNtfImmessage.getMsgId(),
							custompluginitem.getPluginid(),
							custompluginitem.getItemid(),
							strOriginalSenderId,
							wxcd.getId(),
							appId,
							(byte) ackResult);
					break;
				}

				// Binary plugin notice. It is unpacked directly as a NotifyPlugin, delivered as
				// plugin_msg, and acked with its own plugin and item ids.
				case 4: {
					byte data[] = imNtfImmessage.getMessage();
					NotifyPlugin pluginitem = new NotifyPlugin();
					pluginitem.unpackData(data);
					int eFlag = pluginitem.getExtraFlag();
					CrashReporter.d(TAG, (new StringBuilder())
							.append("ImNtfImmessage flag:").append(eFlag)
							.append(",dingdong:").append(flag)
							.append(" eFlag=").append(eFlag).toString());
					if (eFlag == 2 && pluginitem.getPluginid() == 1L)
						flag = false;
					boolean isAck = mChannelListener.onPushPlugin(pluginitem,
							WXType.WXPluginMsgType.plugin_msg.getValue(),
							realSessionId, flag);
					int ackResult = isAck ? 0 : 1;
					ackPluginMessage(
							wxcd,
							WXType.WXPluginMsgType.plugin_msg,
							imNtfImmessage.getMsgId(),
							pluginitem.getPluginid(),
							pluginitem.getItemid(),
							strOriginalSenderId,
							wxcd.getId(),
							appId,
							(byte) ackResult);
					break;
				}

				// Operation plugin notice. It works like type 4, but is delivered and acked as
				// operation_msg and skips the extra-flag check.
				case 5: {
					byte operationPlugin[] = imNtfImmessage.getMessage();
					NotifyPlugin operationPluginNty = new NotifyPlugin();
					operationPluginNty.unpackData(operationPlugin);
					boolean ack = mChannelListener.onPushPlugin(
							operationPluginNty,
							WXType.WXPluginMsgType.operation_msg.getValue(),
							realSessionId, flag);
					int ackResult = ack ? 0 : 1;
					ackPluginMessage(
							wxcd,
							WXType.WXPluginMsgType.operation_msg,
							imNtfImmessage.getMsgId(),
							operationPluginNty.getPluginid(),
							operationPluginNty.getItemid(),
							strOriginalSenderId,
							wxcd.getId(),
							appId,
							(byte) ackResult);
					break;
				}

				// Order-status notice. Only NotifyMessage type 1 is read, as JSON whose
				// message_content holds order_id, seller_nick and order_status. The nick gets the
				// account prefix from AccountUtils. Nothing is acked, and a missing key is only
				// logged.
				case 6: {
					NotifyMessage notifyMessage = new NotifyMessage();
					if (notifyMessage.unpackData(imNtfImmessage.getMessage()) == 0) {
						String orderMessage = notifyMessage.getMessage();
						if (notifyMessage.getType() == 1) {
							try {
								JSONObject messageContent = new JSONObject(
										orderMessage)
										.getJSONObject("message_content");
								mChannelListener.onOrderStatusChange(
										messageContent.getLong("order_id"),
										AccountUtils.addTaobaoPrefix(messageContent
												.getString("seller_nick")),
										messageContent.getInt("order_status"));
							} catch (JSONException e) {
								CrashReporter.e("WxException",
										e.getMessage(), e);
							}
						}
					}
					break;
				}

				// Template notice. ack starts true and is cleared when msgSubType is present and
				// not 65, when parseNotify returns null, or when the plugin type is not 3, 4 or 6.
				// Only a still-true ack reaches the listener, whose answer then sets the ack
				// result.
				case 25: {
					byte imNtfCustomBytes[] = imNtfImmessage.getMessage();
					String strImNtfCustomBytes = new String(imNtfCustomBytes);
					boolean ack = true;
					if (strImNtfCustomBytes != null)
						try {
							JSONObject object = new JSONObject(
									strImNtfCustomBytes);
							if (object.has("msgSubType")) {
								int subMsgType = object.getInt("msgSubType");
								if (subMsgType != 65) {
									ack = false;
									CrashReporter
											.e(TAG,
													"msgSubType!=65\u7684\u6d88\u606f\u5df2\u88ab\u4e22\u6389");
								}
							}
						} catch (JSONException e1) {
							CrashReporter.e("WxException",
									e1.getMessage(), e1);
						}
					NotifyPlugin notifyPlugin = TemplatePacker.parseNotify(
							strImNtfCustomBytes, imNtfImmessage.getMsgId());
					if (notifyPlugin == null)
						ack = false;
					int pluginType = 0;
					if (notifyPlugin != null)
						pluginType = notifyPlugin.getPluginType();
					if (ack && pluginType != 3 && pluginType != 4
							&& pluginType != 6) {
						ack = false;
						CrashReporter
								.e(TAG,
										(new StringBuilder())
												.append("biztype=")
												.append(pluginType)
												.append("\u7684\u6d88\u606f\u5df2\u88ab\u4e22\u6389")
												.toString());
					}
					if (ack) {
						String sendIdWithPrefix = imNtfImmessage.getSendId();
						String sendId = AccountUtils
								.stripPrefix(sendIdWithPrefix);
						// Type 6 plugins keep the full prefixed sender id. The numeric sub id is
						// parsed from the stripped id, so a prefixed id ending in 7 gives plugin
						// id 7.
						if (pluginType == 6)
							notifyPlugin.setSendId(sendIdWithPrefix);
						int subid;
						try {
							subid = Integer.parseInt(sendId);
						} catch (NumberFormatException e2) {
							CrashReporter.e(TAG,
									"received a bad format submsg.");
							// A non-numeric sub id returns at once, so this message is never
							// acked.
							return;
						}
						notifyPlugin.setPluginid(subid);
						int typeid = WXType.WXPluginMsgType.plugin_msg
								.getValue();
						// Type 4 maps the sub id through withFlag and stays a plugin message.
						// Types 3 and 6 keep the raw sub id under the operation and
						// operation-special types.
						if (pluginType == 4) {
							notifyPlugin
									.setPluginid(CustomNotifyParser
											.withFlag(subid));
						} else if (pluginType == 3) {
							typeid = WXType.WXPluginMsgType.operation_msg
									.getValue();
							notifyPlugin.setPluginid(subid);
						} else if (pluginType == 6) {
							typeid = WXType.WXPluginMsgType.operation_special_msg
									.getValue();
							notifyPlugin.setPluginid(subid);
						}
						notifyPlugin.setNotifyTime(imNtfImmessage
								.getSendTime());
						ack = mChannelListener.onPushPlugin(notifyPlugin,
								typeid, realSessionId, flag);
					}
					// The ack is always typed plugin_msg, whatever typeid the listener received.
					// No ack is sent when no plugin could be parsed.
					int ackResult = ack ? 0 : 1;
					if (notifyPlugin != null)
					ackPluginMessage(
							wxcd,
							WXType.WXPluginMsgType.plugin_msg,
							imNtfImmessage.getMsgId(),
							notifyPlugin.getPluginid(),
							notifyPlugin.getItemid(),
							strOriginalSenderId,
							wxcd.getId(),
							appId,
							(byte) ackResult);
					break;
				}

				// System notice, handled only when a plugin was parsed and the sender's system sub
				// id equals the fixed literal below. The ack carries plugin id -1 and item id "0",
				// with result 0 when the listener accepts and 1 otherwise. Notices that do not
				// match get no ack.
				case 24: {
					byte pubdata[] = imNtfImmessage.getMessage();
					String notifyPluginNoTify = new String(pubdata);
					CrashReporter.d(TAG, notifyPluginNoTify);
					NotifyPlugin base = NotifyParser.parse(notifyPluginNoTify);
					if (base != null
							&& AccountUtils
									.getSysMsgSubId(
											imNtfImmessage.getSendId())
									.equals("wxdese"))
						if (mChannelListener
								.onPushPlugin(
										base,
										WXType.WXPluginMsgType.system_msg
												.getValue(),
										realSessionId, flag))
							ackPluginMessage(
									wxcd,
									WXType.WXPluginMsgType.system_msg,
									imNtfImmessage.getMsgId(),
									-1L,
									"0",
									strOriginalSenderId,
									wxcd.getId(),
									appId,
									(byte) 0);
						else
							ackPluginMessage(
									wxcd,
									WXType.WXPluginMsgType.system_msg,
									imNtfImmessage.getMsgId(),
									-1L,
									"0",
									strOriginalSenderId,
									wxcd.getId(),
									appId,
									(byte) 1);
					break;
				}

				// Custom operation notice. It is delivered and acked as operation_msg with the
				// unpacked plugin and item ids.
				case 8: {
					byte customPlugin[] = imNtfImmessage.getMessage();
					NotifyPlugin customPluginNty = new NotifyPlugin();
					customPluginNty.unpackData(customPlugin);
					int type2 = WXType.WXPluginMsgType.operation_msg
							.getValue();
					boolean ack = mChannelListener.onPushPlugin(
							customPluginNty, type2, realSessionId, flag);
					int ackResult = ack ? 0 : 1;
					ackPluginMessage(
							wxcd,
							WXType.WXPluginMsgType.operation_msg,
							imNtfImmessage.getMsgId(),
							customPluginNty.getPluginid(),
							customPluginNty.getItemid(),
							strOriginalSenderId,
							wxcd.getId(),
							appId,
							(byte) ackResult);
					break;
				}

				// Contact-sync notice. Only the message id and send time are delivered, with
				// notify false, and nothing is acked.
				case 17: {
					String syncSenderId = imNtfImmessage.getSendId();
					if (syncSenderId != null) {
						MessageItem syncMsgItem = new MessageItem(
								imNtfImmessage.getMsgId());
						syncMsgItem.setTime(imNtfImmessage.getSendTime());
						mChannelListener.onPushSyncContactMsg(syncSenderId,
								syncMsgItem, false);
					}
					break;
				}

				// Device message. parseDeviceMessage returns null when unpacking fails or the
				// service type is not 10001, and then nothing is delivered or acked. Accepted
				// items are pushed with flag forced to false.
				case 32: {
					MessageItem messageItem = parseDeviceMessage(
							imNtfImmessage.getMessage(),
							imNtfImmessage.getMsgId(),
							imNtfImmessage.getSendId(),
							imNtfImmessage.getNickName(),
							imNtfImmessage.getSendTime());
					if (messageItem != null) {
						List<MessageItem> list = new ArrayList<MessageItem>();
						list.add(messageItem);
						boolean isAck = mChannelListener.onPushMessage(
								imNtfImmessage.getSendId(), list, appId,
								realSessionId, false);
						int ackResult = isAck ? 0 : 1;
						reqConfirmMessage(
								wxcd,
								imNtfImmessage.getMsgId(),
								strOriginalSenderId,
								appId,
								(byte) ackResult);
					}
					break;
				}

				// Read-report notice: JSON with a msgs array of uuid and time, plus toid. Each
				// entry becomes a bare MessageItem, and any malformed field abandons the whole
				// notice.
				case 33: {
					String content = new String(
							imNtfImmessage.getMessage());
					CrashReporter.i(
							TAG,
							(new StringBuilder())
									.append("imNtfImmessage msgReallyReaded ")
									.append("ServerMsgReadedFlag content = ")
									.append(content).toString());
					try {
						JSONObject object = new JSONObject(content);
						JSONArray msgArray = object.getJSONArray("msgs");
						List<IMsg> messageItemList = new ArrayList<IMsg>();
						for (int i = 0; i < msgArray.length(); i++) {
							MessageItem item = new MessageItem();
							item.setMsgId(msgArray.getJSONObject(i).getLong(
									"uuid"));
							item.setTime(msgArray.getJSONObject(i).getInt(
									"time"));
							messageItemList.add(item);
						}
						mChannelListener.onMsgReallyReaded(messageItemList,
								object.getString("toid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

				// Unknown message types are logged with a stack trace and get no ack.
				default:
					CrashReporter.w(TAG,
							(new StringBuilder()).append(
									"ImNtfImmessage type unknown")
									.append(imNtfImmessage.getMsgType())
									.toString(), new RuntimeException());
					break;
				}
				break;
			}

			// Tribe notification. The operation name and data string go to dispatchTribeMsg, with
			// the context's own app id as appId and the packet's appId as biz id.
			case 16908545: {
				CrashReporter.i(TAG, "ImNtfTribe coming!");
				ImNtfTribe tribe = new ImNtfTribe();
				if (tribe.unpackData(body) != 0) {
					CrashReporter.w(TAG, "ImNtfTribe unpack fail",
							new RuntimeException());
					return;
				}
				String operation = tribe.getOperation();
				String data = tribe.getData();
				dispatchTribeMsg(wxcd, operation,
						data, wxcd.mAppId, appId, realSessionId, flag);
				break;
			}

			// Room message notice. Only MpcsNtfMessage type 0 reaches the listener.
			case 218234885: {
				CrashReporter.i(TAG, "MpcsNtfMessage coming!");
				MpcsNtfMessage mpcsNtfMessage = new MpcsNtfMessage();
				if (mpcsNtfMessage.unpackData(body) != 0) {
					CrashReporter.w(TAG, "MpcsNtfMessage unpack fail",
							new RuntimeException());
					return;
				}
				if (mpcsNtfMessage.getMsgType() == 0)
					mChannelListener.onRoomMessageNotify(
							mpcsNtfMessage.getRoomId(), realSessionId, flag);
				break;
			}

			// Room creation. The room info supplies member times, message times and the member
			// list for onCreateRoom.
			case 218234881: {
				CrashReporter.i(TAG, "MpcsNtfCreateroom msg coming!");
				MpcsNtfCreateroom mpcsNtfCreateroom = new MpcsNtfCreateroom();
				if (mpcsNtfCreateroom.unpackData(body) != 0) {
					CrashReporter.w(TAG, "MpcsNtfCreateroom unpack fail",
							new RuntimeException());
					return;
				} else {
					RoomInfo roomInfo = mpcsNtfCreateroom.getInfo();
					mChannelListener.onCreateRoom(
							mpcsNtfCreateroom.getRoomId(),
							mpcsNtfCreateroom.getCreater(),
							roomInfo.getMemberTimes(), roomInfo.getMsgTimes(),
							roomInfo.getMemberList());
					break;
				}
			}

			// Room member change, forwarded field by field along with the session key and flag.
			case 218235137: {
				CrashReporter.i(TAG, "MpcsNtfUsersts coming!");
				MpcsNtfUsersts mpcsNtfUsersts = new MpcsNtfUsersts();
				if (mpcsNtfUsersts.unpackData(body) != 0) {
					CrashReporter.w(TAG, "MpcsNtfUsersts unpack fail",
							new RuntimeException());
					return;
				} else {
					mChannelListener.onRoomMemberChange(
							mpcsNtfUsersts.getRoomId(),
							mpcsNtfUsersts.getNickName(),
							mpcsNtfUsersts.getFromId(),
							mpcsNtfUsersts.getInviter(),
							mpcsNtfUsersts.getType(),
							mpcsNtfUsersts.getMemberTimes(), realSessionId, flag);
					break;
				}
			}

			// Service-mode responses. Both are reported as onNtfEsSysMsg type 0, with timestamp
			// and onService as decimal strings. A failed unpack or retcode on the get-mode
			// response drops it. A failed retcode on the change-mode response still reports, with
			// timestamp 0 and onService set to FALLBACK.
			case 16777332:
			case 16777345: {
				long timestamp = 0L;
				long onService = 0L;
				if (cmdId == 16777345) {
					ImRspEhelpGetSrvMode imRspEhelpGetSrvMode = new ImRspEhelpGetSrvMode();
					if (imRspEhelpGetSrvMode.unpackData(body) != 0) {
						CrashReporter.e(TAG,
								"ImRspEhelpGetSrvMode unpackData err");
						return;
					}
					if (imRspEhelpGetSrvMode.getRetcode() != 0) {
						CrashReporter.e(TAG,
								(new StringBuilder())
										.append("ImRspEhelpGetSrvMode retcode err=")
										.append(imRspEhelpGetSrvMode
												.getRetcode())
										.toString());
						return;
					}
					timestamp = imRspEhelpGetSrvMode.getTimestamp();
					onService = imRspEhelpGetSrvMode.getOnServer();
				} else if (cmdId == 16777332) {
					ImRspEhelpChgSrvMode imRspEhelpChgSrvMode = new ImRspEhelpChgSrvMode();
					if (imRspEhelpChgSrvMode.unpackData(body) != 0) {
						CrashReporter.e(TAG,
								"ImRspEhelpChgSrvMode unpackData err");
						return;
					}
					if (imRspEhelpChgSrvMode.getRetcode() != 0) {
						CrashReporter.e(TAG,
								(new StringBuilder())
										.append("ImRspEhelpChgSrvMode retcode err=")
										.append(imRspEhelpChgSrvMode
												.getRetcode()).toString());
						onService = EhelpConstants.ServiceMode.FALLBACK;
					} else {
						timestamp = imRspEhelpChgSrvMode.getTimestamp();
						onService = imRspEhelpChgSrvMode.getOnServer();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("timestamp",
						(new StringBuilder()).append(timestamp).toString());
				bundle.putString("onService",
						(new StringBuilder()).append(onService).toString());
				mChannelListener.onNtfEsSysMsg(0, bundle);
				break;
			}

			// Offline message response. When handleOfflineMsg returns false, the listener still
			// receives empty message maps. In that case the body is tried as a NotifyPlugin only
			// to apply the extra-flag rule to flag. onFinishPushOfflineMsg follows for every
			// non-null body, whether delivery succeeded or not.
			case 16777245: {
				CrashReporter.i(TAG, "ImReqOfflinemsg coming");
				if (body != null) {
					boolean ret = handleOfflineMsg(wxcd, body, wxcd.mAppId,
							appId, realSessionId, flag);
					if (!ret && mChannelListener != null) {
						try {
							NotifyPlugin customPluginNotify = new NotifyPlugin();
							customPluginNotify.unpackData(body);
							int eFlag = customPluginNotify.getExtraFlag();
							CrashReporter.d(TAG, (new StringBuilder())
									.append("ImReqOfflinemsg flag:")
									.append(eFlag).append(",dingdong:")
									.append(flag).toString());
							if (eFlag == 2
									&& customPluginNotify.getPluginid() == 1L)
								flag = false;
						} catch (Throwable e3) {
							CrashReporter
									.i(TAG,
											(new StringBuilder())
													.append("NotifyPlugin unpackData err=")
													.append(e3.getMessage())
													.append(" \u786e\u8ba4so\u6709\u8fd9\u4e2a\u534f\u8bae\uff1f\uff1f")
													.toString());
						}
						mChannelListener
								.onPushMessages(
										new HashMap<String, List<MessageItem>>(),
										appId, realSessionId, flag);
						mChannelListener
								.onPushPublicMessages(
										new HashMap<String, List<MessageItem>>(),
										realSessionId, flag);
					}
					mChannelListener.onFinishPushOfflineMsg();
				}
				break;
			}

			// Operation tip. The inner type picks the payload decoder, and none of these branches
			// sends an ack.
			case android.R.id.custom: {
				CrashReporter.i(TAG, "ImNtfOperationtip msg coming!");
				ImNtfOperationtip notifyOperation = new ImNtfOperationtip();
				if (notifyOperation.unpackData(body) != 0) {
					CrashReporter.w(TAG, "ImNtfOperationtip unpack fail",
							new RuntimeException());
					return;
				}
				int msgType = notifyOperation.getMsgType();
				byte data1[] = notifyOperation.getMessage();
				CrashReporter.i(TAG, (new StringBuilder()).append(
						"ImNtfOperationtip msg type").append(msgType)
						.toString());
				switch (msgType) {
				case 0:
					break;

				case 1: {
					NotifyContactOperate notifyContactOperate = new NotifyContactOperate();
					notifyContactOperate.unpackData(data1);
					mChannelListener.onContactNotify(
							notifyContactOperate.getOptype(),
							notifyContactOperate.getPeerId(),
							notifyContactOperate.getPeerName(),
							notifyContactOperate.getMessage(), realSessionId,
							flag);
					break;
				}

				case 2: {
					NotifyPlugin notifyPluginSingle = new NotifyPlugin();
					notifyPluginSingle.unpackData(data1);
					int eFlag = notifyPluginSingle.getExtraFlag();
					CrashReporter.d(TAG, (new StringBuilder())
							.append("ImNtfOperationtip flag:").append(eFlag)
							.append(",dingdong:").append(flag)
							.append(" eFlag=").append(eFlag).toString());
					if (eFlag == 2 && notifyPluginSingle.getPluginid() == 1L)
						flag = false;
					mChannelListener.onPushPlugin(notifyPluginSingle,
							WXType.WXPluginMsgType.plugin_msg.getValue(),
							realSessionId, flag);
					break;
				}

				case 3: {
					FriendRecommendList friendRecommendList = new FriendRecommendList();
					friendRecommendList.unpackData(data1);
					mChannelListener.onRecommendFriend(
							friendRecommendList.getItems(), realSessionId, flag);
					break;
				}

				// The group-operation payload is read through a PackCodec. A PackException is
				// logged and the notice is dropped.
				case 4: {
					NotifyGroupOperate notifyGroupOperate = new NotifyGroupOperate();
					PackCodec packCodec = new PackCodec();
					packCodec.resetInBuff(data1);
					try {
						notifyGroupOperate.unpackData(packCodec);
						if (mChannelListener != null)
							mChannelListener.onNtfGroupOperate(
									notifyGroupOperate.getOptype(),
									notifyGroupOperate.getGroupInfo(),
									notifyGroupOperate.getTimestamp());
					} catch (PackException e2) {
						CrashReporter.e(TAG, "", e2);
					}
					break;
				}
				default:
					CrashReporter.w(TAG,
							(new StringBuilder()).append(
									"ImNtfOperationtip type unknown")
									.append(msgType).toString(), new RuntimeException());
					break;
				}
				break;
			}

			// Common notice keyed by operation name, compared ignoring case. The filter and
			// security operations need a msgid in the JSON data.
			case android.R.id.textAssist: {
				CrashReporter.i(TAG, "ImNtfCommon coming!");
				if (body != null)
					try {
						ImNtfCommon imNtfCommon = new ImNtfCommon();
						if (imNtfCommon.unpackData(body) == 0
								&& (imNtfCommon.getOperation()
										.equalsIgnoreCase("message_filter") || imNtfCommon
										.getOperation()
										.equalsIgnoreCase("message_security"))) {
							JSONObject jsonObject = new JSONObject(
									imNtfCommon.getData());
							// message_filter with at least one tip reports security level 1, and
							// without tips it is a plain filter. message_security always reports
							// level 2, even with an empty tip list.
							if (jsonObject != null
									&& jsonObject.has("msgid")) {
								long msgId = jsonObject.optLong("msgid");
								List<String> securityTips = getSecurityTips(jsonObject);
								if (imNtfCommon.getOperation().equalsIgnoreCase(
										"message_filter")) {
									if (securityTips.size() > 0)
										mChannelListener.onMsgSecurity(msgId,
												wxcd.getId(), securityTips, 1);
									else
										mChannelListener.onMsgFilter(msgId,
												wxcd.getId());
								} else {
									mChannelListener.onMsgSecurity(msgId,
											wxcd.getId(), securityTips, 2);
								}
							}
						}
						// need_auth_check needs sessionid, msgid and toid all present. toid is
						// normalized before onNeedAuthCheck.
						if (imNtfCommon.getOperation().equalsIgnoreCase(
								"need_auth_check")) {
							JSONObject jsonObject = new JSONObject(
									imNtfCommon.getData());
							if (jsonObject != null
									&& jsonObject.has("sessionid")
									&& jsonObject.has("msgid")
									&& jsonObject.has("toid")) {
								String sessionid = jsonObject
										.optString("sessionid");
								long msgId = jsonObject.optLong("msgid");
								String id = AccountUtils
										.normalizeId(jsonObject
												.optString("toid"));
								if (id != null && sessionid != null)
									mChannelListener.onNeedAuthCheck(msgId, id,
											sessionid);
							}
						} else {
							CrashReporter.e(TAG,
									"unpackData ImNtfCommon error");
						}
					} catch (JSONException e) {
						CrashReporter.w(TAG, e);
					} catch (Exception e) {
						CrashReporter.e(TAG, e.toString());
					}
				break;
			}

			// ImNtfEsSysMsg notice. Every map entry is copied into a Bundle, with keys and values
			// cast to String. A null or empty map is logged and not delivered.
			case android.R.id.autofill: {
				ImNtfEsSysMsg imNtfEsSysMsg = new ImNtfEsSysMsg();
				if (imNtfEsSysMsg.unpackData(body) != 0) {
					CrashReporter.e(TAG, "ImNtfEsSysMsg unpackData err");
					return;
				}
				Map info = imNtfEsSysMsg.getInfo();
				if (info != null && !info.isEmpty()) {
					Iterator iterator = info.entrySet().iterator();
					Bundle sysMsgBundle = new Bundle();
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();
						sysMsgBundle.putString((String) entry.getKey(),
								(String) entry.getValue());
					}
					mChannelListener.onNtfEsSysMsg(imNtfEsSysMsg.getType(),
							sysMsgBundle);
					break;
				}
				CrashReporter.e(TAG, "ImNtfEsSysMsg getInfo is err");
				break;
			}

			// Read-times response. Entries are sorted into tribe, public and other lists by
			// contact, each built with the context's own app id as biz id. All four listener calls
			// report success as retcode == 0.
			case 16777745: {
				CrashReporter.i(TAG, "ImReqReadTimes coming!");
				if (body != null) {
					ImRspReadTimes imRspReadTimes = new ImRspReadTimes();
					if (imRspReadTimes.unpackData(body) == 0) {
						List<ReadTimes> readList = imRspReadTimes.getReadTimesList();
						if (readList != null) {
							List<ReadTimeItem> tribeReadItemList = new ArrayList<ReadTimeItem>();
							List<ReadTimeItem> readItemList = new ArrayList<ReadTimeItem>();
							List<ReadTimeItem> publicReadItemList = new ArrayList<ReadTimeItem>();
							Iterator iterator = readList.iterator();
							do {
								if (!iterator.hasNext())
									break;
								ReadTimes readTimes = (ReadTimes) iterator.next();
								if (readTimes != null) {
									String contact = readTimes.getContact();
									// Tribe contacts carry the chntribe prefix. The built item's
									// message id is written back onto readTimes before the full
									// list is built again below.
									if (contact.startsWith("chntribe")) {
										ReadTimeItem readtimeItem = buildReadTimeItem(
												wxcd, readTimes, wxcd.mAppId);
										if (readtimeItem != null) {
											tribeReadItemList.add(readtimeItem);
											if (readtimeItem.This() != null)
												readTimes.setMsgId(readtimeItem
														.This().getMsgId());
										}
									} else if (AccountUtils.isPublicId(contact)) {
										ReadTimeItem readtimeItem = buildReadTimeItem(
												wxcd, readTimes, wxcd.mAppId);
										if (readtimeItem != null)
											publicReadItemList.add(readtimeItem);
									} else {
										ReadTimeItem readtimeItem = buildReadTimeItem(
												wxcd, readTimes, wxcd.mAppId);
										if (readtimeItem != null)
											readItemList.add(readtimeItem);
									}
								}
							} while (true);
							// onMessageReadTimeRsp receives a second, separate build of every
							// entry in the response list.
							mChannelListener.onMessageReadTimeRsp(
									buildReadTimeItems(wxcd,
											imRspReadTimes.getReadTimesList(),
											wxcd.mAppId), imRspReadTimes.getRetcode());
							mChannelListener.onMessageReadTimes(readItemList,
									imRspReadTimes.getRetcode() == 0);
							mChannelListener.onTribeMessageReadTimes(
									tribeReadItemList, imRspReadTimes.getRetcode() == 0);
							mChannelListener.onPubMessageReadTimes(
									publicReadItemList, imRspReadTimes.getRetcode() == 0);
						}
					}
				}
				break;
			}

			// Single read notice. It is first delivered as a built ReadTimeItem, then again by
			// contact kind. For chntribe contacts only an all-digit remainder is reported, as a
			// tribe id. Public ids go to onPubMessageReadTime, prefixed ids are normalized, and an
			// empty contact goes straight to onMessageReadTime.
			case 16908818: {
				CrashReporter.i(TAG, "ImNtfMessageRead coming!");
				ImNtfMessageRead imNtfMessageRead = new ImNtfMessageRead();
				if (imNtfMessageRead.unpackData(body) == 0) {
					ReadTimeItem readtimeItem = buildReadTimeItem(wxcd,
							imNtfMessageRead.getReadTimes(), wxcd.mAppId);
					if (readtimeItem != null)
						mChannelListener
								.onMessageReadTimeNotify(readtimeItem);
					ReadTimes readTimes = imNtfMessageRead.getReadTimes();
					if (readTimes != null) {
						String contact = readTimes.getContact();
						int timestamp = readTimes.getTimestamp();
						if (!TextUtils.isEmpty(contact))
							if (contact.startsWith("chntribe")) {
								String tripeId = contact.replaceFirst("chntribe",
										"");
								if (TextUtils.isDigitsOnly(tripeId))
									mChannelListener.onTribeMessageReadTime(
											Long.valueOf(tripeId), timestamp);
							} else if (AccountUtils.isPublicId(contact)) {
								mChannelListener.onPubMessageReadTime(contact,
										timestamp);
							} else {
								contact = AccountUtils.isPrefixedId(contact) ? AccountUtils
										.normalizeId(contact) : contact;
								mChannelListener.onMessageReadTime(contact,
										timestamp);
							}
						else
							mChannelListener.onMessageReadTime(contact,
									timestamp);
					}
				}
				break;
			}

			// Logon-info response. Each session is reported through notifyLogonSessionInfo, and an
			// empty or missing list is only logged.
			case 67108865: {
				CrashReporter.i(TAG, "ImReqGetLogonInfo coming!");
				if (body != null) {
					ImRspGetLogonInfo imRspGetLogonInfo = new ImRspGetLogonInfo();
					if (imRspGetLogonInfo.unpackData(body) == 0) {
						List<LogonSessionInfo> infoList = imRspGetLogonInfo
								.getSessionList();
						if (infoList == null || infoList.size() <= 0)
							CrashReporter
									.w(TAG,
											(new StringBuilder())
													.append("ImReqGetLogonInfo infoList error infoList=")
													.append(infoList)
													.toString());
						else
						for (LogonSessionInfo info : infoList)
							notifyLogonSessionInfo(mChannelListener, info);

					} else {
						CrashReporter.e(
								TAG,
								"unpackData ImRspGetLogonInfo error");
					}
				}
				break;
			}
			default:
				CrashReporter.w(TAG,
						(new StringBuilder()).append(
								"doAction cmd unknown").append(cmdId).toString());
				break;
			}
		} catch (DeadObjectException e) {
			// DeadObjectException is a subclass of RemoteException, so its handler has to come
			// first to be reached. Both handlers log and abandon the packet.
			CrashReporter.w(TAG, e);
		} catch (RemoteException e) {
			CrashReporter.w(TAG, e);
		}
	}

	/**
	 * Collects the ntf_msg text of every tip object. It skips entries that are not objects,
	 * objects without ntf_msg, and texts for which FileNameUtil.isIgnored is true. The result
	 * is never null.
	 */
	private List<String> getSecurityTips(JSONObject jsonObject) {
		List<String> securityTips = new ArrayList<String>();
		if (jsonObject.has("tips")) {
			JSONArray tipsArray = jsonObject.optJSONArray("tips");
			for (int i = 0; i < tipsArray.length(); i++) {
				JSONObject tipsJSONObject = tipsArray.optJSONObject(i);
				if (tipsJSONObject != null && tipsJSONObject.has("ntf_msg")) {
					String tips = tipsJSONObject.optString("ntf_msg");
					if (!FileNameUtil.isIgnored(tips))
						securityTips.add(tips);
				}
			}

		}
		return securityTips;
	}

	/**
	 * Builds a single MessageItem, for service type 10001 only, copying sub type, data, sender,
	 * nick, time and service type onto it. Other service types and unpack failures return null.
	 */
	private MessageItem parseDeviceMessage(byte deviceMsgBlob[], long msgId,
			String senderId, String senderName, long timestamp) {
		ImDeviceMsg deviceMessage = new ImDeviceMsg();
		if (deviceMessage.unpackData(deviceMsgBlob) != 0) {
			CrashReporter.e(TAG, (new StringBuilder())
					.append("deviceMessage unpackData fails:").append(msgId)
					.toString());
			return null;
		}
		int serviceType = deviceMessage.getServiceType();
		if (serviceType == 10001) {
			int subType = deviceMessage.getSubType();
			MessageItem messageItem = new MessageItem(msgId);
			messageItem.setSubType(subType);
			messageItem.setContent(deviceMessage.getData());
			messageItem.This(senderId);
			messageItem.of(senderName);
			messageItem.setTime(timestamp);
			messageItem.thing(serviceType);
			return messageItem;
		} else {
			return null;
		}
	}

	/**
	 * Returns true when an invite or tribe batch was accepted and acked, or when a PC status or
	 * other operation was forwarded. An unknown or null operation name makes valueOf throw
	 * IllegalArgumentException or NullPointerException, and the method returns false with no ack.
	 */
	private boolean dispatchTribeMsg(WXContextDefault wxcd, String operation,
			String data, int appId, int bizId, String realSessionId,
			boolean bDingdong) throws RemoteException {
		boolean ret = false;
		IChannelListener service = wxcd.mChannelListener;
		if (service == null) {
			CrashReporter.w(TAG,
					"notifyTribeMsg, but channel listener is null.");
			return ret;
		}
		WXType.WXTribeOperation opt = null;
		try {
			opt = WXType.WXTribeOperation.valueOf(
					WXType.WXTribeOperation.class, operation);
		} catch (IllegalArgumentException e) {
			return ret;
		} catch (NullPointerException e) {
			return ret;
		}
		// The raw data is logged only when IMChannel.This is true; nothing else depends on this
		// block.
		if (IMChannel.This) {
			CrashReporter.d(TAG, (new StringBuilder())
					.append("notifyTribeMsg:").append(data)
					.append(" operation=").append(operation).toString());
			if (data.contains("\"atflag\":0")
					|| data.contains("\"atflag\":1")
					|| data.contains("\"atflag\":2")) {
				CrashReporter.d("@tribe", (new StringBuilder())
						.append("notifyTribeMsg:").append(data)
						.append(" operation=").append(operation).toString());
			}
		}
		// When IMChannel.acknowledge() returns 100, every operation except PCOnlineStatusNotify is
		// dropped here without an ack.
		if (IMChannel.acknowledge() == 100
				&& !opt.equals(WXType.WXTribeOperation.PCOnlineStatusNotify)) {
			CrashReporter.i(TAG, "notifyTribeMsg return false");
			return ret;
		}
		// Invite. Manager and recommender ids are decoded with Base64Util, and the invite is acked
		// only when onTribeInvite returns true.
		if (opt.equals(WXType.WXTribeOperation.inviteTribe)) {
			GroupInviteInfo group = new GroupInviteInfo();
			group.unpackData(data);
			if (service.onTribeInvite(group.getTid(),
					group.getName(),
					Base64Util.fetchDecodeLongUserId(group.getManager()),
					Base64Util.fetchDecodeLongUserId(group.getRecommender()),
					group.getValidateCode(), realSessionId, bDingdong)) {
				reqAckTribeMsg(wxcd, opt, group.getAckId(), appId,
						bizId);
				ret = true;
			} else {
				CrashReporter.w(TAG, "listener is null");
			}
		} else if (opt.equals(WXType.WXTribeOperation.tribeMsg)) {
			// Tribe message batch. tid and ackId are read here, and unpackTribeMessages parses the
			// same data again to split chat items from system items. The batch is acked once if
			// either listener accepts it.
			MessageBatchHolder batch = new MessageBatchHolder();
			batch.unpackData(data);
			long tribeId = batch.getTid();
			String ackID = batch.getAckId();
			List<MessageItem> messageItems = new ArrayList<MessageItem>();
			ArrayList<MessageItem> tribeSysMessageItems = new ArrayList<MessageItem>();
			unpackTribeMessages(wxcd, opt, data, messageItems,
					tribeSysMessageItems, appId, lastItem);
			// lastItem is replaced with the batch's last chat item only after unpacking, so the
			// batch is processed against the previous batch's last item. An empty batch leaves it
			// unchanged.
			if (messageItems.size() > 0)
				lastItem = messageItems.get(messageItems.size() - 1);
			boolean tribeMsgRet = service.onTribeMessage(tribeId, messageItems,
					realSessionId, bDingdong);
			boolean tribeSysMsgRet = service.onTribeSysMessage(tribeId,
					tribeSysMessageItems, realSessionId, bDingdong);
			if (tribeMsgRet || tribeSysMsgRet) {
				reqAckTribeMsg(wxcd, opt, ackID, appId, bizId);
				ret = true;
			} else {
				ret = false;
			}
		} else if (opt.equals(WXType.WXTribeOperation.PCOnlineStatusNotify)) {
			// PC status: data "0" reports offline, "1" reports online, and any other text returns
			// false. A synthetic session with devtype 0 and app id 6 is then reported.
			byte pcStatus = WXType.WXOnlineState.online.getValue();
			if ("0".equals(data))
				pcStatus = WXType.WXOnlineState.offline.getValue();
			else if ("1".equals(data))
				pcStatus = WXType.WXOnlineState.online.getValue();
			else
				return false;
			LogonSessionInfo sessionInfo = new LogonSessionInfo();
			sessionInfo.setDevtype((byte) 0);
			sessionInfo.setAppId((byte) 6);
			sessionInfo.setStatus(pcStatus);
			notifyLogonSessionInfo(service, sessionInfo);
			return true;
		} else {
			// Other operations. An ackId in the JSON data is acked before the listener is called.
			// Data that is not JSON is ignored and still forwarded to onOtherTribeMsg.
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.has("ackId")) {
					String ackId = jsonObject.getString("ackId");
					reqAckTribeMsg(wxcd, opt, ackId, appId, bizId);
				}
			} catch (Exception e) {
			}
			if (service != null) {
				service.onOtherTribeMsg(operation, data, appId, bizId,
						realSessionId, bDingdong);
				return true;
			}
		}
		return ret;
	}

	/**
	 * Last chat item of the most recent tribe batch. It is shared by every account through the
	 * single instance and is passed to applyCliExtData for normal tribe messages.
	 */
	private MessageItem lastItem;

	/**
	 * Parses one tribe batch into chat items and system items, routing each JSON entry by msgType.
	 * Either output list may be null to discard that kind. The lastItem parameter is used here,
	 * not the field. A malformed entry is logged and skipped without affecting the others, and
	 * unknown types are only logged.
	 */
	private void unpackTribeMessages(WXContextDefault wxcd,
			WXType.WXTribeOperation opt, String data,
			List<MessageItem> messageItems, List<MessageItem> sysMessageItems,
			int appId, MessageItem lastItem) {
		if (TextUtils.isEmpty(data) || opt == null)
			return;
		if (!opt.equals(WXType.WXTribeOperation.tribeMsg)) {
			CrashReporter.e(TAG,
					"unpackTribeMessages illegal operations");
			return;
		}
		MessageBatchHolder batch = new MessageBatchHolder();
		batch.unpackData(data);
		long tribeId = batch.getTid();
		JSONArray array = batch.getMessages();
		if (array == null)
			return;
		CrashReporter.d(TAG, (new StringBuilder())
				.append("unpackTribeMessages->array:").append(array.toString())
				.toString());
		for (int i = 0, j = array.length(); i < j; i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				int msgType = object.getInt("msgType");
				String cliExtPkg = object.optString("extData");
				if (msgType == WXType.WXTribeMsgType.image.getValue()) {
					// The image packer gets the account's own id encoded by fetchEcodeLongUserId,
					// read from context, so setContext must already have been called.
					ImageMessagePacker msg = new ImageMessagePacker(null,
							Base64Util.fetchEcodeLongUserId(context.getId()),
							tribeId);
					msg.unpackData(object.toString());
					MessageItem messageItem = msg.getMessageItem();
					messageItem.This(batch.getAuthorId());
					applyAtFlag(messageItem, object);
					applyCliExtData(messageItem, cliExtPkg, null);
					if (messageItems != null)
						messageItems.add(messageItem);
					continue;
				}
				// These twelve system types go to sysMessageItems with the batch author id, but
				// without at-flag or ext-data processing.
				if (msgType == WXType.WXTribeMsgType.sysAdd2Tribe.getValue()
						|| msgType == WXType.WXTribeMsgType.sysCloseTribe
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysDelMember
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysQuitTribe
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysManagerChanged
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysDelManager
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysTribeInfoChanged
								.getValue()
						|| msgType == WXType.WXTribeMsgType.updateMemberNick
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysAskJoinTribe
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysRefuseJoin
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysRefuseJoinSpam
								.getValue()
						|| msgType == WXType.WXTribeMsgType.sysRefuseAsk
								.getValue()) {
					TribeSysMessage msg = new TribeSysMessage(msgType);
					msg.unpackData(object.toString());
					MessageItem messageItem = msg.getMessage();
					messageItem.This(batch.getAuthorId());
					if (sysMessageItems != null)
						sysMessageItems.add(messageItem);
					continue;
				}
				if (msgType == WXType.WXTribeMsgType.shareTransparent
						.getValue()) {
					CrashReporter.d(TAG, "tribe shareTransparent");
					TribeShareMessage msg = new TribeShareMessage();
					msg.unpackData(object.toString());
					List<MessageItem> listItem = msg.getItems();
					for (MessageItem item : listItem) {
						item.This(batch.getAuthorId());
						applyAtFlag(item, object);
						applyCliExtData(item, cliExtPkg, null);
					}

					if (messageItems != null)
						messageItems.addAll(listItem);
					continue;
				}
				if (msgType == WXType.WXTribeMsgType.audio.getValue()) {
					CrashReporter.d(TAG, "tribe audio msg");
					AudioMessagePacker msg = new AudioMessagePacker();
					msg.unpackData(object.toString());
					List<MessageItem> listItem = msg.getMessages();
					for (MessageItem item : listItem) {
						item.This(batch.getAuthorId());
						applyAtFlag(item, object);
						applyCliExtData(item, cliExtPkg, null);
					}

					if (messageItems != null)
						messageItems.addAll(listItem);
					continue;
				}
				if (msgType == WXType.WXTribeMsgType.custom.getValue()) {
					CrashReporter.d(TAG, "tribe custom msg");
					TextMessagePacker msg = new TextMessagePacker();
					msg.unpackData(object.toString());
					List<MessageItem> listItem = msg.getMessages();
					for (MessageItem item : listItem) {
						item.This(batch.getAuthorId());
						applyAtFlag(item, object);
						applyCliExtData(item, cliExtPkg, null);
					}

					if (messageItems != null)
						messageItems.addAll(listItem);
					continue;
				}
				// Normal messages. Only these items get lastItem passed to applyCliExtData. For
				// plain text (sub type 0) from anyone but the account itself, each security tip
				// becomes an extra item of sub type -3. All tip items are appended after the
				// packer's items. Example: message id 500 with two tips gives tip ids 501 and 502.
				if (msgType == WXType.WXTribeMsgType.normal.getValue()) {
					GroupMessagePacker msg = new GroupMessagePacker();
					msg.unpackData(object.toString());
					List<MessageItem> listItem = msg.getMessages();
					List<MessageItem> listSecurityTips = new ArrayList<MessageItem>();
					for (MessageItem item : listItem) {
						item.This(batch.getAuthorId());
						applyAtFlag(item, object);
						applyCliExtData(item, cliExtPkg, lastItem);
						if (!item.getAuthorId().equals(wxcd.getId())
								&& item.getSubType() == 0
								&& item.getTips() != null
								&& item.getTips().size() > 0) {
							List<String> tips = item.getTips();
							// tip messages take the ids following their source message
							for (int i1 = 0; i1 < tips.size(); i1++) {
								long msgId = item.getMsgId() + i1 + 1L;
								MessageItem messageItem = new MessageItem(
										msgId);
								messageItem.setTime(item.getTime());
								messageItem.This(item.getAuthorId());
								messageItem.of(item.getAuthorName());
								messageItem.setSubType(-3);
								messageItem.setContent(tips.get(i1));
								listSecurityTips.add(messageItem);
							}
						}
					}
					if (listSecurityTips != null && listSecurityTips.size() > 0)
						listItem.addAll(listSecurityTips);
					if (messageItems != null)
						messageItems.addAll(listItem);
					continue;
				}
				// At-message acks are passed through as the packer returns them, with no author,
				// at-flag or ext data applied.
				if (msgType == WXType.WXTribeMsgType.atMsgAck.getValue()) {
					GroupMessagePacker msg = new GroupMessagePacker();
					msg.unpackData(object.toString());
					List<MessageItem> listItem = msg.getMessages();
					if (messageItems != null)
						messageItems.addAll(listItem);
					continue;
				}
				CrashReporter.e(TAG,
						(new StringBuilder())
								.append("unpackTribeMessages unknow msgType=")
								.append(msgType).toString());
			} catch (JSONException e) {
				CrashReporter.e("WxException", e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads the client ext JSON. from, when present, is handed to The, and the whole object goes
	 * to isReworkedOriginalPicMessageByExtData with item as the reference message. Returns that
	 * call's result, or false for empty or invalid JSON.
	 */
	private boolean applyCliExtData(MessageItem messageItem, String cliExtPkg,
			MessageItem item) {
		boolean b = false;
		if (!TextUtils.isEmpty(cliExtPkg))
			try {
				JSONObject jsonObject = new JSONObject(cliExtPkg);
				if (jsonObject.has("from"))
					messageItem.The(jsonObject.optString("from"));
				b = OriginalImageRelatedBasicProcesser.isReworkedOriginalPicMessageByExtData(
						messageItem, item, false, jsonObject);
			} catch (JSONException e) {
				CrashReporter.e("WxException", e.getMessage(), e);
			}
		return b;
	}

	/**
	 * Reads the server ext JSON of a text part. security, when present, is passed to of, and the
	 * tips from getSecurityTips are passed to This, as an empty list when there are none. Invalid
	 * JSON is logged and leaves the item unchanged.
	 */
	private void applySrvExtData(MessageItem messageItem, String cliExtPkg) {
		if (!TextUtils.isEmpty(cliExtPkg)) {
			try {
				JSONObject object = new JSONObject(cliExtPkg);
				if (object != null) {
					if (object.has("security")) {
						int security = object.optInt("security");
						messageItem.of(security);
					}
					messageItem.This(getSecurityTips(object));
				}
			} catch (JSONException e) {
				CrashReporter.e("WxException", e.getMessage(), e);
			}
		}
	}

	/**
	 * Forwards app id, device type and status to onOtherPlatformLoginStateChange. Null info does
	 * nothing. Exceptions, RemoteException included, are logged and swallowed.
	 */
	private void notifyLogonSessionInfo(IChannelListener service,
			LogonSessionInfo info) {
		try {
			if (info != null)
				if (service != null)
					service.onOtherPlatformLoginStateChange(info.getAppId(),
							info.getDevtype(), info.getStatus());
				else
					CrashReporter.e(TAG,
							"handleLogonSessionInfo service is null");
		} catch (Exception e) {
			CrashReporter.e("WxException", e.getMessage(), e);
		}
	}

	/**
	 * Turns the parts of one message body into MessageItems with consecutive ids starting at
	 * baseMsgId. Skipped parts use no id. Example: base 100, a text part with two tips and then an
	 * image part give ids 100, 101, 102 and 103.
	 */
	private List<MessageItem> unpackMessages(WXContextDefault wxcd, long baseMsgId,
			long timestamp, String senderId, String senderName,
			List<MsgItem> messageList, boolean bOffline) {
		List<MessageItem> msgs = new ArrayList<MessageItem>();
		if (messageList == null)
			return msgs;
		// blank text parts are only dropped when the body also carries a non-text part
		boolean hasNotMsg = false;
		Iterator<?> itrNot = messageList.iterator();
		do {
			if (!itrNot.hasNext())
				break;
			MsgItem item = (MsgItem) itrNot.next();
			if (item != null && item.getSubType() != 0) {
				hasNotMsg = true;
				break;
			}
		} while (true);
		Iterator<MsgItem> itrMsg = messageList.iterator();
		do {
			if (!itrMsg.hasNext())
				break;
			MsgItem item = itrMsg.next();
			// A part is skipped when it is null, has no data, or has bit 0 of its receiver flag
			// clear. Example: flag 3 passes and flag 2 is skipped.
			if (item == null || item.getData() == null
					|| (item.getReceiverFlag() & 1) != 1)
				continue;
			String content = new String(item.getData());
			if (hasNotMsg && isBlank(content)) {
				CrashReporter.d(TAG, "content trim");
				continue;
			}
			MessageItem messageItem;
			byte subtype = item.getSubType();
			// every part, and every security tip after it, takes the next message id
			if (subtype == 20) {
				messageItem = new CardMessageItem(baseMsgId++);
			} else if (subtype == 13) {
				messageItem = new PublicPlatMsg(baseMsgId++);
			} else if (subtype == 65) {
				messageItem = new TemplateMsg(baseMsgId++);
			} else if (subtype == 52) {
				messageItem = new ProfileMessageItem(baseMsgId++);
			} else if (subtype == 55) {
				messageItem = new ShareMsg(baseMsgId++);
			} else {
				messageItem = new MessageItem(baseMsgId++);
			}
			messageItem.setTime(timestamp);
			messageItem.This(senderId);
			messageItem.of(senderName);
			messageItem.setSubType(item.getSubType());
			messageItem.setImagePreviewUrl(item.getUrl());
			messageItem.setPlayTime(item.getPlayTime());
			messageItem.setFileSize(item.getFileSize());
			messageItem.setContent(content);
			messageItem.setBlob(item.getData());
			// Client ext data applies to every part. Server ext data, which supplies the security
			// tips, applies only to text parts (sub type 0).
			applyCliExtData(messageItem, item.getCliExtData(), null);
			if (subtype == 0)
				applySrvExtData(messageItem, item.getSrvExtData());
			switch (subtype) {
			// Sub types 1 and 4 rework the item as an image, using the content text.
			case 1:
				messageItem.setContent(content);
				OriginalImageRelatedBasicProcesser.reworkImageMessageItem(messageItem,
						content, false);
				break;

			case 4:
				OriginalImageRelatedBasicProcesser.reworkImageMessageItem(messageItem,
						content, false);
				break;

			case 6: {
				String url = item.getUrl();
				if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
				}
				break;
			}

			// Sub type 7 content is JSON holding md5 and a URL-encoded origfile, and the item's
			// content becomes the file name from FileNameUtil.getFileName. A JSON error skips the
			// part after its id was already taken.
			case 7: {
				String md5 = null;
				String finalImagePath = null;
				try {
					JSONObject imageJson = new JSONObject(content);
					md5 = imageJson.getString("md5");
					String origfile = URLDecoder.decode(
							imageJson.getString("origfile"));
					finalImagePath = FileNameUtil.getFileName(origfile);
				} catch (JSONException e) {
					CrashReporter.w(TAG, "ww image json", e);
					CrashReporter.e("WxException", e.getMessage(), e);
					continue;
				}
				if (md5 != null && finalImagePath != null) {
					messageItem.setContent(finalImagePath);
					OriginalImageRelatedBasicProcesser.reworkImageMessageItem(messageItem,
							finalImagePath, false);
					messageItem.thing(md5);
				}
				break;
			}

			case 8:
				FileNameUtil.applyName(content, messageItem);
				break;

			// Card, share and profile parts drop the raw blob only when their packer returns 0.
			// Otherwise the blob set above stays on the item.
			case 20: {
				byte blob[] = item.getData();
				CardMessageParser cardPacker = new CardMessageParser(
						(ICardPackerMessage) messageItem);
				int ret = cardPacker.unpackBytes(blob);
				if (ret == 0)
					messageItem.setBlob(null);
				break;
			}
			case 55: {
				SharePacker sharePacker = new SharePacker((ISharePackerMsg) messageItem);
				int shareRet = sharePacker.unpackData(content);
				if (shareRet == 0)
					messageItem.setBlob(null);
				break;
			}

			// A template part whose unpack fails is discarded, and its id is not reused.
			case 65: {
				TemplatePacker templatePacker = new TemplatePacker(
						(ITemplatePackerMsg) messageItem);
				int templateResult = templatePacker.unpackData(content);
				if (templateResult == 0)
					messageItem.setBlob(null);
				else
					messageItem = null;
				break;
			}
			case 52: {
				ProfileCardPacker profileCardPacker = new ProfileCardPacker(
						(IProfileCardPackerMessage) messageItem);
				int result = profileCardPacker.unpackData(content);
				if (result == 0)
					messageItem.setBlob(null);
				break;
			}
			default:
				break;
			}
			if (subtype == 65 && messageItem == null)
				continue;
			msgs.add(messageItem);
			// Tip items follow their source part and take the next ids. They are made only for
			// text parts from someone other than the account itself, and an exception here is
			// logged without losing the part already added.
			try {
				if (!senderId.equals(wxcd.getId())
						&& subtype == 0
						&& messageItem.getTips() != null
						&& messageItem.getTips().size() > 0) {
					List<String> tips = messageItem.getTips();
					for (int i = 0; i < tips.size(); i++) {
						MessageItem item2 = new MessageItem(baseMsgId++);
						item2.setTime(timestamp);
						item2.This(senderId);
						item2.of(senderName);
						item2.setSubType(-3);
						item2.setContent(tips.get(i));
						msgs.add(item2);
					}

				}
			} catch (Exception e) {
				CrashReporter.e("WxException", e.getMessage(), e);
			}
		} while (true);
		return msgs;
	}

	/**
	 * Unpacks the body bytes and numbers the parts from the message id. Returns null when there is
	 * no body. For type 16 the sender becomes the account's own id decoded by
	 * fetchDecodeLongUserId, so those messages count as sent by the account.
	 */
	private List<MessageItem> unpackMessageBody(WXContextDefault wxcd,
			ImNtfImmessage imNtfImmessage) {
		byte aMsgBlob[] = imNtfImmessage.getMessage();
		if (aMsgBlob == null)
			return null;
		List<MessageItem> messageItems = null;
		MessageBody msgBody = new MessageBody();
		msgBody.unpackData(aMsgBlob);
		if (imNtfImmessage.getMsgType() == 16)
			messageItems = unpackMessages(wxcd, imNtfImmessage.getMsgId(),
					imNtfImmessage.getSendTime(), Base64Util
							.fetchDecodeLongUserId(wxcd.getId()),
					imNtfImmessage.getNickName(),
					msgBody.getMessageList(), false);
		else
			messageItems = unpackMessages(wxcd, imNtfImmessage.getMsgId(),
					imNtfImmessage.getSendTime(), imNtfImmessage.getSendId(),
					imNtfImmessage.getNickName(),
					msgBody.getMessageList(), false);
		return messageItems;
	}

	/**
	 * Delivers one offline JSON page. retcode must be 0, and a missing rsp_data counts as success
	 * with nothing sent. Entries are sorted by msgType into per-sender chat maps, plugin lists,
	 * rooms, recommendations and contact notices, and each group then goes to the listener.
	 * Returns true if any listener call accepted something. The page is acked with nextSyncKey
	 * only then, and only when no entry carried a biz id other than PA P2P.
	 */
	private boolean unpackOfflineMsgs(WXContextDefault wxcd, JSONObject jsonObject,
			long nextSyncKey, int appId, int bizId, String realSessionId,
			boolean notify) {
		if (IMChannel.This)
			CrashReporter.d(TAG,
					(new StringBuilder()).append("unpackOfflineMsg")
							.append(jsonObject).toString());
		IChannelListener service = wxcd.mChannelListener;
		if (service == null) {
			CrashReporter.w(TAG,
					"unpackOfflineMSg, but channel listener is null.");
			return false;
		}
		boolean ret = false;
		try {
			int iret = jsonObject.getInt("retcode");
			if (iret != 0) {
				CrashReporter.w(TAG,
						(new StringBuilder()).append("offline json ret=")
								.append(iret).toString());
				return false;
			}
			if (!jsonObject.has("rsp_data")) {
				return true;
			}
			JSONArray rspData = jsonObject.getJSONArray("rsp_data");
			if (rspData != null) {
				// Linked maps keep senders in first-seen order, which is the reverse of rsp_data
				// because the loop runs backwards. aOffLineMsgMap holds ordinary senders and
				// offLineMsgMap public ones.
				Map<String, List<MessageItem>> aOffLineMsgMap = new LinkedHashMap<String, List<MessageItem>>();
				Map<String, List<MessageItem>> offLineMsgMap = new LinkedHashMap<String, List<MessageItem>>();
				Map<String, List<MessageItem>> contactSyncMsgMap = new LinkedHashMap<String, List<MessageItem>>();
				List<NotifyPlugin> offLinePluginList = new ArrayList<NotifyPlugin>();
				List<NotifyPlugin> offLineOperationPluginList = new ArrayList<NotifyPlugin>();
				List<NotifyPlugin> offLineSysMsgList = new ArrayList<NotifyPlugin>();
				Set<String> rooms = new HashSet<String>();
				List<Object> recommendList = new ArrayList<Object>();
				Map<String, NotifyContactOperate> aContactNotifys = new HashMap<String, NotifyContactOperate>();
				boolean roomOrTribeHandled = false;
				// set when any message belongs to a biz other than PA P2P; such batches are not acked here
				boolean havePriorityPush = false;
				// Stays 1 while every item so far is silent. Any non-silent chat part, or any
				// plugin, room, recommendation, contact or tribe entry, sets it to 0.
				int notifyFlag = 1;
				// Entries that are not JSON objects are skipped. A missing data, loginId, gmtSend,
				// msgType or msgId field throws JSONException and ends the page with false, before
				// any grouped list is delivered or acked.
				for (int i = rspData.length() - 1; i >= 0; i--) {
					JSONObject msgObject = rspData.optJSONObject(i);
					if (msgObject == null)
						continue;
					String data = msgObject.getString("data");
					String nickName = null;
					if (msgObject.has("nickname"))
						nickName = msgObject.getString("nickname");
					if (nickName != null) {
						// nickname and loginId are both decoded with PayloadDecoder, and the
						// sender then also through fetchDecodeLongUserId.
						byte nickbasedata[] = PayloadDecoder.decode(nickName.getBytes(), 0);
						nickName = new String(nickbasedata);
					}
					// bizId is overwritten by each entry that carries one. The last entry
					// processed, the first in rsp_data order, therefore decides the biz id used
					// for delivery and for the ack.
					if (msgObject.has("bizId")) {
						bizId = msgObject.getInt("bizId");
						if (bizId != WXType.MsgCollectionType.Biz_PAMSG_P2P
								.getValue())
							havePriorityPush = true;
					}
					String sender = msgObject.getString("loginId");
					if (sender != null) {
						byte senderbasedata[] = PayloadDecoder.decode(sender.getBytes(), 0);
						sender = new String(senderbasedata);
						sender = Base64Util.fetchDecodeLongUserId(sender);
					}
					long timestamp = msgObject.getLong("gmtSend");
					int msgType = msgObject.getInt("msgType");
					long msgId = msgObject.getLong("msgId");
					// Contact-sync entries (17) keep only the id and the send time divided by
					// 1000, so gmtSend 5000 becomes 5. Only one of them survives, chosen later by
					// pickLatestSyncContact.
					if (msgType == 17) {
						sender = AccountUtils.normalizeId(sender);
						List<MessageItem> aliSyncMessageItems = contactSyncMsgMap
								.get(sender);
						List<MessageItem> messageItems = new ArrayList<MessageItem>();
						MessageItem syncMsgItem = new MessageItem(msgId);
						syncMsgItem.setTime(timestamp / 1000L);
						messageItems.add(syncMsgItem);
						if (aliSyncMessageItems != null)
							aliSyncMessageItems.addAll(messageItems);
						else
							contactSyncMsgMap.put(sender, messageItems);
						continue;
					}
					byte msgBody[] = null;
					try {
						// A payload that PayloadDecoder rejects skips only this entry.
						msgBody = PayloadDecoder.decode(data.getBytes(), 0);
					} catch (IllegalArgumentException e) {
						CrashReporter.e("WxException", e.getMessage(), e);
						continue;
					}
					CrashReporter.d(TAG, (new StringBuilder())
							.append("msgType").append(msgType).toString());
					switch (msgType) {
					// Offline template notices accept plugin types 3 and 4 only, so type 6,
					// accepted on the live path, is dropped here. Type 4 goes to the plugin list
					// with the sub id mapped by withFlag, and type 3 goes to the operation list
					// with the raw sub id.
					case 25: {
						boolean ack = true;
						String strImNtfCustomBytes = new String(msgBody);
						if (strImNtfCustomBytes != null)
							try {
								JSONObject object = new JSONObject(data);
								if (object.has("msgSubType")) {
									int subMsgType = object.getInt("msgSubType");
									if (subMsgType != 65) {
										ack = false;
										CrashReporter
												.e(TAG,
														"msgSubType!=65\u7684\u6d88\u606f\u5df2\u88ab\u4e22\u6389");
									}
								}
							} catch (JSONException e2) {
								CrashReporter.e("WxException",
										e2.getMessage(), e2);
							}
						NotifyPlugin notifyPlugin = TemplatePacker.parseNotify(
								strImNtfCustomBytes, msgId);
						if (notifyPlugin == null)
							ack = false;
						int pluginType = 0;
						if (notifyPlugin != null)
							pluginType = notifyPlugin.getPluginType();
						if (ack && pluginType != 3 && pluginType != 4) {
							ack = false;
							CrashReporter
									.e(TAG,
											(new StringBuilder())
													.append("biztype=")
													.append(pluginType)
													.append("\u7684\u6d88\u606f\u5df2\u88ab\u4e22\u6389")
													.toString());
						}
						if (ack) {
							String sendIdWithPrefix = sender;
							String sendId = AccountUtils
									.stripPrefix(sendIdWithPrefix);
							int subid;
							try {
								subid = Integer.parseInt(sendId);
							} catch (NumberFormatException e2) {
								CrashReporter.e(TAG,
										"received a bad format submsg.");
								// A non-numeric sub id skips this entry without touching the
								// others.
								continue;
							}
							notifyPlugin.setPluginid(subid);
							notifyPlugin.setNotifyTime((int) (timestamp / 1000L));
							if (pluginType == 4) {
								notifyPlugin.setPluginid(CustomNotifyParser
										.withFlag(subid));
								if (offLinePluginList != null)
									offLinePluginList.add(notifyPlugin);
							} else if (pluginType == 3) {
								notifyPlugin.setPluginid(subid);
								if (offLineOperationPluginList != null)
									offLineOperationPluginList
											.add(notifyPlugin);
							}
						}
						break;
					}

					// Chat entries. This(true) is called on every item, and the loop's update step
					// clears notifyFlag at the first non-silent sub type. Items are appended to
					// the sender's existing list, so several entries from one sender are merged.
					case 0:
					case 16: {
						sender = AccountUtils.normalizeId(sender);
						MessageBody msgBody2 = new MessageBody();
						msgBody2.unpackData(msgBody);
						List<MessageItem> aOffLineMessageItems = unpackMessages(
								wxcd, msgId, timestamp / 1000L, sender,
								nickName, msgBody2.getMessageList(), true);
						MessageItem messageItem;
						for (Iterator<?> iterator = aOffLineMessageItems.iterator(); iterator
								.hasNext(); notifyFlag = notifyFlag != 0
								&& !MsgTypeUtils
										.isSilentType(messageItem.getSubType()) ? 0
								: notifyFlag) {
							messageItem = (MessageItem) iterator.next();
							messageItem.This(true);
						}

						if (AccountUtils
								.isPublicId(sender)) {
							List<MessageItem> offLineMessageItems = offLineMsgMap
									.get(sender);
							if (offLineMessageItems != null)
								offLineMessageItems
										.addAll(aOffLineMessageItems);
							else
								offLineMsgMap.put(sender,
										aOffLineMessageItems);
						} else {
							List<MessageItem> offLineMessageItems = aOffLineMsgMap
									.get(sender);
							if (offLineMessageItems != null)
								offLineMessageItems
										.addAll(aOffLineMessageItems);
							else
								aOffLineMsgMap.put(sender,
										aOffLineMessageItems);
						}
						break;
					}
					case 21: {
						NotifyPlugin customPluginNotify = CustomNotifyParser
								.parse(new String(msgBody));
						if (customPluginNotify == null)
							break;
						String customsubid = AccountUtils
								.getSubMsgId(sender);
						int subId = 0;
						try {
							subId = Integer.parseInt(customsubid);
						} catch (NumberFormatException e) {
							CrashReporter.e(TAG,
									"received a bad format submsg.");
							continue;
						}
						// As on the live path, sub id 0 goes to the operation list with plugin id
						// 0. Other sub ids go to the plugin list with the id mapped through
						// withFlag.
						customPluginNotify.setNotifyTime((int) (timestamp / 1000L));
						if (subId == 0) {
							customPluginNotify.setPluginid(subId);
							if (offLineOperationPluginList != null)
								offLineOperationPluginList
										.add(customPluginNotify);
						} else {
							customPluginNotify.setPluginid(CustomNotifyParser
									.withFlag(subId));
							if (offLinePluginList != null)
								offLinePluginList.add(customPluginNotify);
						}
						break;
					}

					case 4: {
						notifyFlag = 0;
						NotifyPlugin customPluginItem = new NotifyPlugin();
						customPluginItem.unpackData(msgBody);
						if (offLinePluginList != null)
							offLinePluginList.add(customPluginItem);
						break;
					}

					case 8: {
						notifyFlag = 0;
						NotifyPlugin notifyPlugin = new NotifyPlugin();
						notifyPlugin.unpackData(msgBody);
						if (offLineOperationPluginList != null)
							offLineOperationPluginList.add(notifyPlugin);
						break;
					}

					// Room entry. The sender is the room id and is always added to rooms. Type 1
					// also creates the room from creater, memberTimes and memberList, and a true
					// answer marks the page as handled even when no message listener accepts.
					case 2: {
						String roomMessage = new String(msgBody);
						JSONObject roomMessageMassageJson = new JSONObject(
								roomMessage);
						int type = roomMessageMassageJson.getInt("type");
						rooms.add(sender);
						if (type == 1) {
							String creater = roomMessageMassageJson
									.getString("creater");
							int memberTimes = roomMessageMassageJson
									.getInt("memberTimes");
							JSONArray memberList = roomMessageMassageJson
									.getJSONArray("memberList");
							ArrayList<RoomUserInfo> userInfoList = new ArrayList<RoomUserInfo>();
							if (memberList != null) {
								int size = memberList.length();
								for (int i1 = 0; i1 < size; i1++) {
									JSONObject userInfoJson = memberList
											.optJSONObject(i1);
									if (userInfoJson == null) {
										continue;
									}
									String userId = userInfoJson
											.getString("userid");
									String nickname = userInfoJson
											.getString("nickname");
									RoomUserInfo userInfo = new RoomUserInfo();
									userInfo.setUserId(userId);
									userInfo.setNickName(nickname);
									userInfoList.add(userInfo);
								}

							}
							if (service.onCreateRoom(sender,
									creater, memberTimes, 0L, userInfoList))
								roomOrTribeHandled = true;
						}
						notifyFlag = 0;
						break;
					}
					case 5: {
						notifyFlag = 0;
						FriendRecommendList recommendInfoList = new FriendRecommendList();
						recommendInfoList.unpackData(msgBody);
						recommendList.addAll(recommendInfoList.getItems());
						break;
					}
					case 1: {
						notifyFlag = 0;
						NotifyContactOperate notifyContactOperate = new NotifyContactOperate();
						notifyContactOperate.unpackData(msgBody);
						aContactNotifys.put(sender, notifyContactOperate);
						break;
					}
					// Tribe entry. operation and opData go to dispatchTribeMsg with dingdong true
					// only for app id 2, and roomOrTribeHandled takes that call's result.
					case 6: {
						JSONObject groupMessageJson = new JSONObject(new String(
								msgBody));
						String operation = groupMessageJson
								.getString("operation");
						String opData = groupMessageJson.getString("opData");
						roomOrTribeHandled = dispatchTribeMsg(wxcd, operation,
								opData, appId, bizId, realSessionId, appId == 2);
						notifyFlag = 0;
						break;
					}
					// System entries are kept only when the sender's system sub id equals the
					// fixed literal. Their notify time is in seconds.
					case 24: {
						NotifyPlugin base = NotifyParser.parse(new String(
								msgBody));
						if (base == null)
							break;
						base.setNotifyTime((int) (timestamp / 1000L));
						if (AccountUtils.getSysMsgSubId(sender)
								.equals("wxdese") && offLineSysMsgList != null)
							offLineSysMsgList.add(base);
						break;
					}
					// Device entries join the ordinary sender map, so they reach the listener
					// through onPushMessages together with chat items.
					case 32: {
						sender = AccountUtils.normalizeId(sender);
						MessageItem messageItem = parseDeviceMessage(msgBody,
								msgId, sender, nickName, timestamp / 1000L);
						if (messageItem != null) {
							messageItem.This(true);
							List<MessageItem> deviceMessageItems = new ArrayList<MessageItem>();
							deviceMessageItems.add(messageItem);
							List<MessageItem> offLineMessageItems = aOffLineMsgMap
									.get(sender);
							if (offLineMessageItems != null)
								offLineMessageItems
										.addAll(deviceMessageItems);
							else
								aOffLineMsgMap.put(sender,
										deviceMessageItems);
						}
						break;
					}
					default:
						break;
					}
				}
				// Delivery order is fixed: chats, public chats, plugins, operation plugins, system
				// plugins, rooms, one contact sync, then contact notices. After onPushMessages,
				// each later call can only raise ret to true.
				ret = false;
				if (service != null) {
					// batches holding anything but silent messages notify only on app 2
					if (notifyFlag == 0)
						if (appId == 2)
							notify = true;
						else
							notify = false;
					// When onPushMessages answers false, the page still counts as handled if a
					// room or tribe entry was handled.
					if (service.onPushMessages(aOffLineMsgMap, bizId,
							realSessionId, notify))
						ret = true;
					else
						ret = roomOrTribeHandled;
					if (service.onPushPublicMessages(offLineMsgMap,
							realSessionId, notify))
						ret = true;
					if (service.onPushPlugins(offLinePluginList,
							WXType.WXPluginMsgType.plugin_msg.getValue(),
							realSessionId, notify))
						ret = true;
					if (service.onPushPlugins(
							offLineOperationPluginList,
							WXType.WXPluginMsgType.operation_off_msg
									.getValue(), realSessionId, notify))
						ret = true;
					if (service.onPushPlugins(offLineSysMsgList,
							WXType.WXPluginMsgType.system_msg.getValue(),
							realSessionId, notify))
						ret = true;
					if (service.onRoomsMessageNotify(new ArrayList<String>(
							rooms), realSessionId, notify))
						ret = true;
					String contactSyncId = pickLatestSyncContact(contactSyncMsgMap);
					if (contactSyncId != null) {
						List<MessageItem> syncMessageItems = contactSyncMsgMap
								.get(contactSyncId);
						if (syncMessageItems != null
								&& !syncMessageItems.isEmpty()
								&& service.onPushSyncContactMsg(contactSyncId,
										syncMessageItems.get(0), true))
							ret = true;
					}
					for (Iterator<Map.Entry<String, NotifyContactOperate>> iterator3 = aContactNotifys
							.entrySet().iterator(); iterator3.hasNext();) {
						Map.Entry<String, NotifyContactOperate> entry = iterator3
								.next();
						NotifyContactOperate notifyContactOperate = entry
								.getValue();
						if (service.onContactNotify(
								notifyContactOperate.getOptype(),
								notifyContactOperate.getPeerId(),
								notifyContactOperate.getPeerName(),
								notifyContactOperate.getMessage(),
								realSessionId, notify))
							ret = true;
					}
				}
				// The ack uses the ackGet operation, with nextSyncKey and the biz id left over
				// from the entry loop.
				if (ret && !havePriorityPush) {
					reqOfflineAck(wxcd, nextSyncKey, appId, bizId, "ackGet");
				}
				return ret;
			}
		} catch (JSONException e1) {
			CrashReporter.w(TAG, e1);
			CrashReporter.e("WxException", e1.getMessage(), e1);
		} catch (RemoteException e1) {
			CrashReporter.w(TAG, e1);
			CrashReporter.e("WxException", e1.getMessage(), e1);
		}
		return false;
	}

	/**
	 * Finds the contact whose sync message has the largest time, removes every other sync message,
	 * and removes contacts whose lists become empty. A tie keeps the first one found in map order,
	 * because the comparison is strict. Example: A with time 8 and B with times 3 and 9 leaves
	 * only B's time-9 item and returns B. A null or empty map returns null.
	 */
	private String pickLatestSyncContact(
			Map<String, List<MessageItem>> contactSyncMsgMap) {
		String latestContact = null;
		CrashReporter.d(TAG, "yiqiu.wang removeContactSyncMsgs");
		if (contactSyncMsgMap == null || contactSyncMsgMap.isEmpty())
			return latestContact;
		Map<String, List<MessageItem>> removeMap = new HashMap<String, List<MessageItem>>();
		long maxRefTime = 0L;
		MessageItem finalMsg = null;
		for (Iterator<Map.Entry<String, List<MessageItem>>> iterator = contactSyncMsgMap
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, List<MessageItem>> item = iterator
					.next();
			List<MessageItem> messageList = item.getValue();
			List<MessageItem> removeList = new ArrayList<MessageItem>();
			for (Iterator<MessageItem> iterator1 = messageList.iterator(); iterator1
					.hasNext();) {
				MessageItem message = iterator1.next();
				removeList.add(message);
				if (maxRefTime < message.getTime()) {
					maxRefTime = message.getTime();
					latestContact = item.getKey();
					finalMsg = message;
				}
			}

			if (!removeList.isEmpty())
				removeMap.put(item.getKey(), removeList);
		}

		if (removeMap.isEmpty()) {
			return latestContact;
		} else {
			// keep only the newest sync message across all contacts
			for (Iterator<Map.Entry<String, List<MessageItem>>> iterator2 = removeMap
					.entrySet().iterator(); iterator2.hasNext();) {
				Map.Entry<String, List<MessageItem>> entry = iterator2
						.next();
				List<MessageItem> msgItemList = entry.getValue();
				String contact = entry.getKey();
				for (Iterator<MessageItem> iterator3 = msgItemList.iterator(); iterator3
						.hasNext();) {
					MessageItem item = iterator3.next();
					List<MessageItem> list = contactSyncMsgMap.get(contact);
					if (!item.equals(finalMsg)) {
						list.remove(item);
						CrashReporter.d(TAG, "yiqiu.wang remove "
								+ item.getContent() + " " + item.getAuthorId());
					}
					// A contact whose list empties is removed from the map at once, and the inner
					// loop stops for it.
					if (list.isEmpty()) {
						contactSyncMsgMap.remove(contact);
						break;
					}
				}

			}

			CrashReporter.d(TAG, "yiqiu.wang lastMessage"
					+ finalMsg.getContent() + " " + finalMsg.getAuthorId());
			CrashReporter.d(TAG, "yiqiu.wang removeContactSyncMsgs over");
			return latestContact;
		}
	}

	/**
	 * Counts null, empty, and text made only of spaces, newlines, carriage returns and tabs as
	 * blank. Other whitespace, such as form feeds, counts as content. Example: " \t\n" is blank.
	 */
	private boolean isBlank(String txt) {
		if (txt == null)
			return true;
		txt = txt.replace(" ", "").replace("\n", "").replace("\r", "")
				.replace("\t", "");
		return txt.length() == 0;
	}

	/**
	 * Confirms receipt of a chat message. A MsgStatus of received is wrapped in a MsgAck of type 0
	 * carrying ackResult, then sent as message type 18 to the original sender under the message's
	 * id through command 16777249.
	 */
	private void reqConfirmMessage(WXContextDefault wxcd, long msgId, String senderId,
			int appId, byte ackResult) {
		MsgStatus msgStatus = new MsgStatus();
		msgStatus.setStatus(WXType.WXMsgState.received.getValue());
		byte msgStatusBlob[] = msgStatus.packData();
		MsgAck msgAck = new MsgAck();
		msgAck.setType((byte) 0);
		msgAck.setMessage(msgStatusBlob);
		msgAck.setAckResult(ackResult);
		byte msgAckBlob[] = packAck(msgAck);
		ImReqSendimmessage reqSendMsg = new ImReqSendimmessage(wxcd.mAppId);
		reqSendMsg.setMsgId(msgId);
		reqSendMsg.setTargetId(senderId);
		reqSendMsg.setType((byte) 0);
		reqSendMsg.setMsgType((byte) 18);
		reqSendMsg.setMessage(msgAckBlob);
		InetIO.getInstance().asyncCall(
				wxcd.getAccount(),
				16777249,
				reqSendMsg.packData(),
				10,
				wxcd.mAppId,
				appId,
				1,
				null);
		CrashReporter.i(TAG, "reqConfirmMessage invalid");
	}

	private byte[] packAck(MsgAck msgAck) {
		byte rawdata[] = msgAck.packData();
		return rawdata;
	}

	/**
	 * Acks a plugin notice in the same way as reqConfirmMessage. Here the MsgAck type is
	 * ackSubType's value, and its body is a NotifyPluginAck with the item id, the plugin id
	 * narrowed to int, and the account's own id.
	 */
	private void ackPluginMessage(WXContextDefault wxcd, WXType.WXPluginMsgType ackSubType,
			long msgId, long pluginId, String itemId, String senderId,
			String self, int appId, byte ackResult) {
		NotifyPluginAck notifyPluginAck = new NotifyPluginAck();
		notifyPluginAck.setItemid(itemId);
		notifyPluginAck.setPluginid((int) pluginId);
		notifyPluginAck.setUid(self);
		byte notifyPluginAckBlob[] = notifyPluginAck.packData();
		MsgAck msgAck = new MsgAck();
		msgAck.setType((byte) ackSubType.getValue());
		msgAck.setMessage(notifyPluginAckBlob);
		msgAck.setAckResult(ackResult);
		byte msgAckBlob[] = packAck(msgAck);
		ImReqSendimmessage sendimmessage = new ImReqSendimmessage(wxcd.mAppId);
		sendimmessage.setMsgId(msgId);
		sendimmessage.setTargetId(senderId);
		sendimmessage.setType((byte) 0);
		sendimmessage.setMsgType((byte) 18);
		sendimmessage.setMessage(msgAckBlob);
		InetIO.getInstance().asyncCall(
				wxcd.getAccount(),
				16777249,
				sendimmessage.packData(),
				10,
				wxcd.mAppId,
				appId,
				1,
				null);
		CrashReporter.i(TAG, "ackPluginMessage invalid");
	}

	/**
	 * Acks a tribe operation. A TribeAckRequest naming the original operation and ackId is wrapped
	 * in an ImReqTribe with operation tribeAck and sent through command 16777473, with appId and
	 * bizId passed as given.
	 */
	private void reqAckTribeMsg(WXContextDefault wxcd, WXType.WXTribeOperation operation,
			String ackId, int appId, int bizId) {
		TribeAckRequest packer = new TribeAckRequest();
		packer.setOperation(operation.name());
		packer.setAckId(ackId);
		ImReqTribe imReqTribe = new ImReqTribe();
		imReqTribe.setOperation(WXType.WXTribeOperation.tribeAck.name());
		imReqTribe.setReqData(packer.packData());
		InetIO.getInstance().asyncCall(
				wxcd.getAccount(),
				16777473,
				imReqTribe.packData(),
				10,
				appId,
				bizId,
				1,
				null);
		CrashReporter.i(TAG, "reqAckTribeMsg");
	}

	/**
	 * Acks an offline page by sending a new offline request with the given operation, lastMsgTime
	 * set to nextSyncKey and count 0, on the same command id that offline responses arrive on. A
	 * JSON error sends an empty request string.
	 */
	private void reqOfflineAck(WXContextDefault wxcd, long nextSyncKey, int appId,
			int bizId, String operatetion) {
		CrashReporter.i(TAG,
				"ackOfflineMsg lastTime:" + nextSyncKey);
		JSONObject reqOfflineMsgReq = new JSONObject();
		String sReqOfflineMsg;
		try {
			reqOfflineMsgReq.put("lastMsgTime",
					String.valueOf(nextSyncKey));
			reqOfflineMsgReq.put("count", "0");
			reqOfflineMsgReq.put("bizIds", String.valueOf(bizId));
			reqOfflineMsgReq.put("domain", "tb,cn,en");
			sReqOfflineMsg = reqOfflineMsgReq.toString();
		} catch (JSONException e) {
			sReqOfflineMsg = "";
			CrashReporter.e("WxException", e.getMessage(), e);
		}
		ImReqOfflinemsg imReqOfflineMsg = new ImReqOfflinemsg();
		imReqOfflineMsg.setReqData(sReqOfflineMsg);
		imReqOfflineMsg.setOperation(operatetion);
		InetIO.getInstance().asyncCall(
				wxcd.getAccount(),
				16777245,
				imReqOfflineMsg.packData(),
				10,
				appId,
				bizId,
				1,
				null);
		CrashReporter.i(TAG, "reqOfflineMsg");
	}

	/**
	 * Accepts only the get and get2 operations, with retcode 0 and non-empty rsp data, and
	 * leftCount and lastTime are required fields. lastTime becomes the sync key for the ack, and a
	 * leftCount above 0 is reported through onOfflineMessageMore after delivery. Any failure
	 * returns false, which makes doAction send empty maps.
	 */
	private boolean handleOfflineMsg(WXContextDefault wxcd, byte body[], int appId,
			int bizId, String realSessionId, boolean notify) {
		IChannelListener service = wxcd.mChannelListener;
		if (body == null || service == null) {
			CrashReporter
					.w(TAG,
							"handleOfflineMsg, but data == null or channel listener == null.");
			return false;
		}
		ImRspOfflinemsg cmd = new ImRspOfflinemsg();
		if (cmd.unpackData(body) != 0) {
			CrashReporter.w(TAG, "ImRspOfflinemsg unpack fail",
					new RuntimeException());
			return false;
		}
		if (cmd.getRetcode() != 0
				|| TextUtils.isEmpty(cmd.getOperations()))
			CrashReporter.w(TAG,
					"imRspOfflinmsg retcode fail" + cmd.getRetcode()
							+ "opreation" + cmd.getOperations(),
					new RuntimeException());
		else if ("get".equals(cmd.getOperations())
				|| "get2".equals(cmd.getOperations())) {
			if (!TextUtils.isEmpty(cmd.getRspData())) {
				String rspData = cmd.getRspData();
				try {
					JSONObject offlineJSONObject = new JSONObject(rspData);
					int leftCount = offlineJSONObject.getInt("leftCount");
					long lastTime = offlineJSONObject.getLong("lastTime");
					boolean ret = unpackOfflineMsgs(wxcd, offlineJSONObject, lastTime, appId,
							bizId, realSessionId, notify);
					if (leftCount > 0)
						service.onOfflineMessageMore(leftCount,
								lastTime);
					return ret;
				} catch (JSONException e2) {
					CrashReporter.e("WxException", e2.getMessage(), e2);
				} catch (Exception e2) {
					CrashReporter.e("WxException", e2.getMessage(), e2);
				}
			}
		}
		return false;
	}

	/**
	 * Builds a ReadTimeItem. A chntribe contact loses its prefix and gets This(true), a prefixed
	 * id is normalized, and others stay as they are; last message time, count and timestamp are
	 * copied. The last message is parsed as a tribe batch when thing() is true and bytes exist, or
	 * through fetchLastMessage for system and public contacts. Null times gives null.
	 */
	private ReadTimeItem buildReadTimeItem(WXContextDefault wxcd, ReadTimes times, int bizId) {
		if (times == null)
			return null;
		ReadTimeItem readtimeItem = new ReadTimeItem();
		String contact = times.getContact();
		if (!TextUtils.isEmpty(contact))
			if (contact.startsWith("chntribe")) {
				readtimeItem.This(contact.replaceFirst("chntribe", ""));
				readtimeItem.This(true);
			} else if (AccountUtils.isPrefixedId(contact))
				readtimeItem.This(AccountUtils
						.normalizeId(contact));
			else
				readtimeItem.This(contact);
		readtimeItem.This(times.getLastmsgTime());
		readtimeItem.thing(times.getMsgCount());
		readtimeItem.This(times.getTimestamp());
		if (readtimeItem.thing() && times.getLastMessage() != null)
			readtimeItem.This(parseLastTribeMessage(wxcd, times, bizId));
		else if (AccountUtils.isSysMsgId(readtimeItem.getContact())
				|| AccountUtils.isPublicId(readtimeItem.getContact()))
			readtimeItem.This(fetchLastMessage(wxcd, times, bizId));
		return readtimeItem;
	}

	/**
	 * Wraps the last-message bytes in a synthetic ImNtfImmessage so unpackMessageBody can reuse
	 * the chat path, with the send time narrowed to int. Returns the first item, or null.
	 */
	private MessageItem fetchLastMessage(WXContextDefault wxcd, ReadTimes times, int bizId) {
		ImNtfImmessage imNtfImmessage = new ImNtfImmessage();
		String contact = times.getContact();
		if (!TextUtils.isEmpty(contact))
			if (contact.startsWith("chntribe"))
				contact = contact.replaceFirst("chntribe", "");
			else if (AccountUtils.isPrefixedId(contact))
				contact = AccountUtils.normalizeId(contact);
		imNtfImmessage.setMessage(times.getLastMessage());
		imNtfImmessage.setSendTime((int) times.getLastmsgTime());
		imNtfImmessage.setSendId(contact);
		imNtfImmessage.setMsgId(times.getMsgId());
		List<MessageItem> msgs = unpackMessageBody(wxcd, imNtfImmessage);
		MessageItem messageItem = null;
		if (msgs != null && msgs.size() > 0)
			messageItem = msgs.get(0);
		return messageItem;
	}

	/**
	 * Builds one item per entry, skipping null results. A null list gives an empty result.
	 */
	private List<ReadTimeItem> buildReadTimeItems(WXContextDefault wxcd, List<ReadTimes> dataList,
			int bizId) {
		List<ReadTimeItem> readTimeItemList = new ArrayList<ReadTimeItem>();
		if (dataList != null) {
			for (Iterator<ReadTimes> iterator = dataList.iterator(); iterator
					.hasNext();) {
				ReadTimes readTimes = iterator.next();
				ReadTimeItem readtimeItem = buildReadTimeItem(wxcd, readTimes, bizId);
				if (readtimeItem != null)
					readTimeItemList.add(readtimeItem);
			}
		}
		return readTimeItemList;
	}

	/**
	 * Parses the stored bytes as a tribeMsg batch, discarding system items, and returns the first
	 * chat item or null. The shared lastItem field is passed along as the reference item.
	 */
	private MessageItem parseLastTribeMessage(WXContextDefault wxcd, ReadTimes times, int bizId) {
		List<MessageItem> msgs = new ArrayList<MessageItem>();
		unpackTribeMessages(wxcd,
				WXType.WXTribeOperation.tribeMsg, new String(
						times.getLastMessage()), msgs, null, bizId,
				lastItem);
		MessageItem messageItem = null;
		if (msgs.size() > 0)
			messageItem = msgs.get(0);
		return messageItem;
	}

	/**
	 * Must be called before any tribe image message is unpacked.
	 */
	public void setContext(WXContextDefault context) {
		this.context = context;
	}

	/**
	 * Every tribe item gets darkness(1). When atflag is present, its integer is passed to I, and a
	 * non-integer value is logged and leaves only the darkness setting.
	 */
	private void applyAtFlag(MessageItem messageItem, JSONObject object) {
		messageItem.darkness(1);
		if (object.has("atflag"))
			try {
				messageItem.I(object.getInt("atflag"));
			} catch (JSONException e) {
				CrashReporter.e(TAG, (new StringBuilder())
						.append("error in unpackAtFlag:").append(e.getMessage())
						.toString());
			}
	}
}
