/*
 * Stores and reads the job-category rows of t_category, which form a tree through a parent-id
 * column and a level column. saveCategories writes a batch in one transaction, clearCategories
 * empties the table, and the two query methods read either the level '1' rows or the children of
 * one id. buildCategoryTree combines those queries into a flat list. On its normal path, each
 * method that opens the database closes it before returning.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.CategoryData;
import com.belmetix.android.bean.CategoryPopData;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao
{

    public CategoryDao(Context context)
    {
        // The helper is per instance; each method below opens a connection from it and closes it
        // again.
        helper = new BelmetixDatabaseHelper(context);
    }

    public void clearCategories()
    {
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        // A null where clause removes every row of the table.
        sqlitedatabase.delete("t_category", null, null);
        if (sqlitedatabase != null)
            sqlitedatabase.close();
    }

    public void saveCategories(List<CategoryData> list)
    {
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        // One transaction around the loop commits all inserts together; if an insert throws,
        // setTransactionSuccessful is never reached.
        sqlitedatabase.beginTransaction();
        // If a getter returns null, String.valueOf stores the text "null" rather than an SQL NULL.
        for (CategoryData categorydata : list)
            sqlitedatabase.execSQL("insert into t_category (job_category_id , job_category_info,job_category_lever,job_category_super_id) values ( ?,?,?,?)", new Object[] {
                String.valueOf(categorydata.getJobCategoryId()), String.valueOf(categorydata.getJobCategoryInfo()), String.valueOf(categorydata.getJobCategoryLever()), String.valueOf(categorydata.getSuperJobCategoryId())
            });

        sqlitedatabase.setTransactionSuccessful();
        sqlitedatabase.endTransaction();
        if (sqlitedatabase != null)
            sqlitedatabase.close();
    }

    /**
     * Returns the level '1' rows in table order, or an empty list when there are none or the query
     * throws an SQLiteException.
     */
    public List<CategoryData> queryTopLevelCategories()
    {
        Cursor cursor = null;
        List<CategoryData> list = new ArrayList<CategoryData>();
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        try
        {
            cursor = sqlitedatabase.rawQuery("select * from t_category where job_category_lever='1'", null);
            // The early return still runs the finally block, so the cursor and database are
            // closed.
            if (cursor != null && cursor.getCount() == 0)
                return list;
            while (cursor.moveToNext())
            {
                CategoryData categorydata = new CategoryData();
                // Columns are read by position, 0 to 3, matching the helper's create order: id,
                // info, level, parent id.
                categorydata.setJobCategoryId(cursor.getString(0));
                categorydata.setJobCategoryInfo(cursor.getString(1));
                categorydata.setJobCategoryLever(cursor.getString(2));
                categorydata.setSuperJobCategoryId(cursor.getString(3));
                list.add(categorydata);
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

    /**
     * Returns the direct children of category id s; a leaf id yields an empty list.
     */
    public List<CategoryData> queryChildCategories(String s)
    {
        List<CategoryData> list = new ArrayList<CategoryData>();
        SQLiteDatabase sqlitedatabase = helper.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = sqlitedatabase.rawQuery("select * from t_category where  job_category_super_id = ?", new String[] {
                s
            });
            if (cursor != null && cursor.getCount() == 0)
                return list;
            while (cursor.moveToNext())
            {
                CategoryData categorydata = new CategoryData();
                categorydata.setJobCategoryId(cursor.getString(0));
                categorydata.setJobCategoryInfo(cursor.getString(1));
                categorydata.setJobCategoryLever(cursor.getString(2));
                categorydata.setSuperJobCategoryId(cursor.getString(3));
                list.add(categorydata);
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

    /**
     * The result is flat, not nested: for top-level A with children B and C it is [A, B, C]. A's
     * childs list is empty, while B and C each hold their own children as CategoryData. Nothing
     * below that third level is fetched.
     */
    public List<CategoryPopData> buildCategoryTree()
    {
        List<CategoryPopData> arraylist = new ArrayList<CategoryPopData>();
        for (CategoryData categorydata : queryTopLevelCategories())
        {
            CategoryPopData categorypopdata = new CategoryPopData();
            categorypopdata.setJobCategoryId(categorydata.getJobCategoryId());
            categorypopdata.setJobCategoryInfo(categorydata.getJobCategoryInfo());
            categorypopdata.setJobCategoryLever(categorydata.getJobCategoryLever());
            categorypopdata.setSuperJobCategoryId(categorydata.getSuperJobCategoryId());
            categorypopdata.setChilds(new ArrayList<>());
            arraylist.add(categorypopdata);
            // Each query opens and closes its own connection, so n top-level and m second-level
            // entries cost 1 + n + m database opens.
            for (CategoryData categorydata1 : queryChildCategories(categorydata.getJobCategoryId()))
            {
                CategoryPopData categorypopdata1 = new CategoryPopData();
                categorypopdata1.setJobCategoryId(categorydata1.getJobCategoryId());
                categorypopdata1.setJobCategoryInfo(categorydata1.getJobCategoryInfo());
                categorypopdata1.setJobCategoryLever(categorydata1.getJobCategoryLever());
                categorypopdata1.setSuperJobCategoryId(categorydata1.getSuperJobCategoryId());
                categorypopdata1.setChilds(queryChildCategories(categorydata1.getJobCategoryId()));
                arraylist.add(categorypopdata1);
            }
        }
        return arraylist;
    }

    private BelmetixDatabaseHelper helper;
}
