// Stand-in for the IM kit's outside type YWAudioMessageBody (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** An audio message's body: the sound's address, and whether the sound file is here yet. */
public class YWAudioMessageBody extends YWFileMessageBody {

	public YWAudioMessageBody(String content) {
		super(content);
	}
}
