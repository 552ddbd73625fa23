/*
 * Holds seven account-wide chat settings that are set only through the full constructor. There are
 * no getters, so toString is the only way to read them back, and it prints every field.
 */
package unnamed;

public class CommonSettingsModel {
	@Override
	public String toString() {
		// The two push-related flags are printed under the shortened labels "receiveWwPcOL" and
		// "pushWwPcOL", and the two time strings are wrapped in single quotes.
		return "YWCommonSettingsModel{" + "keepOnline=" + keepOnline + 
				", receiveWwPcOL=" + receiveWwPcOnline + 
				", pushWwPcOL=" + pushWwPcOnline +
				", nonPushAtNight=" + nonPushAtNight +
				", msgRemindNoDisturbType=" + msgRemindNoDisturbType +
				", msgRemindNoDisturbTimeStart='" + msgRemindNoDisturbTimeStart + '\'' +
				", msgRemindNoDisturbTimeEnd='" + msgRemindNoDisturbTimeEnd + '\'' +
				'}';
	}

	public CommonSettingsModel() {
	}

	/**
	 * The parameter order differs from the field order: receiveWwPcOnline comes first and
	 * keepOnline second. Swapping these two ints at a call site still compiles.
	 */
	public CommonSettingsModel(int receiveWwPcOnline, int keepOnline,
			int pushWwPcOnline, int nonPushAtNight,
			int msgRemindNoDisturbType, String msgRemindNoDisturbTimeStart,
			String msgRemindNoDisturbTimeEnd) {
		this.receiveWwPcOnline = receiveWwPcOnline;
		this.keepOnline = keepOnline;
		this.pushWwPcOnline = pushWwPcOnline;
		this.nonPushAtNight = nonPushAtNight;
		this.msgRemindNoDisturbType = msgRemindNoDisturbType;
		this.msgRemindNoDisturbTimeStart = msgRemindNoDisturbTimeStart;
		this.msgRemindNoDisturbTimeEnd = msgRemindNoDisturbTimeEnd;
	}

	/**
	 * 是否允许保持会话在线
	 */
	private int keepOnline;

	/**
	 * 是否允许接受旺旺pc在线时消息
	 */
	private int receiveWwPcOnline;
	
	/**
	 * 是否允许推送旺旺pc在线时消息
	 */
	private int pushWwPcOnline;
	
	/**
	 * 是否在夜间不打扰
	 */
	private int nonPushAtNight;
	
	
	/**
	 * 消息不打扰类型
	 */
	private int msgRemindNoDisturbType;
	
	/**
	 * 消息不打扰时间
	 */
	private String msgRemindNoDisturbTimeStart;
	/**
	 * 消息不打扰时间
	 */
	private String msgRemindNoDisturbTimeEnd;
}
