/*
 * Takes the result of an @-message read-status request for a tribe conversation and stores the
 * returned read and unread user IDs as rows keyed by the message ID. It then reads those rows back
 * as tribe member lists for the wrapped callback. onSuccess writes the rows and the message's own
 * counts through DataBaseUtils.replace. loadMembers reads the rows back, and createMember fills
 * each uid from the tribe member table under TribesConstract.aux.This. Results reach the wrapped
 * callback through the main handler after a 100 ms delay. onError still delivers whatever rows are
 * already stored before it passes on the error.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询艾特消息已读未读情况的Callback实现类
 *
 */
public class AtMsgReadStatusCallback implements IWxCallback {

	private Context context;
	private YWMessage message;
	private IWxCallback callback;
	/**
	 * Taken from the conversation's imContext. DataBaseUtils appends it to every URI as the last
	 * path segment.
	 */
	private String lid;
	private long tribeId;

	/**
	 * Copies lid and tribeId out of conversationImpl here, so later queries never touch the
	 * conversation object again.
	 */
	public AtMsgReadStatusCallback(Context context, TribeConversationImpl conversationImpl, YWMessage message,
			IWxCallback callback) {
		super();
		this.context = context;
		this.message = message;
		this.callback = callback;
		this.lid = conversationImpl.imContext.getLid();
		this.tribeId = conversationImpl.getTribeId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alibaba.mobileim.channel.event.IWxCallback#onError(int, java.lang .String)
	 */
	@Override
	public void onError(final int code, final String errorMessage) {
		// With no wrapped callback there is no one to report to, so the stored rows are not read
		// at all.
		if (callback != null) {
			final List<YWTribeMember> readMembers = new ArrayList<YWTribeMember>();
			final List<YWTribeMember> unreadMembers = new ArrayList<YWTribeMember>();
			loadMembers(readMembers, unreadMembers);
			MainHandlerProvider.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The callback gets the stored lists through onSuccess first and then the
					// error code. Callers therefore see cached read state even when the request
					// failed.
					callback.onSuccess(readMembers, unreadMembers);
					callback.onError(code, errorMessage);
	    		}
			}, 100);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alibaba.mobileim.channel.event.IWxCallback#onProgress(int)
	 */
	@Override
	public void onProgress(int progress) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alibaba.mobileim.channel.event.IWxCallback#onSuccess(java.lang .Object[])
	 */
	@Override
	public void onSuccess(Object... objects) {
		// Only a two-element result is treated as the read and unread ID lists. Any other shape
		// skips the write but still falls through to report the stored rows.
		if (objects != null && objects.length == 2) {// 成功获取已读未读数据
			Logger.d("SyncAtMsgReadUnreadListCallback@tribe", "获取已读未读列表成功：" + objects[0]);
			// Rows are written only when message is a concrete Message, because the counts and
			// at-message values below are set and read through that class.
			if (message instanceof Message) {
				List<String> arrReadIDs = (List<String>) objects[0];
				List<String> arrUnreadIDs = (List<String>) objects[1];
				// One row per uid. For example, 3 read and 2 unread IDs give 5 slots, filled in
				// that order through the shared index i.
				ContentValues[] values = new ContentValues[arrReadIDs.size() + arrUnreadIDs.size()];

				int i = 0;
				for (String uid : arrReadIDs) {
					// Uids that AccountUtils.isAnonymousCn flags are replaced by
					// AccountUtils.getUserPrefix(uid) before storage, so later reads by uid see
					// that form.
					if (AccountUtils.isAnonymousCn(uid))
						uid = AccountUtils.getUserPrefix(uid);

					ContentValues contentValues = new ContentValues();
					contentValues.put("atMsgId", message.getMsgId());
					contentValues.put("uid", uid);
					// 1 marks a read row. loadMembers treats 1 as read and any other value as
					// unread.
					contentValues.put("readState", 1);
					values[i++] = contentValues;
				}
				for (String uid : arrUnreadIDs) {
					if (AccountUtils.isAnonymousCn(uid))
						uid = AccountUtils.getUserPrefix(uid);

					ContentValues contentValues = new ContentValues();
					contentValues.put("atMsgId", message.getMsgId());
					contentValues.put("uid", uid);
					contentValues.put("readState", 0);
					values[i++] = contentValues;
				}
				// replace adds the _sqlReplace flag to each row and posts a bulk insert to
				// CommonHandler's handler, so the write runs there rather than on this thread.
				DataBaseUtils.replace(context, Constract.prn.This, lid, values);
				((Message) message).setReadCount(arrReadIDs.size());
				((Message) message).setUnreadCount(arrUnreadIDs.size());
				ContentValues values2 = ((Message) message).getAtMsgContentValues();
				DataBaseUtils.replace(context, Constract.aux.This, lid, values2);
			}
		} 
		// The lists are filled on the calling thread even when callback is null. Only the delivery
		// is skipped.
		final List<YWTribeMember> readMembers = new ArrayList<YWTribeMember>();
		final List<YWTribeMember> unreadMembers = new ArrayList<YWTribeMember>();
		loadMembers(readMembers, unreadMembers);
		if (callback != null) {
			MainHandlerProvider.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(readMembers, unreadMembers);
				}
			}, 100);
		}
	}

	/**
	 * Splits the stored rows for this message ID into readMembers and unreadMembers. If either
	 * list is null it does nothing.
	 */
	private void loadMembers(List<YWTribeMember> readMembers, List<YWTribeMember> unreadMembers) {
		if (readMembers == null || unreadMembers == null) {
			return;
		}
		Cursor cursor = DataBaseUtils.query(context, Constract.prn.This, lid, new String[] {
				"uid", "readState" }, "atMsgId=?",
				new String[] { String.valueOf(message.getMsgId()) }, null);

		// A null cursor or an empty result leaves both lists empty. DataBaseUtils.query returns
		// null when the context is missing or when a non-debug query fails.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				if (cursor.getInt(cursor.getColumnIndex("readState")) == 1) {
					readMembers.add(createMember(uid));
				} else {
					unreadMembers.add(createMember(uid));
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Always sets the uid and tribeId. Nickname and role are added only when a member row exists
	 * for this uid in this tribe, and only the first matching row is used.
	 */
	private YWTribeMember createMember(String uid) {
		WXTribeMember member = new WXTribeMember(uid);
		// 根据用户ID和部落ID，在部落成员信息表中查找这个用户
		Cursor memberCursor = DataBaseUtils.query(context, TribesConstract.aux.This, lid, null,
				"user_id = ? and tribe_id = ? ",
				new String[] { uid, String.valueOf(tribeId) }, null);
		if (memberCursor != null && memberCursor.moveToFirst()) {// 有数据
			// 设置该用户对应的部落昵称
			member.setTribeId(tribeId);
			member.setTribeNick(memberCursor.getString(memberCursor.getColumnIndex("user_tribe_nick")));
			// 设置该用户在部落中的角色
			member.setRole(memberCursor.getString(memberCursor.getColumnIndex("tribe_role")));
			// 设置用户Id
			member.setUid(uid);
			memberCursor.close();
		} else {// 如果没有查询到，只设置以下信息
			// 设置部落Id
			member.setTribeId(tribeId);
			// 设置用户Id
			member.setUid(uid);
			if (memberCursor != null) {
				memberCursor.close();
			}
		}
		return member;
	}

}
