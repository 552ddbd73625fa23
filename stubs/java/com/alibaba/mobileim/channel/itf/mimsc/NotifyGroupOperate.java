// Stand-in for the IM SDK type NotifyGroupOperate (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackException;

import java.util.ArrayList;

import unnamed.PackCodec;

/**
 * A change to the account's contact groups: what was done, the groups it touched, and the new
 * version of the group list. It arrives inside a codec buffer as one length-prefixed field that
 * holds the packet.
 */
public class NotifyGroupOperate extends WirePacket {

	private int optype;
	private ArrayList<UserChggroup> groupInfo;
	private long timestamp;

	public void unpackData(PackCodec codec) throws PackException {
		if (unpackData(codec.unpackBytes()) != 0)
			throw new PackException(PackCodec.PACK_INVALID, "NotifyGroupOperate");
	}

	public int getOptype() {
		return optype;
	}

	public ArrayList<UserChggroup> getGroupInfo() {
		return groupInfo;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
