/*
 * Stores salary bands in t_salary and turns them into id-to-label maps for display. saveSalaries
 * appends the list in one transaction as text values, and clearSalaries empties the table.
 * getSalaries builds each label from the band's type and its min and max columns.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.SalaryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalaryDao {
    private BelmetixDatabaseHelper dbHelper;

    public SalaryDao(Context context) {
        dbHelper = new BelmetixDatabaseHelper(context);
    }

    /**
     * 清空薪酬信息
     */
    public void clearSalaries() {
        SQLiteDatabase db = null;

        db = dbHelper.getWritableDatabase();

        db.delete("t_salary", null, null);

        if (db != null) db.close();

    }

    /**
     * 保存薪酬信息
     */
    public void saveSalaries(List<SalaryData> lstSalary) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();

        // Appends only; clearSalaries must run first to replace the stored set.
        for (SalaryData salary : lstSalary
                ) {
            db.execSQL("insert into t_salary (salary_id , salary_type,salary_min,salary_max) values ( ?,?,?,?)", new Object[]{String.valueOf(salary.getSalaryId()), String.valueOf(salary.getSalaryType()), String.valueOf(salary.getSalaryMin()), String.valueOf(salary.getSalaryMax())});
        }

        db.setTransactionSuccessful();

        db.endTransaction();

        if (db != null) db.close();

    }

    /**
     * 获取所有薪酬范围
     */
    public List<Map<String, String>> getSalaries() {
        List<Map<String, String>> lstSalary = new ArrayList<Map<String, String>>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from t_salary", null);

            if (cursor != null && cursor.getCount() == 0) {

            } else {
                while (cursor.moveToNext()) {
                    Map<String, String> m = new HashMap<String, String>();
                    // Columns are read by position as id, type, min and max, the same order in
                    // which saveSalaries inserts them.
                    String salary_type = cursor.getString(1);
                    m.put("KEY", cursor.getString(0));
                    // Type "01" is a range: each bound passes through
                    // ImageUrlBuilder.formatSalary, and the two results are joined by a hyphen.
                    if (salary_type.equals("01")) {
                        m.put("VALUE", ImageUrlBuilder.formatSalary(cursor
                                .getString(2))
                                + "-"
                                + ImageUrlBuilder.formatSalary(cursor.getString(3)));
                    } else if (salary_type.equals("02")) {
                        // Type "02" gets a fixed label with no numbers.
                        m.put("VALUE", "面议");
                    }

                    // Any other type still adds a map, holding KEY but no VALUE entry.
                    lstSalary.add(m);

                }
            }

        } catch (SQLiteException e) {
            // A query error returns the rows converted so far.
            e.printStackTrace();

        } finally {
            if (cursor != null) cursor.close();

            if (db != null) db.close();

        }

        return lstSalary;

    }
}
