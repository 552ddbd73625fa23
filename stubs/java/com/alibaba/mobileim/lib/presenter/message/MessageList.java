// Stand-in for the IM SDK type MessageList (outside code that can't be had): the kit's in-memory
// list of one conversation's messages, kept in arrival order. It starts from the messages stored in
// the account's message table for that conversation, oldest first.
package com.alibaba.mobileim.lib.presenter.message;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.mobileim.lib.model.provider.Constract;

import unnamed.DataBaseUtils;
import unnamed.LoginAccount;

public class MessageList {

	private final List<YWMessage> messages = new CopyOnWriteArrayList<YWMessage>();
	private final List<IYWMessageListener> listeners = new CopyOnWriteArrayList<IYWMessageListener>();
	private final Context context;
	private final LoginAccount account;
	private final String conversationId;
	private IIMContact typingContact;

	public MessageList(Context context, LoginAccount account, String conversationId, YWConversationType type) {
		this.context = context;
		this.account = account;
		this.conversationId = conversationId;
		Cursor cursor = context == null || account == null ? null : DataBaseUtils.query(context, Constract.com3.This,
				account.getLid(), null, "conversationId=?", new String[] { conversationId }, "time, _id");
		while (cursor != null && cursor.moveToNext()) {
			messages.add(new Message(cursor));
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public MessageList(Context context, LoginAccount account, String conversationId, YWConversationType type, long tribeId, boolean notify) {
		this(context, account, conversationId, type);
	}

	/** Registers a listener told about every change. */
	public void This(IYWMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Hands the newest {@code count} messages from {@code offset} (counted from the newest) to the callback. */
	public void This(int count, int offset, IWxCallback callback) {
		List<YWMessage> page = new ArrayList<YWMessage>();
		int end = Math.max(0, messages.size() - offset);
		for (int i = Math.max(0, end - count); i < end; i++) {
			page.add(messages.get(i));
		}
		if (callback != null) {
			callback.onSuccess(page);
		}
	}

	/**
	 * The messages around {@code message}: up to {@code half} older ones, the message, then newer
	 * ones up to {@code pageSize} in all; the same list goes to the callback. Empty when the
	 * message is not in the list.
	 */
	public List<YWMessage> loadMsgContext(YWMessage message, int pageSize, int half, IWxCallback callback) {
		List<YWMessage> page = new ArrayList<YWMessage>();
		int at = messages.indexOf(message);
		if (at >= 0) {
			int start = Math.max(0, at - half);
			for (int i = start; i < messages.size() && page.size() < pageSize; i++) {
				page.add(messages.get(i));
			}
		}
		if (callback != null) {
			callback.onSuccess(page);
		}
		return page;
	}

	/** Adds a message; {@code notify} tells the listeners that it came in. */
	public void This(YWMessage message, boolean notify) {
		if (message == null) {
			return;
		}
		messages.add(message);
		if (notify) {
			for (IYWMessageListener listener : listeners) {
				listener.onItemComing();
			}
		}
	}

	/** Removes a message; {@code notify} tells the listeners. */
	public void This(IMsg message, boolean notify) {
		if (message instanceof YWMessage && messages.remove(message) && notify) {
			for (IYWMessageListener listener : listeners) {
				listener.onItemUpdated();
			}
		}
	}

	/** Deletes every message of the conversation, here and in the account's message table. */
	public void deleteAllMessage() {
		messages.clear();
		if (context != null && account != null) {
			DataBaseUtils.delete(context, Constract.com3.This, account.getLid(), "conversationId=?",
					new String[] { conversationId });
		}
		for (IYWMessageListener listener : listeners) {
			listener.onItemUpdated();
		}
	}

	/** Marks the contact as typing. */
	public void This(IIMContact contact) {
		typingContact = contact;
	}

	/** Clears the typing contact. */
	public void mine() {
		typingContact = null;
	}

	/** All messages, oldest first. */
	public List<YWMessage> darkness() {
		return messages;
	}

	/** The newest message, or null. */
	public YWMessage I() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Shows a tip from the given account in the list. */
	public void thing(String cid, String tip) {
		for (IYWMessageListener listener : listeners) {
			listener.onItemUpdated();
		}
	}
}
