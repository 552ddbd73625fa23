// Stand-in for the IM SDK type CardMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

/** A business card message (type 20). */
public class CardMessage extends Message {

	private int cardAudioTime;
	private String cardAudioUrl;
	private String cardHeadUrl;
	private String cardId;
	private String cardImageUrl;
	private String cardMessage;

	public void setCardAudioTime(int cardAudioTime) {
		this.cardAudioTime = cardAudioTime;
	}

	public void setCardAudioUrl(String cardAudioUrl) {
		this.cardAudioUrl = cardAudioUrl;
	}

	public void setCardHeadUrl(String cardHeadUrl) {
		this.cardHeadUrl = cardHeadUrl;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
	}

	public void setCardMessage(String cardMessage) {
		this.cardMessage = cardMessage;
	}

}
