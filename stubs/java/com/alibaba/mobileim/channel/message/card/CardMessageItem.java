// Stand-in for the IM SDK type CardMessageItem (outside code that can't be had).
package com.alibaba.mobileim.channel.message.card;

import com.alibaba.mobileim.channel.message.MessageItem;

/** A message item that carries a card: a head picture, a note, and optionally audio and an image. */
public class CardMessageItem extends MessageItem implements ICardPackerMessage {

	private String cardId;
	private String cardHeadUrl;
	private int cardAudioTime;
	private String cardAudioUrl;
	private String cardMessage;
	private String cardImageUrl;

	public CardMessageItem(long msgId) {
		super(msgId);
	}

	@Override
	public String getCardID() {
		return cardId;
	}

	@Override
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	@Override
	public String getCardHeadUrl() {
		return cardHeadUrl;
	}

	@Override
	public void setCardHeadUrl(String headUrl) {
		this.cardHeadUrl = headUrl;
	}

	@Override
	public int getCardAudioTime() {
		return cardAudioTime;
	}

	@Override
	public void setCardAudioTime(int audioTime) {
		this.cardAudioTime = audioTime;
	}

	@Override
	public String getCardAudioUrl() {
		return cardAudioUrl;
	}

	@Override
	public void setCardAudioUrl(String audioUrl) {
		this.cardAudioUrl = audioUrl;
	}

	@Override
	public String getCardMessage() {
		return cardMessage;
	}

	@Override
	public void setCardMessage(String message) {
		this.cardMessage = message;
	}

	@Override
	public String getCardImageUrl() {
		return cardImageUrl;
	}

	@Override
	public void setCardImageUrl(String imageUrl) {
		this.cardImageUrl = imageUrl;
	}
}
