/*
 * Keeps the education lookup list in t_education. saveEducation inserts a batch in one
 * transaction, clearEducation deletes every row, and queryAll reads the rows back as key/value
 * maps. SQLite fills the integer _id column, so only the id and info text are written.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.EducationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducationDao
{

    public EducationDao(Context context)
    {
        helper = new BelmetixDatabaseHelper(context);
    }

    /**
     * Removes every row, so a following saveEducation replaces the whole list.
     */
    public void clearEducation()
    {
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        sqlitedatabase.delete("t_education", null, null);
        if (sqlitedatabase != null)
            sqlitedatabase.close();
    }

    public void saveEducation(List<EducationData> list)
    {
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        // A single transaction commits all rows together.
        sqlitedatabase.beginTransaction();
        for (EducationData educationdata : list)
            sqlitedatabase.execSQL("insert into t_education ( education_id,education_info) values(?,?)", new Object[] {
                String.valueOf(educationdata.getEducationId()), String.valueOf(educationdata.getEducationInfo())
            });

        sqlitedatabase.setTransactionSuccessful();
        sqlitedatabase.endTransaction();
        if (sqlitedatabase != null)
            sqlitedatabase.close();
    }

    /**
     * Each map holds KEY = education_id (column 1) and VALUE = education_info (column 2); column
     * 0, the _id, is skipped. Returns an empty list when the table is empty or the query throws an
     * SQLiteException.
     */
    public List<Map<String, String>> queryAll()
    {
        Cursor cursor = null;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        try
        {
            cursor = sqlitedatabase.rawQuery("select * from t_education", null);
            if (cursor != null && cursor.getCount() == 0)
                return list;
            while (cursor.moveToNext())
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("KEY", cursor.getString(1));
                map.put("VALUE", cursor.getString(2));
                list.add(map);
            }
            return list;
        }
        catch (SQLiteException sqliteexception)
        {
            sqliteexception.printStackTrace();
            return list;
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
}
