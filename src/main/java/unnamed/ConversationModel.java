/*
 * Represents one chat conversation as loaded from or saved to a database row. The Cursor
 * constructor reads the columns, toContentValues writes them back, and the String constructor
 * starts a new conversation with only its id. Changing the unread count through setUnReadCount
 * notifies this conversation's listeners first and then the login account's total-unread
 * listeners. subId, latestAuthorName and extraInfo are neither read from nor written to columns,
 * so they hold only what setters put there after loading.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * 会话Model类
 * 
 *  
 */
public class ConversationModel extends BaseModel {
	private String conversationId;
	private String content;
	private String subId;
	private String[] userIds;

	private long messageTime;
	private int unReadCount;
	private long top;
	private long readTimestamp;
	private String extendData;
	private int extendInt1;
	private YWConversationType type;
	/**
	 * Per-conversation listeners, told by setUnReadCount only when the count actually changes.
	 */
	private Set<IYWConversationUnreadChangeListener> unreadListeners = new HashSet<IYWConversationUnreadChangeListener>();
	/**
	 * May be null, in which case setUnReadCount skips the account-wide listeners.
	 */
	private LoginAccount loginAccount;
	private YWMessage latestMessage; //用于扩展最新的消息
	private String latestAuthorId;
	private String latestAuthorName;
	private String extraInfo;
	
	/**
	 * 构造方法
	 */
	public ConversationModel(Cursor cursor, LoginAccount loginAccount) {
		// Rejects a null cursor. Every column is read from the cursor's current row, so the cursor
		// must already be positioned on one.
		if (cursor == null)
			throw new IllegalArgumentException("cursor null");
		id = cursor.getInt(cursor.getColumnIndex("_id"));
		conversationId = cursor.getString(cursor
				.getColumnIndex("conversationId"));
		content = cursor.getString(cursor
				.getColumnIndex("content"));
		// userIds are stored as one string with each id followed by a carriage return, matching
		// toContentValues. An empty or null column leaves userIds null.
		String userIdStr = cursor.getString(cursor.getColumnIndex("userIds"));
		if (!TextUtils.isEmpty(userIdStr)){
			String[] temp = userIdStr.split("\r");
			if (temp.length > 0) {
				userIds = temp;
			}
		}
		messageTime = cursor.getLong(cursor
				.getColumnIndex("messageTime"));
		unReadCount = cursor.getInt(cursor
				.getColumnIndex("unReadCount"));
		readTimestamp = cursor.getLong(cursor
				.getColumnIndex("readTimestamp"));
		extendData = cursor.getString(cursor
				.getColumnIndex("extendData"));
		extendInt1 = cursor.getInt(cursor
				.getColumnIndex("extendInt1"));
		top = cursor.getLong(cursor
				.getColumnIndex("top"));
		int typeValue = cursor.getInt(cursor
				.getColumnIndex("type"));
		// Non-positive stored values leave type null, which toContentValues then omits and
		// isKnownType treats as unknown.
		if (typeValue > 0) {
			type = YWConversationType.valueOf(typeValue);
		}
		latestAuthorId = cursor.getString(cursor
                .getColumnIndex("latestAuthorId"));
		this.loginAccount = loginAccount;
	}
	
