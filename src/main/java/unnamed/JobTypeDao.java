/*
 * Stores job type id and text pairs in t_job_type and reads them back as key/value maps.
 * saveJobTypes only appends inside one transaction, so rows from an earlier save remain unless
 * clearJobTypes runs first. getJobTypes returns every row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.JobTypeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobTypeDao {
	private BelmetixDatabaseHelper dbHelper;

	public JobTypeDao(Context context) {
		dbHelper = new BelmetixDatabaseHelper(context);
	}

	/**
	 * 清空职位类型
	 */
	public void clearJobTypes() {
		SQLiteDatabase db = null;

		db = dbHelper.getWritableDatabase();

		db.delete("t_job_type", null, null);

		if (db != null)
			db.close();

	}

	/**
	 * 保存职位类型
	 */
	public void saveJobTypes(List<JobTypeData> lstJobTypes) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// One transaction covers the whole list; an empty list commits nothing.
		db.beginTransaction();

		for (JobTypeData jobtype : lstJobTypes) {
			// Both values are bound as text through String.valueOf.
			db.execSQL("insert into t_job_type (job_type_id , job_type_info) values ( ?,?)",
					new Object[] {
							String.valueOf(jobtype.getJobTypeId()),
							String.valueOf(jobtype.getJobTypeInfo()) });
		}

		db.setTransactionSuccessful();

		db.endTransaction();

		if (db != null)
			db.close();

	}

	/**
	 * 获取所有职位类型
	 */
	public List<Map<String, String>> getJobTypes() {
		List<Map<String, String>> lstJobTypes = new ArrayList<Map<String, String>>();

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select * from t_job_type",
					null);

			if (cursor != null && cursor.getCount() == 0) {

			} else {
				while (cursor.moveToNext()) {
					Map<String, String> m = new HashMap<String, String>();

					// Columns are read by position from select *, so KEY takes the table's first
					// column and VALUE its second.
					m.put("KEY", cursor.getString(0));
					m.put("VALUE", cursor.getString(1));

					lstJobTypes.add(m);

				}
			}

		} catch (SQLiteException e) {
			// On a query error, the list built so far is returned.
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();

		}

		return lstJobTypes;

	}
	
}
