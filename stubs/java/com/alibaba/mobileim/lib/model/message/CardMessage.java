// Stand-in for the IM SDK type CardMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

public class CardMessage {
	private int cardAudioTime;

	public void setCardAudioTime(int cardAudioTime) {
		this.cardAudioTime = cardAudioTime;
	}
	private String cardAudioUrl;

	public void setCardAudioUrl(String cardAudioUrl) {
		this.cardAudioUrl = cardAudioUrl;
	}
	private String cardHeadUrl;

	public void setCardHeadUrl(String cardHeadUrl) {
		this.cardHeadUrl = cardHeadUrl;
	}
	private String cardId;

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	private String cardImageUrl;

	public void setCardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
	}
	private String cardMessage;

	public void setCardMessage(String cardMessage) {
		this.cardMessage = cardMessage;
	}
}
