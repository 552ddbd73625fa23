// Stand-in for the IM SDK type CardMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CardMsg extends WirePacket {

	private String cardId;
	private String headUrl;
	private int audioTime;
	private String audioUrl;
	private String message;
	private String imageUrl;

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCardId() {
		return cardId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
