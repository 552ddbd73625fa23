// Stand-in for the IM SDK type ArgCreator (outside code that can't be had).
package com.alibaba.mobileim.channel.upload.args;

import com.alibaba.mobileim.channel.message.IMsg;

import org.json.JSONObject;

import unnamed.AccountSession;

/** Builds the upload arguments for one kind of message. */
public interface ArgCreator {

	JSONObject createArgs(AccountSession session, String p2pTo, IMsg msg, boolean isHistory);
}
