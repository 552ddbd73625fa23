// Stand-in for the IM SDK type IMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public interface IMsg {

	long getMsgId();

	int getSubType();

	long getTime();

	String getAuthorId();

	String getAuthorName();

	String getContent();

	byte[] getBlob();

	String getFrom();
}
