// Stand-in for the IM kit's outside type AudioTemplateMsg (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** The body of an audio template message. */
public class AudioTemplateMsg extends BaseTemplateMsg {

	private int playTime;
	private String audioUrl;

	/** The length in seconds. */
	public int getPlayTime() {
		return playTime;
	}

	public String getAudioUrl() {
		return audioUrl;
	}
}
