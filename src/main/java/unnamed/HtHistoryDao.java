/*
 * Records names in ht_history with a yyyyMMddHHmmss timestamp, one row per name. saveHistory first
 * looks the name up, then updates that row's date if it exists or inserts a new row if not.
 * queryHistory lists at most 15 names, newest first, and clearHistory deletes them all.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HtHistoryDao
{

    public HtHistoryDao(Context context)
    {
        helper = new BelmetixDatabaseHelper(context);
        // The 14-digit, year-first pattern lets the date text sort in time order, which
        // queryHistory's "date desc" needs.
        format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    }

    public void clearHistory()
    {
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        sqlitedatabase.delete("ht_history", null, null);
        if (sqlitedatabase != null)
            sqlitedatabase.close();
    }

    public void saveHistory(String s)
    {
        SQLiteDatabase sqlitedatabase = helper.getReadableDatabase();
        String as[] = new String[1];
        as[0] = "name";
        String as1[] = new String[1];
        as1[0] = s;
        // Only existence matters here: any matching row makes flag true, and the read connection
        // is closed before the write helpers open their own.
        Cursor cursor = sqlitedatabase.query("ht_history", as, "name=?", as1, null, null, null);
        boolean flag;
        if (cursor != null && cursor.getCount() > 0)
            flag = true;
        else
            flag = false;
        if (cursor != null)
            cursor.close();
        sqlitedatabase.close();
        if (flag)
            updateHistory(s);
        else
            insertHistory(s);
    }

    private void insertHistory(String s)
    {
        // The timestamp is taken when the row is written, so this entry sorts ahead of every
        // earlier one.
        String s1 = format.format(new Date());
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("name", s);
        contentvalues.put("date", s1);
        sqlitedatabase.insert("ht_history", null, contentvalues);
        if (sqlitedatabase != null)
            sqlitedatabase.close();
    }

    /**
     * Sets a fresh date on every row whose name matches s, moving that name to the top of
     * queryHistory's order.
     */
    private void updateHistory(String s)
    {
        String s1 = format.format(new Date());
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("name", s);
        contentvalues.put("date", s1);
        String as[] = new String[1];
        as[0] = s;
        sqlitedatabase.update("ht_history", contentvalues, "name=?", as);
        if (sqlitedatabase != null)
            sqlitedatabase.close();
    }

    public ArrayList<String> queryHistory()
    {
        Cursor cursor = null;
        ArrayList<String> arraylist = new ArrayList<String>();
        SQLiteDatabase sqlitedatabase = helper.getReadableDatabase();
        try
        {
            // "0,15" is offset 0 with at most 15 rows, taken after sorting by the text date
            // descending; only the name at index 0 goes into the result.
            cursor = sqlitedatabase.query(true, "ht_history", new String[] {
                "name", "date"
            }, null, null, null, null, "date desc", "0,15");
            if (cursor != null && cursor.getCount() == 0)
                return arraylist;
            while (cursor.moveToNext())
                arraylist.add(cursor.getString(0));
            return arraylist;
        }
        catch (SQLiteException sqliteexception)
        {
            sqliteexception.printStackTrace();
            return arraylist;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            if (sqlitedatabase != null)
                sqlitedatabase.close();
        }
    }

    private BelmetixDatabaseHelper helper;
    private SimpleDateFormat format;
}
