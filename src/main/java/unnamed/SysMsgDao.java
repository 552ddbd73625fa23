/*
 * Keeps received system messages in sys_msg, each with a read flag and a local add time.
 * saveMessage stores a message as unread ('0'), getUnreadCount counts rows still at '0', and
 * markAllRead flips every one of them to '1'. The count therefore drops to zero until the next
 * save. getMessages returns all messages newest first, and deleteMessage removes them by send id;
 * each method opens and closes its own handle through the helper.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.SendMsgInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SysMsgDao {
    private BelmetixDatabaseHelper dbHelper;
    /**
     * Produces add_time as 14-digit yyyyMMddHHmmss text, which getMessages sorts as text.
     */
    private SimpleDateFormat formatter;

    public SysMsgDao(Context context) {
        dbHelper = new BelmetixDatabaseHelper(context);

        formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    }


    public void saveMessage(SendMsgInfo msg) {
        // The stored time is the local save time, not a value taken from the message.
        String current_date = formatter.format(new Date());

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();

        initialValues.put("send_message", msg.getSendMessage());
        initialValues.put("ticker", msg.getTicker());
        initialValues.put("title", msg.getTitle());
        initialValues.put("after_open", msg.getAfterOpen());
        initialValues.put("after_open_info", msg.getAfterOpenInfo());
        initialValues.put("description", msg.getDescription());
        // Every new message starts unread.
        initialValues.put("read_flag", "0");
        initialValues.put("send_id", msg.getSendId());
        initialValues.put("add_time", current_date);


        db.insert("sys_msg", null, initialValues);

        if (db != null) db.close();

    }


    /**
     * Returns an empty list if the table is empty or the query fails.
     */
    public ArrayList<SendMsgInfo> getMessages() {
        ArrayList<SendMsgInfo> result = new ArrayList<SendMsgInfo>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {

            // Distinct across the eight selected columns, newest add_time first, with no row
            // limit; read_flag is not selected.
            cursor = db.query(true, "sys_msg", new String[]{"send_id", "send_message", "ticker", "title", "after_open", "after_open_info", "description", "add_time"}, null, null, null, null, "add_time desc", null);

            if (cursor != null && cursor.getCount() == 0) {

            } else {
                while (cursor.moveToNext()) {
                    SendMsgInfo sendMsg = new SendMsgInfo();

                    // Columns are looked up by name, so their order in the select list does not
                    // matter.
                    sendMsg.setSendId(cursor.getString(cursor.getColumnIndex("send_id")));
                    sendMsg.setSendMessage(cursor.getString(cursor.getColumnIndex("send_message")));
                    sendMsg.setTicker(cursor.getString(cursor.getColumnIndex("ticker")));
                    sendMsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    // after_open is read as an int, unlike the other fields, which are read as
                    // text.
                    sendMsg.setAfterOpen(cursor.getInt(cursor.getColumnIndex("after_open")));
                    sendMsg.setAfterOpenInfo(cursor.getString(cursor.getColumnIndex("after_open_info")));
                    sendMsg.setDescription(cursor.getString(cursor.getColumnIndex("description")));

					sendMsg.setAddDate(cursor.getString(cursor.getColumnIndex("add_time")));

                    result.add(sendMsg);

                }
            }

        } catch (SQLiteException e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();

            if (db != null) db.close();
        }

        return result;
    }

    public int getUnreadCount() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        int count = 0;

        try {

            // count(*) yields one row even when nothing matches, so count is that single value, or
            // 0 on error.
            cursor = db.rawQuery("select count(*) from sys_msg where read_flag='0'", null);

            if (cursor != null && cursor.getCount() == 0) {

            } else {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }

        } catch (SQLiteException e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();

            if (db != null) db.close();
        }

        return count;
    }


    public void markAllRead() {
        SQLiteDatabase db = null;

        db = dbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put("read_flag", "1");

        // Matches unread rows only; rows already read are left alone.
        db.update("sys_msg", initialValues, "read_flag=?", new String[]{"0"});

        if (db != null) db.close();

    }


    public void deleteMessage(String msg_id) {
        SQLiteDatabase db = null;

        db = dbHelper.getWritableDatabase();

        // Removes every row with this send_id; an unknown id deletes nothing.
        db.delete("sys_msg", "send_id=?", new String[]{msg_id});

        if (db != null) db.close();

    }


}
