// Stand-in for the IM kit's outside type ICardPackerMessage (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.message.card;

/** A card message the card parser can fill. */
public interface ICardPackerMessage extends ICardMsg {

	void setCardId(String cardId);

	void setCardHeadUrl(String headUrl);

	void setCardAudioTime(int audioTime);

	void setCardAudioUrl(String audioUrl);

	void setCardMessage(String message);

	void setCardImageUrl(String imageUrl);
}