	public ConversationModel(String conversationId, LoginAccount loginAccount) {
		// A new conversation needs a non-empty id; all other fields start at their defaults.
		if (TextUtils.isEmpty(conversationId))
			throw new IllegalArgumentException("empty cvsId");
		this.conversationId = conversationId;
		this.loginAccount = loginAccount;
	}
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("conversationId", conversationId);
		values.put("content", content);
		// Each id gets a trailing separator: {"a","b"} becomes "a\rb\r", and split in the Cursor
		// constructor drops the trailing empty piece to give back {"a","b"}. A null array leaves
		// the column out of the values.
		if (userIds != null) {
			String userIdStr = "";
			for (int i=0; i<userIds.length; i++) {
				userIdStr += userIds[i];
				userIdStr += "\r";
			}
			values.put("userIds", userIdStr);
		}
		values.put("messageTime", messageTime);
		values.put("unReadCount", unReadCount);
		values.put("extendData", extendData);
		values.put("extendInt1", extendInt1);
		values.put("readTimestamp", readTimestamp);
		if(type != null)
			values.put("type", type.getValue());
		values.put("top", top);
		// The author of an attached latest message takes precedence over the stored
		// latestAuthorId.
		if (latestMessage != null){
			values.put("latestAuthorId", latestMessage.getAuthorId());
		}else{
			values.put("latestAuthorId", latestAuthorId);
		}
		return values;
	}

	/**
	 * 获取会话ID
	 */
	public String getConversationId() {
		return conversationId;
	}

	/**
	 * 获取子会话Id
	 */
	public String getSubId() {
		return subId;
	}

	/**
	 * 获取会话内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置会话内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String[] getUserIds() {
		return userIds;
	}

	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	/**
	 * 获取未读消息数
	 */
	public int getUnReadCount() {
		// Negative counts are clamped to zero and written back to the field, without notifying any
		// listener.
		if (unReadCount < 0) {
			unReadCount = 0;
		}
		return unReadCount;
	}

	/**
	 * 设置未读消息数
	 */
	public void setUnReadCount(int unReadCount) {
		// Listeners fire only when the value differs, so setting the same count twice notifies
		// once. Conversation listeners run first, then the account manager's total-unread
		// listeners.
		Logger.d("ConversationModel", "this.unReadCount = " + this.unReadCount+", unReadCount = "+unReadCount);
		if (this.unReadCount != unReadCount) {
			this.unReadCount = unReadCount;
			for (IYWConversationUnreadChangeListener listener : unreadListeners) {
				listener.onUnreadChange();
				Logger.d("ConversationModel", "消息未读数变化了@会话:"+this.conversationId+"/"+this.subId);
			}
			if(loginAccount != null && loginAccount.getConversationManager() != null){
				for (IYWConversationUnreadChangeListener listener : loginAccount.getConversationManager().getTotalConversationUnreadChangeListeners()) {
					listener.onUnreadChange();
					Logger.d("ConversationModel", "会话:"+this.conversationId+"/"+this.subId+"引起了全局消息未读数的变化");
				}
			}
		}
	}

	/**
	 * 如果会话被置顶，返回置顶时间 如果没有被置顶，返回 0
	 * 
	 * @return 返回置顶信息
	 */
	public long getTop() {
		return top;
	}

	public void setTop(long top) {
		this.top = top;
	}

	/**
	 * 判断会话是否被置顶
	 * 
	 * @return true表示被置顶，否则未置顶
	 */
	public boolean isTop() {
		return top > 0;
	}

	public long getReadTimestamp() {
		return readTimestamp;
	}

	public void setReadTimestamp(long readTimestamp) {
		this.readTimestamp = readTimestamp;
	}

	/**
	 * 获取对应的群号
	 */
	public long getTribeId() {
		long tribeId = 0;
		// The tribe id comes from removing the first "tribe" from conversationId, so "tribe12345"
		// gives 12345. A non-numeric remainder is logged and returns 0, as does any non-tribe
		// type.
		if (type == YWConversationType.Tribe
				|| type == YWConversationType.HJTribe) {
			try {
				tribeId = Long.valueOf(conversationId.replaceFirst(
						"tribe", ""));
			} catch (Exception e) {
				Logger.e("ConversationModel", "conversationId ="+conversationId);
			}
		} else {
			Logger.w("ConversationModel",
					"conversation is not a tribe type=" + type);
		}
		return tribeId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public YWConversationType getType() {
		return type;
	}

	public void setType(YWConversationType type) {
		this.type = type;
	}

	/**
	 * 返回是否已经它的会话类型已经知道
	 */
	public boolean isKnownType() {
		// A null type, as left by a non-positive stored value, also counts as unknown.
		return type != null && type != YWConversationType.unknow;
	}

	public int getExtendInt1() {
		return extendInt1;
	}

	public void setExtendInt1(int extendInt1) {
		this.extendInt1 = extendInt1;
	}

	public YWMessage getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(YWMessage latestMessage) {
		this.latestMessage = latestMessage;
	}

	public void setExtendData(String extendData) {
		this.extendData = extendData;
	}

    public String getLatestAuthorId(){
        return latestAuthorId;
    }

	public void setLatestAuthorId(String latestAuthorId){
        this.latestAuthorId = latestAuthorId;
    }

	public String getLatestAuthorName() {
		return latestAuthorName;
	}

	public void setLatestAuthorName(String latestAuthorName) {
		this.latestAuthorName = latestAuthorName;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	
}
