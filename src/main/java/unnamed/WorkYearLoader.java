/*
 * Caches the work-experience choices in t_work_years. save replaces every row in one transaction
 * using WorkYearsData. getWorkYears reads the rows back as KEY/VALUE maps, and loadList and load
 * simply return its result. Each call opens the database and closes it before returning.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.WorkYearsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the cached work-experience options from t_work_years as maps with "KEY"
 * (work_years_id) and "VALUE" (work_years_info), in table order.
 */
public class WorkYearLoader {
    private BelmetixDatabaseHelper dbHelper;

    public WorkYearLoader(Context context) {
        dbHelper = new BelmetixDatabaseHelper(context);
    }

    /**
     * 获取所有工作经验; a query error is only logged, and the list may then be empty or
     * partial. Each call returns a new list, so callers may add to it.
     */
    public List<Map<String, String>> getWorkYears() {
        List<Map<String, String>> lstWorkYears = new ArrayList<Map<String, String>>();

        // The writable database is opened even for this read; the finally block closes it with the
        // cursor, so the next call opens it again.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select work_years_id, work_years_info from t_work_years", null);

            while (cursor != null && cursor.moveToNext()) {
                // Each row gets a fresh map; for example, a row (3, "3-5 years") becomes {KEY=3,
                // VALUE=3-5 years}.
                Map<String, String> m = new HashMap<String, String>();
                m.put("KEY", cursor.getString(0));
                m.put("VALUE", cursor.getString(1));
                lstWorkYears.add(m);
            }

        } catch (SQLiteException e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();

            if (db != null) db.close();

        }

        return lstWorkYears;
    }

    /**
     * Same result as getWorkYears, so both names run one identical query.
     */
    public List<Map<String, String>> loadList() {
        return getWorkYears();
    }

    public List<Map<String, String>> load() {
        return getWorkYears();
    }

    /**
     * Replaces the cached work-experience options with the given ones, in one transaction.
     */
    public void save(List<WorkYearsData> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // Clearing first makes the given list the full new contents; an empty list empties the
        // table.
        db.delete("t_work_years", null, null);
        for (WorkYearsData data : list) {
            db.execSQL("insert into t_work_years (work_years_id, work_years_info) values (?, ?)",
                    new Object[]{data.getWorkYearsId(), data.getWorkYearsInfo()});
        }
        // The delete and every insert are committed together only once this mark is set before
        // endTransaction.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
