// Stand-in for the IM SDK type WXType (outside code that can't be had).
package com.alibaba.mobileim.channel.constant;

public class WXType {

	public enum MsgCollectionType {
		Biz_WX_OTHER(0), Biz_WX_P2P(1), Biz_WW_P2P(2), Biz_PAMSG_P2P(3);
		private final int value;
		MsgCollectionType(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	public enum WXAppTokenType {
		cloudSync(1), webToken(2), signToken(3);
		private final byte value;
		WXAppTokenType(int value) { this.value = (byte) value; }
		public byte getValue() { return value; }
	}

	public enum WXEnvType {
		online(0), daily(1), pre(2), test(3), sandbox(4), onlineReallot(5), dailyReallot(6);
		private final int value;
		WXEnvType(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	public enum WXInpuState {
		inputStop(0), inputText(1), inputAudio(2);
		private final int value;
		WXInpuState(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	public enum WXLoginState {
		idle(0), logining(1), success(2);
		private final int value;
		WXLoginState(int value) { this.value = value; }
		public int getValue() { return value; }
		public static WXLoginState valueOf(int value) {
			for (WXLoginState s : values())
				if (s.value == value) return s;
			throw new IllegalArgumentException("WXLoginState " + value);
		}
	}

	public enum WXInitState {
		idle(0), success(2);
		private final int value;
		WXInitState(int value) { this.value = value; }
		public int getValue() { return value; }
		public static WXInitState valueOf(int value) {
			for (WXInitState s : values())
				if (s.value == value) return s;
			throw new IllegalArgumentException("WXInitState " + value);
		}
	}

	public enum WXOnlineState {
		offline(0), online(1);
		private final byte value;
		WXOnlineState(int value) { this.value = (byte) value; }
		public byte getValue() { return value; }
		public static WXOnlineState valueOf(int value) {
			for (WXOnlineState s : values())
				if (s.value == value) return s;
			throw new IllegalArgumentException("WXOnlineState " + value);
		}
	}

	public enum WXPwdType {
		password, auth, token, openimToken, ssoToken, trust_token, havana_token, openimid, freeopenim, freeopenimtoken
	}

	public enum WXTribeOperation {
		sendTribeMsg, atReadAck, updateMemberNick, inviteTribe, tribeMsg, tribeAck, PCOnlineStatusNotify
	}

	/** Kinds of plugin notice; an ack names the kind it answers. */
	public enum WXPluginMsgType {
		plugin_msg(1), operation_msg(2), system_msg(3), operation_off_msg(4), operation_special_msg(5);
		private final int value;
		WXPluginMsgType(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	/** A message's delivery state, as a receipt reports it. */
	public enum WXMsgState {
		received(1);
		private final int value;
		WXMsgState(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	public enum WXCommuType {
		commu_null(0);
		private final int value;
		WXCommuType(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	public enum WXDevType {
		androidphone(2);
		private final int value;
		WXDevType(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	/** Tribe message types; the in-process channel's own numbering (1 to 9 content, 20 on system). */
	public enum WXTribeMsgType {
		normal(0), image(1), audio(2), geo(3), custom(4), shareTransparent(5), atMsgAck(6),
		sysAdd2Tribe(20), sysQuitTribe(21), sysDelMember(22), sysCloseTribe(23), sysManagerChanged(24),
		sysDelManager(25), sysTribeInfoChanged(26), updateMemberNick(27), sysAskJoinTribe(28),
		sysRefuseJoin(29), sysRefuseJoinSpam(30), sysRefuseAsk(31);
		private final int value;
		WXTribeMsgType(int value) { this.value = value; }
		public int getValue() { return value; }
		/** The type with this value; an unknown value reads as a normal message. */
		public static WXTribeMsgType valueOf(int value) {
			for (WXTribeMsgType t : values())
				if (t.value == value) return t;
			return normal;
		}
	}

	public enum WxOrderStatus {
		unknown(0);
		private final int value;
		WxOrderStatus(int value) { this.value = value; }
		public static WxOrderStatus valueOf(int value) {
			for (WxOrderStatus s : values())
				if (s.value == value) return s;
			return unknown;
		}
	}
}
