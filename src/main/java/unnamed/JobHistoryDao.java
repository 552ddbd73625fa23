/*
 * Keeps a recent-search list of names in the job_history table, one row per name with the time it
 * was last saved. saveHistory queries whether the name exists and then hands off to updateHistory
 * or insertHistory. Each of these steps opens and closes its own database handle, so no connection
 * is held between calls. The timestamp is written as a 14-digit yyyyMMddHHmmss string, which lets
 * getHistory order by the text column and still get newest first.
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

public class JobHistoryDao {

    private BelmetixDatabaseHelper dbHelper;
    /**
     * Shared by insertHistory and updateHistory; the fixed-width, year-first pattern makes text
     * order match time order.
     */
    private SimpleDateFormat formatter ;

    public JobHistoryDao(Context context) {
        dbHelper = new BelmetixDatabaseHelper(context);

        formatter= new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    }

    /**
     * Removes all job search history entries.
     */
    public void clearHistory() {
        SQLiteDatabase db = null;

        db = dbHelper.getWritableDatabase();

        db.delete("job_history", null, null);

        if (db != null) db.close();

    }

    /**
     * Refreshes the date of an existing entry, otherwise inserts a new one.
     */
    public void saveHistory(String name) {
        boolean has_history = false;
        // The existence check uses its own handle, which is closed before the write methods reopen
        // one through the same helper.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        cursor = db.query("job_history", new String[]{"name"}, "name=?", new String[]{name}, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            has_history = true;
        } else if (cursor != null) cursor.close();

        db.close();

        // Example: saving the same name twice inserts it once, then only refreshes its date, which
        // moves it to the top of getHistory.
        if (has_history) {
            updateHistory(name);
        } else {
            insertHistory(name);
        }
    }

    private void insertHistory(String name) {
        String current_date = formatter.format(new Date());

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();

        initialValues.put("name", name);

        initialValues.put("date", current_date);

        db.insert("job_history", null, initialValues);

        if (db != null) db.close();

    }

    private void updateHistory(String name) {
        String current_date = formatter.format(new Date());

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();

        // The name is rewritten with its own value, so only the date actually changes.
        initialValues.put("name", name);

        initialValues.put("date", current_date);

        db.update("job_history", initialValues, "name=?", new String[]{name});

        if (db != null) db.close();

    }

    /**
     * Returns the 15 most recent entries, newest first.
     */
    public ArrayList<String> getHistory() {
        ArrayList<String> result = new ArrayList<String>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;

        try {

            // Distinct over name and date, sorted by the date text in descending order; the limit
            // "0,15" skips no rows and takes at most 15.
            cursor = db.query(true, "job_history", new String[]{"name", "date"}, null, null, null, null, "date desc", "0,15");

            if (cursor != null && cursor.getCount() == 0) {

            } else {
                while (cursor.moveToNext()) {
                    // Only the name is returned; the date column is selected but used only for
                    // sorting.
                    result.add(cursor.getString(0));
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
}
