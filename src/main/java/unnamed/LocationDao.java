/*
 * Caches location rows in the t_loaction table and answers lookups over them. Each row holds its
 * own id, its parent's id (super_location_id), a level, a name and two text flags. The queries
 * treat level '1' as the top tier and level '2' as its children, and they only return rows whose
 * use_flag is '1'. saveLocations appends a list in one transaction, and clearLocations empties the
 * table. Every read method maps select * columns by position into a LocationData and opens and
 * closes its own database handle. On a SQLite error it logs the error and returns what it has
 * built.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belmetix.android.bean.LocationData;

import java.util.ArrayList;
import java.util.List;

public class LocationDao {
	private BelmetixDatabaseHelper dbHelper;

	public LocationDao(Context context) {
		dbHelper = new BelmetixDatabaseHelper(context);
	}

	/**
	 * 清空城市信息
	 */
	public void clearLocations() {
		SQLiteDatabase db = null;

		db = dbHelper.getWritableDatabase();

		db.delete("t_loaction", null, null);

		if (db != null)
			db.close();

	}

	/**
	 * 保存城市信息
	 */
	public void saveLocations(List<LocationData> lstLocation) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// All rows go in one transaction; the table is not cleared first, so a repeated save adds
		// the rows again.
		db.beginTransaction();

		for (LocationData loc : lstLocation) {
			// Every field, flags included, is stored as its String.valueOf text, so the queries
			// below compare against quoted text such as '1'.
			db.execSQL("insert into t_loaction (location_id , super_location_id,location_level,location_name,use_flag,hot_flag) values ( ?,?,?,?,?,?)",
					new Object[] {
							String.valueOf(loc.getLocationId()),
							String.valueOf(loc.getSuperLocationId()),
							String.valueOf(loc.getLocationLevel()),
							String.valueOf(loc.getLocationName()),
							String.valueOf(loc.getUseFlag()),
							String.valueOf(loc.getHotFlag()) });
		}

		db.setTransactionSuccessful();

		db.endTransaction();

		if (db != null)
			db.close();

	}

	/**
	 * 获取所有热门城市
	 */
	public List<LocationData> getHotCityLocations() {
		List<LocationData> lstLocation = new ArrayList<LocationData>();

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = null;

		try {
			// Hot cities are second-level rows with both use_flag and hot_flag set to '1', taken
			// across every parent.
			cursor = db.rawQuery("select * from t_loaction where use_flag='1' and hot_flag='1' and location_level='2'",
					null);

			if (cursor != null && cursor.getCount() == 0) {

			} else {
				while (cursor.moveToNext()) {
					LocationData loc = new LocationData();

					// Positions 0 to 5 assume the table's columns are in the same order as the
					// insert list in saveLocations.
					loc.setLocationId(cursor.getString(0));
					loc.setSuperLocationId(cursor.getString(1));
					loc.setLocationLevel(cursor.getString(2));
					loc.setLocationName(cursor.getString(3));
					loc.setUseFlag(cursor.getString(4));
					loc.setHotFlag(cursor.getString(5));

					lstLocation.add(loc);

				}
			}

		} catch (SQLiteException e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();

		}

		return lstLocation;

	}
	
	/**
	 * 获取所有的省
	 */
	public List<LocationData> getProvinces(){
		List<LocationData> lstLocation = new ArrayList<LocationData>();

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = null;

		try {
			// Returns top-level rows only; a row whose use_flag is not '1' is left out.
			cursor = db.rawQuery("select * from t_loaction where use_flag='1' and location_level='1'",
					null);

			if (cursor != null && cursor.getCount() == 0) {

			} else {
				while (cursor.moveToNext()) {
					LocationData loc = new LocationData();

					loc.setLocationId(cursor.getString(0));
					loc.setSuperLocationId(cursor.getString(1));
					loc.setLocationLevel(cursor.getString(2));
					loc.setLocationName(cursor.getString(3));
					loc.setUseFlag(cursor.getString(4));
					loc.setHotFlag(cursor.getString(5));

					lstLocation.add(loc);

				}
			}

		} catch (SQLiteException e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();

		}

		return lstLocation;
	}
	
	
	/**
	 * 根据省获取市
	 * @param super_location_id
	 */
	public List<LocationData> getCitiesByProvince(String super_location_id){
		List<LocationData> lstLocation = new ArrayList<LocationData>();

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = null;

		try {
			// The parent id is bound as a parameter; an id with no children, or with none in use,
			// yields an empty list.
			cursor = db.rawQuery("select * from t_loaction where use_flag='1' and location_level='2' and super_location_id = ?",
					new String[]{super_location_id});

			if (cursor != null && cursor.getCount() == 0) {

			} else {
				while (cursor.moveToNext()) {
					LocationData loc = new LocationData();

					loc.setLocationId(cursor.getString(0));
					loc.setSuperLocationId(cursor.getString(1));
					loc.setLocationLevel(cursor.getString(2));
					loc.setLocationName(cursor.getString(3));
					loc.setUseFlag(cursor.getString(4));
					loc.setHotFlag(cursor.getString(5));

					lstLocation.add(loc);

				}
			}

		} catch (SQLiteException e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();

		}

		return lstLocation;
	}
	
	/**
	 * 根据Id获取城市
	 * @param location_id
	 */
	public LocationData getLocationById(String location_id){
		// Stays null when no in-use row has this id or when the query fails.
		LocationData location = null;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select * from t_loaction where use_flag='1' and location_id = ?",
					new String[]{location_id});

			if (cursor != null && cursor.getCount() == 0) {

			} else {
				// Each matching row replaces the previous one, so with duplicate ids the last row
				// read is returned.
				while (cursor.moveToNext()) {
					location = new LocationData();

					location.setLocationId(cursor.getString(0));
					location.setSuperLocationId(cursor.getString(1));
					location.setLocationLevel(cursor.getString(2));
					location.setLocationName(cursor.getString(3));
					location.setUseFlag(cursor.getString(4));
					location.setHotFlag(cursor.getString(5));
				}
			}

		} catch (SQLiteException e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();

		}

		return location;
	}
}
