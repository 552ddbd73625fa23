// Stand-in for the IM SDK type WXProvider (outside code that can't be had). The kit's content
// provider is not registered here, so DataBaseUtils uses an instance directly: its tables live in an
// in-memory SQLite database, one table per address (table address plus account id), with the
// columns the rows bring.
package com.alibaba.mobileim.gingko.model.provider;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WXProvider {

	private static SQLiteDatabase db;
	private static final Map<String, Set<String>> columns = new HashMap<String, Set<String>>();

	/** Whether the provider is registered with the system (it is not). */
	public static boolean This() {
		return false;
	}

	public static void This(Application app) {
	}

	/** Opens the store. */
	public synchronized void thing() {
		if (db == null)
			db = SQLiteDatabase.create(null);
	}

	private static String table(Uri uri) {
		return "t_" + uri.getPath().replaceAll("[^A-Za-z0-9]", "_");
	}

	/** Creates the table, or adds columns, for the values about to be written. */
	private static synchronized String ensure(Uri uri, ContentValues values) {
		String table = table(uri);
		Set<String> have = columns.get(table);
		// Tables and columns are made here on first write, each column with NUMERIC affinity,
		// whereas the kit's provider works on tables laid out in advance; here a column that was
		// never written is unknown, so SQLite throws on a selection or sort that names it.
		if (have == null) {
			have = new HashSet<String>();
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
			columns.put(table, have);
		}
		if (values != null) {
			for (String key : values.keySet()) {
				if (have.add(key))
					db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key + " NUMERIC");
			}
		}
		return table;
	}

	/**
	 * Every column of the table, named: a "*" query prepared before a column was added would
	 * keep listing the old columns.
	 */
	private static synchronized String[] allColumns(String table) {
		List<String> all = new ArrayList<String>(columns.get(table));
		all.add(0, "_id");
		return all.toArray(new String[all.size()]);
	}

	public Uri insert(Uri uri, ContentValues values) {
		String table = ensure(uri, values);
		long id = db.insert(table, null, values);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	public int bulkInsert(Uri uri, ContentValues[] values) {
		int count = 0;
		for (ContentValues v : values) {
			if (v != null && db.insert(ensure(uri, v), null, v) >= 0)
				count++;
		}
		return count;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = ensure(uri, null);
		String limit = null;
		if (sortOrder != null && sortOrder.toLowerCase().contains(" limit ")) {
			int at = sortOrder.toLowerCase().indexOf(" limit ");
			limit = sortOrder.substring(at + 7).trim();
			sortOrder = sortOrder.substring(0, at).trim();
		}
		return db.query(table, projection == null ? allColumns(table) : projection, selection, selectionArgs, null, null, sortOrder, limit);
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(ensure(uri, values), values, selection, selectionArgs);
	}

	/** Applies the same values once for each set of selection arguments. */
	public int This(Uri uri, ContentValues[] values, String selection, List<String[]> selectionArgsList) {
		int count = 0;
		for (int i = 0; i < selectionArgsList.size(); i++) {
			ContentValues v = values[Math.min(i, values.length - 1)];
			count += db.update(ensure(uri, v), v, selection, selectionArgsList.get(i));
		}
		return count;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(ensure(uri, null), selection, selectionArgs);
	}
}
