// Stand-in for the IM SDK type ICardMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.card;

import com.alibaba.mobileim.channel.message.IMsg;

public interface ICardMsg extends IMsg {

	String getCardID();

	String getCardHeadUrl();

	int getCardAudioTime();

	String getCardAudioUrl();

	String getCardMessage();

	String getCardImageUrl();
}
