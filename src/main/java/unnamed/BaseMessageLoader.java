/*
 * Loads chat messages for one account (lid) from the local message table, optionally limited to
 * one conversation, and turns cursor rows into Message, TemplateMessage or SystemMessage objects.
 * loadMessages and loadConversationMessages page backward by (time, _id), keeping the oldest row
 * read in lastTime and lastId between calls. They drop rows whose key is already in loadedKeys,
 * and reset clears that state so paging starts again from the newest row. loadHistory and both
 * loadWithCallback variants build one-off queries and keep every row. All paths go through
 * fillMessages, which may write parsed or resized data back through updateMessage and reads
 * @-targets and read counts from other tables.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class BaseMessageLoader {

    /**
     * This constructor leaves conversationId, conversationType and contactManager null, so the
     * paging queries span all conversations and resolveDisplayName never consults contacts. It
     * also does not create imageSizePacker, so image previews are resized only if another
     * constructor already built it.
     */
    public BaseMessageLoader(Context context, WxAccount imContext) {
        this.context = context;
        this.imContext = imContext;
        this.conversation = imContext.getWXContext();
        this.lid = imContext.getLid();
    }

    public BaseMessageLoader(Context context, WxAccount imContext, String conversationId, YWConversationType conversationType){
        this.context = context;
        this.lid = imContext.getLid();
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.contactManager = imContext.getContactManager();
        this.conversation = imContext.getWXContext();
        this.imContext = imContext;
        // imageSizePacker is static: the first loader built with a conversation creates it, and
        // every later loader shares that instance.
        if(imageSizePacker == null)
            imageSizePacker = new ImageSizePacker(this.context);
    }

    /**
     * Only context and lid are set; imContext, conversation and contactManager stay null.
     */
    public BaseMessageLoader(Context context, String lid) {
        this.context = context;
        this.lid = lid;
    }

    public BaseMessageLoader(Context context,  WxAccount imContext, String conversationId, YWConversationType conversationType, long timeBound) {
        this(context, imContext, conversationId, conversationType);
        this.timeBound = timeBound;
    }

    protected Context context;

    protected AccountSession conversation;

    protected WxAccount imContext;

    protected String lid;

    protected String conversationId;

    protected long timeBound;

    /**
     * Time of the oldest row read by the last paging query; 0 makes queryMessagesBefore start from
     * the newest row.
     */
    protected long lastTime;

    /**
     * _id of that same row, used to order rows that share the same time so none is skipped or
     * repeated across pages.
     */
    private long lastId;

    protected IContactManager contactManager;

    protected YWConversationType conversationType;

    protected static ImageSizePacker imageSizePacker;

    /**
     * Keys from buildKey of every message fillMessages has produced since the last reset;
     * synchronized so loaders used from several threads share it without corruption.
     */
    protected Set<String> loadedKeys = Collections.synchronizedSet(new HashSet<String>());

    protected Set<String> trackedKeys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Joins the three values without separators: conversation "c1", msgId 23 and author "a" give
     * "c123a".
     */
    protected static String buildKey(String conversationId, IMsg message) {
        StringBuilder key = new StringBuilder(64);
        key.append(conversationId).append(message.getMsgId()).append(message.getAuthorId());
        return key.toString();
    }

    private final static String TAG = BaseMessageLoader.class.getSimpleName();

    /**
     * 消息查询
     *
     * @param limit
     *            查询条数的限制
     * @param timestamp
     *            最早一条记录的时间戳
     */
    private Cursor queryMessagesBefore(int limit, long timestamp) {
        // The filter is strict on time, then on _id (lastId) among equal times, and applies only
        // when timestamp is above 0, so 0 means starting from the newest message. Rows are newest
        // first, at most limit of them.
        StringBuilder selection = new StringBuilder("deleted=? ");
        List<String> list = new ArrayList<String>();
        list.add("0");
        if (!TextUtils.isEmpty(conversationId)) {
            selection.append(" and conversationId=?");
            list.add(conversationId);
        }
        if (timestamp > 0) {
            selection.append(" and (time<? or (time=? and _id<?))");
            list.add(String.valueOf(timestamp));
            list.add(String.valueOf(timestamp));
            list.add(String.valueOf(lastId));
        }
        Cursor cursor = DataBaseUtils.query(context, Constract.com3.This, lid, null, selection.toString(),
                list.toArray(new String[list.size()]), "time desc, _id desc" + " limit " + limit);
        return cursor;
    }
    /**
     * Same filter as queryMessagesBefore but without the time bound, so it always returns the
     * newest rows whatever lastTime holds.
     */
    private Cursor queryConversationMessages(int limit) {
        String selection = "deleted=? ";
        List<String> list = new ArrayList<String>();
        list.add("0");
        if (!TextUtils.isEmpty(conversationId)) {
            selection   += " and conversationId=?";
            list.add(conversationId);
        }

        Cursor cursor = DataBaseUtils.query(context, Constract.com3.This, lid, null, selection.toString(),
                list.toArray(new String[list.size()]), "time desc, _id desc" + " limit " + limit);
        return cursor;
    }

    /**
     * Fills up to expected messages, oldest first, by requerying for replacements. Each pass asks
     * for total rows older than (lastTime, lastId); suppl counts the rows actually added, and the
     * rest are skipped as duplicates or nick updates. Example: expected 20, the query returns 20,
     * fillMessages adds 16, so the next pass asks for 4 older rows. A pass that adds every row it
     * read sets total to 0 and ends the loop, and so does an empty result. The list therefore
     * never exceeds expected.
     */
    public List<Message> loadMessages(int expected) {
        List<Message> messages = new LinkedList<Message>();
        int total = expected;
        for (;;) {
            int suppl = 0;
            Cursor cursor = null;
            try {
                cursor = queryMessagesBefore(total, lastTime);
                if (cursor != null && cursor.getCount() > 0) {
                    int size = messages.size();
                    fillMessages(messages, cursor, true);

                    suppl = messages.size() - size;
                    // The cursor is newest first, so its last row holds the oldest time and _id and
                    // becomes the bound for the next page.
                    if (cursor.moveToLast()) {
                        lastTime = cursor.getLong(cursor.getColumnIndex("time"));
                        lastId = cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                    // Only as many rows as were skipped on this page are requested again, further
                    // back in time.
                    total = cursor.getCount() - suppl;
                } else {
                    // No older rows remain, so paging stops; lastTime and lastId keep their
                    // previous values.
                    total = 0;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            if (total <= 0)
                break;
        }
        return messages;
    }
    /**
     * Same retry loop as loadMessages, but the first query ignores lastTime; later queries page
     * back from it. It still sets lastTime to the oldest row read, so a later loadMessages
     * continues from there.
     */
    protected List<Message> loadConversationMessages(int expected) {
        List<Message> messages = new LinkedList<Message>();
        int total = expected;
        boolean first = true;
        for (;;) {
            int suppl = 0;
            Cursor cursor = null;
            try {
                // first is cleared right after the first query, so every later pass in this call
                // pages back from the lastTime just set.
                cursor = first ? queryConversationMessages(total) : queryMessagesBefore(total, lastTime);
                first = false;
                if (cursor != null && cursor.getCount() > 0) {
                    int size = messages.size();
                    fillMessages(messages, cursor, true);

                    suppl = messages.size() - size;
                    if (cursor.moveToLast()) {
                        lastTime = cursor.getLong(cursor.getColumnIndex("time"));
                        lastId = cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                    total = cursor.getCount() - suppl;
                } else {
                    total = 0;
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            if (total <= 0)
                break;
        }
        return messages;
    }

    /**
     * Walks the cursor from first to last and prepends each kept message, so a newest-first cursor
     * yields an oldest-first list. With check true, rows already in loadedKeys are dropped.
     */
    private void fillMessages(List<Message> messages, Cursor cursor, boolean check) {

        Logger.d(TAG, "cursor count" + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int mime = cursor.getInt(cursor.getColumnIndex("mimeType"));
            // Nick-update rows produce no message and do not count toward suppl, so the paging
            // loops request other rows in their place.
            if(mime == WXType.WXTribeMsgType.updateMemberNick.getValue()){
                cursor.moveToNext();
                continue;
            }
            Message message = null;
            // For mime 65 the stored blob is parsed first. If parsing returns 0 or less, the blob
            // is cleared and saved, so later loads parse the content text instead.
            if (mime == 65) {
                message = new TemplateMessage(cursor);
                if (message.getBlob() != null) {
                    if (new TemplateMessageParser((ITemplatePackerMsg)message).unpackData(new String(message.getBlob())) <= 0) {
                        message.setBlob(null);
                        updateMessage(message);
                    }
                }else if (!TextUtils.isEmpty(message.getContent())) {
                    new TemplateMessageParser((ITemplatePackerMsg)message).unpackData(message.getContent());
                }
            }else
            {
                 message = new Message(cursor);

                 if (message.getAtFlag() == 1 && lid.equals(message.getAuthorId())) {// 自己发的@消息,加载被@的用户列表
                        // The at-target cursor is closed here once its user ids have been copied
                        // into the message.
                        Cursor queryAtTargetsCursor = queryAtTargets(String.valueOf(message.getMsgId()));
                        List<String> userIdList = parseAtTargets(queryAtTargetsCursor);
                        message.setAtUserList(userIdList);
                        if (queryAtTargetsCursor != null) {
                            queryAtTargetsCursor.close();
                        }
                }

                if (message.getAtFlag() > 0) {// 填充@消息读取状态
                    fillReadStatus(message);
                }
                // Preview sizing runs only for http preview URLs that do not already contain
                // thumb_width and that have non-empty content. Stored width and height are used
                // when both are positive. Otherwise the size is derived from the original size
                // read from the content through imageSizePacker and stored on the message. In both
                // cases the new preview URL and size are written back through updateMessage.
                if (message.getSubType() == 1) {// 图片消息计算预览图大小
                    if (imageSizePacker != null && !TextUtils.isEmpty(message.getImagePreUrl())
                            && !TextUtils.isEmpty(message.getContent()) && message.getImagePreUrl().startsWith("http")&&(message.getImagePreUrl().indexOf("thumb_width")< 0)) {

                            if (message.getWidth() > 0 && message.getHeight() > 0) {
                                message.setPreviewUrl(OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(
                                        message.getImagePreUrl(), message.getWidth(), message.getHeight()));
                                updateMessage(message);
                            } else {
                                Rect upSize = message.generateImageSize(message.getContent()); //获取原图大小
                                Rect prs = imageSizePacker.getPreImageSize(upSize);
                                message.setWidth(prs.width());
                                message.setHeight(prs.height());

                                message.setPreviewUrl(OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(
                                        message.getImagePreUrl(), prs.width(), prs.height()));
                                updateMessage(message);
                        }
                    }
                }
            }
            // Rows with mime 2, 16 or 64 are rebuilt as SystemMessage, replacing the object built
            // above; any database writes made for that object have already happened.
            if (mime == 2
                    || mime == 16
                    || mime == 64) {
                message = new SystemMessage(cursor);
            }
            // add runs before check is tested, so even unchecked loads record their keys, and a
            // later checked load will skip those messages.
            if (loadedKeys.add(buildKey(message.getConversationId(), message)) || !check) {
                message.setAuthorName(resolveDisplayName(message.getAuthorId(), message.getAuthorName()));
                // Inserting at index 0 reverses the cursor order.
                messages.add(0, message);
            }else {
                Logger.d(TAG, "msg duplicate" + message.getMsgId());
            }
            cursor.moveToNext();
        }
    }

    /**
     * 查找被@的id
     *
     * @param cursor
     * @return
     */
    private List<String> parseAtTargets(Cursor cursor) {
        // Collects the uid column in cursor order; duplicates are kept.
        List<String> userIds = new ArrayList<String>();
        Logger.d(TAG, "atTargets userids cursor count" + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            userIds.add(uid);
            cursor.moveToNext();
        }
        return userIds;
    }

    private Cursor queryAtTargets(String atMsgId) {
        String selection = "atMsgId=? ";
        List<String> list = new ArrayList<String>();
        list.add(atMsgId);
        Cursor cursor = DataBaseUtils.query(context, Constract.prn.This, lid, null, selection.toString(),
                list.toArray(new String[list.size()]), "atMsgId" + " desc");
        return cursor;
    }

    /**
     * Reads only the first matching row for this msgId and leaves the message unchanged when there
     * is none.
     */
    private void fillReadStatus(Message message) {
        Cursor cursor = DataBaseUtils.query(context, Constract.aux.This, lid,
                new String[] { "readCount", "unReadCount", "readState" },
                "msgId" + " =? ", new String[] { String.valueOf(message.getMsgId()) }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int unreadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
            int readCount = cursor.getInt(cursor.getColumnIndex("readCount"));
            int readState = cursor.getInt(cursor.getColumnIndex("readState"));
            // 自己发的消息展示已读未读数,其他消息只记录@消息是否已读
            if (lid.equals(message.getAuthorId())) {
                message.setReadCount(readCount);
                message.setUnreadCount(unreadCount);
            } else {
                // A readState of 1 marks the @ message as read; any other value marks it unread.
                message.setAtMsgHasRead(readState == 1);
            }
            cursor.close();

        }
    }

    /**
     * Contact names are looked up only for P2P and SHOP conversations with a contact manager
     * present. If the result is empty, the stored defaultName is used, and if that is empty too,
     * the short form of authorId. For example, in a group conversation with an empty defaultName,
     * only the short user id is returned.
     */
    protected String resolveDisplayName(String authorId, String defaultName) {
        String displayName = defaultName;
        if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
            if (contactManager != null) {
                IContact contact = contactManager.getContact(authorId);
                if(contact != null) {
                    displayName = contact.getShowName();
                }
            }
        }

        if (TextUtils.isEmpty(displayName)) {
            displayName = TextUtils.isEmpty(defaultName) ? AccountUtils
                    .getShortUserId(authorId):defaultName;
        }

        return displayName;
    }

    /**
     * Returns up to limit rows of this conversation with time at or before the given time
     * (inclusive, unlike queryMessagesBefore), excluding the edge messages, newest first. A time
     * of 0 or less removes the time bound. Duplicates are not filtered, lastTime is left alone,
     * and an SQLiteException is logged and yields whatever was collected, usually an empty list.
     */
    protected List<Message> loadHistory(long time, List<Message> startEdgeMessage, int limit) {
        List<String> list = new ArrayList<String>();
        final StringBuilder selection = new StringBuilder(
                "conversationId=?");
        list.add(conversationId);
        if (time > 0) {
            selection.append(" and time<=?");
            list.add(String.valueOf(time));
        }
        Cursor cursor = null;
        List<Message> messages = new ArrayList<Message>();
        try {
            cursor = queryExcludingMessages(selection, list, startEdgeMessage, limit);
            if (cursor != null && cursor.getCount() > 0) {
                fillMessages(messages, cursor, false);
            }
        } catch (SQLiteException ex) {
            Logger.e("SQLiteException", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }
    /**
     * Loads messages older than the first edge message, with no direction filter. The callback
     * fires only when exactly limit messages come back; callers must otherwise use the returned
     * list. The list is ordered by ascending messageId because rows are read by messageId desc and
     * then prepended.
     */
    protected List<Message> loadWithCallback(IWxCallback callback, List<YWMessage> startEdgeMessage, int limit) {
        Cursor cursor = null;
        List<Message> messages = new ArrayList<Message>();
        List<String> list = new ArrayList<String>();
        StringBuilder selection = new StringBuilder();
        try {
            if (startEdgeMessage != null && startEdgeMessage.size() > 0) {
                cursor = queryMessageIdRange(selection, list, startEdgeMessage.get(0), -1, limit);
            } else {
                cursor = queryMessageIdRange(selection, list, null, -1, limit);
            }
            if (cursor != null && cursor.getCount() > 0) {
                fillMessages(messages, cursor, false);
            }
        } catch (SQLiteException ex) {
            Logger.e("SQLiteException", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if(messages .size() == limit) {
            callback.onSuccess(messages);
        }
        return messages;
    }
    /**
     * Same as the other loadWithCallback, but a direction of 0 or more also restricts the
     * candidate ids to rows stored with that direction value.
     */
    protected List<Message> loadWithCallback(IWxCallback callback, List<YWMessage> startEdgeMessage,int direction, int limit) {
        Cursor cursor = null;
        List<Message> messages = new ArrayList<Message>();
        List<String> msgIdList = new ArrayList<String>();
        StringBuilder selection = new StringBuilder();
        try {
            if (startEdgeMessage != null && startEdgeMessage.size() > 0) {
                cursor = queryMessageIdRange(selection, msgIdList, startEdgeMessage.get(0), direction, limit);
            } else {
                cursor = queryMessageIdRange(selection, msgIdList, null, direction, limit);
            }
            if (cursor != null && cursor.getCount() > 0) {
                fillMessages(messages, cursor, false);
            }
        } catch (SQLiteException ex) {
            Logger.e("SQLiteException", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if(messages.size() == limit) {
            callback.onSuccess(messages);
        }
        return messages;
    }

    /**
     * Every clause appended here starts with "and", so selection must already hold a condition;
     * loadHistory seeds it with the conversationId filter. Returns null only when selection is
     * null.
     */
    private Cursor queryExcludingMessages(StringBuilder selection, List<String> selectedValue,List<Message> startEdgeMessage, int limit) {
        if (selection == null) {
            return null;
        }
        if (startEdgeMessage != null) {
            for (Message message : startEdgeMessage) {
                selection.append(" and messageId !=?");
                selectedValue.add(String.valueOf(message.getMsgId()));
                if( IMChannel.This ) {
                    Logger.d("mStartEdgeMessage", "AutoCloudChatManager ===mStartEdgeMessage == " + message.getContent());
                }
            }

        }
        selection.append(" and deleted = ?");
        selectedValue.add("0");

        Cursor cursor = DataBaseUtils.query(context, Constract.com3.This, lid, null, selection
                        .toString(), selectedValue.toArray(new String[selectedValue.size()]),
                "time desc, _id desc" + " limit " + limit);
        return cursor;
    }
    /**
     * Works in two steps. First it collects msgIds for this conversation from the table
     * fillReadStatus reads, below the edge message's id when one is given, and with a direction
     * filter when direction is 0 or more. It then matches those ids in the message table with an
     * OR chain, newest messageId first, up to limit. selection and selectedValue must be empty on
     * entry, because the chain is appended as is and the placeholder count follows the size of
     * selectedValue. For example, ids 5 and 7 give "messageId=? or messageId=?".
     */
    private Cursor queryMessageIdRange(StringBuilder selection, List<String> selectedValue, YWMessage startEdgeMessage,int direction,int limit) {
        if (selection == null) {
            return null;
        }
        Cursor msgIdcursor = null;
        if(direction < 0){
            if(startEdgeMessage == null)
                msgIdcursor = DataBaseUtils.query(context, Constract.aux.This, lid, new String[] { "msgId" }, "conversationId=?", new String[] {conversationId}, null);
            else {
                long messageId = startEdgeMessage.getMsgId();
                msgIdcursor = DataBaseUtils.query(context, Constract.aux.This, lid, new String[] { "msgId" }, "conversationId=? and msgId<?", new String[] {conversationId,String.valueOf(messageId)}, null);
            }
        }else{
            if(startEdgeMessage == null) //取方向上所有的id
                msgIdcursor = DataBaseUtils.query(context, Constract.aux.This, lid, new String[] { "msgId" }, "conversationId=? and direction=?", new String[] {conversationId,String.valueOf(direction)}, null);
            else {
                long messageId = startEdgeMessage.getMsgId();
                msgIdcursor = DataBaseUtils.query(context, Constract.aux.This, lid, new String[] { "msgId" }, "conversationId=? and msgId<? and direction=?", new String[] {conversationId,String.valueOf(messageId),String.valueOf(direction)}, null);
            }
        }

        if (msgIdcursor != null && msgIdcursor.moveToFirst()) {
            do {
                int columnIndex = msgIdcursor.getColumnIndex("msgId");
                String msgId = msgIdcursor.getString(columnIndex);
                selectedValue.add(msgId);
            } while (msgIdcursor.moveToNext());
        }
        if(msgIdcursor != null) {
            msgIdcursor.close();
        }
        // No candidate ids gives a null cursor, which callers treat as an empty result.
        if(selectedValue.size() == 0)
            return null;
        for(int i = 0 ; i < selectedValue.size();i++){
            if(i < selectedValue.size() -1) {
                selection.append("messageId").append("=?").append(" or ");
            }else {
                selection.append("messageId").append("=?");
            }

        }
        Cursor cursor = DataBaseUtils.query(context, Constract.com3.This, lid, null, selection
                        .toString(), selectedValue.toArray(new String[selectedValue.size()]),
                "messageId desc"  + " limit " + limit);
        return cursor;
    }

    /**
     * Writes all content values of the message to rows that match its messageId, author id (stored
     * as sendId) and conversationId.
     */
    protected void updateMessage(Message message) {

        StringBuilder whereClause = new StringBuilder(64);
        whereClause.append("messageId").append("=? and ").append("sendId").append("=? and ")
                .append("conversationId").append("=?");
        DataBaseUtils.update(context, Constract.com3.This, lid, whereClause.toString(),
                new String[] { String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId() },
                message.getContentValues());
    }

    /**
     * Clears the duplicate keys and the paging bound, so the next loadMessages starts from the
     * newest row and may return messages it returned before.
     */
    public void reset() {
        loadedKeys.clear();
        trackedKeys.clear();
        lastTime = 0;
        lastId = 0;
    }
}
