/*
 * Sends content-URI reads and writes either to the system ContentResolver or to a lazily created
 * in-process WXProvider, choosing per call by WXProvider.This(). Every call appends id to the base
 * URI with Uri.withAppendedPath. query runs on the caller's thread and returns its cursor, or
 * null. Every write is posted as a Runnable to CommonHandler's handler and returns at once, so
 * callers get no result, and writes on that handler run in posting order. Failures are logged, or
 * rethrown as RuntimeException when IMChannel.This is true.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.datamodel.IAtMsgDBModel;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;

import java.util.List;

public class DataBaseUtils {
	/**
	 * When true, every failure below is rethrown instead of logged. For writes, that happens on
	 * the handler's thread, not the caller's.
	 */
	private static boolean isDebug(){
		return IMChannel.This;
	}
	private DataBaseUtils(){
		//禁止实例化，这个类作为工具类保留。
	}
	private static Handler getHandler(){
		return CommonHandler.getHandler();
	}
	/**
	 * Synchronous, unlike the writes. It returns null when context is null, and also when a
	 * failure is only logged. The caller owns the returned cursor and must close it.
	 */
	public static Cursor query(
			final Context context,
			final Uri uri,
			final String id,
			final String[] projection,
			final String selection,
			final String[] selectionArgs,
			final String sortOrder) {

		Logger.d("DataBaseUtils", "doContentResolverQueryWrapper uri=" + uri.toString());
		Cursor cursor = null;
		if (context == null) {
			return cursor;
		}
		try {
			Uri rawUri = Uri.withAppendedPath(uri, id);

			// True routes through the system ContentResolver. False uses the single in-process
			// provider, which initProvider creates first if needed.
			if (WXProvider.This()) {
				cursor = context.getContentResolver().query(rawUri, projection, selection, selectionArgs, sortOrder);
			} else {
				initProvider();
				cursor = provider.query(rawUri, projection, selection, selectionArgs, sortOrder);
			}

		} catch (Exception e) {
			if(isDebug())
				throw new RuntimeException(e);
			Logger.w("DataBaseUtils", e);
		}
		return cursor;
	}
	/**
	 * Marks the row with _sqlReplace and inserts it.
	 */
	public static void replace(final Context context, final Uri uri, final String id, final ContentValues values) {
		Logger.d("DataBaseUtils", "replaceValue uri=" + uri.toString());
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					// The flag is put into the caller's own ContentValues when the Runnable runs,
					// so that object changes after replace has already returned.
					values.put("_sqlReplace", true);
					if (WXProvider.This()) {
						context.getContentResolver().insert(Uri.withAppendedPath(uri, id), values);
					} else {
						initProvider();
						provider.insert(Uri.withAppendedPath(uri, id), values);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}

	/**
	 * 批量更新
	 */
	public static void replace(final Context context, final Uri uri, final String id, final ContentValues[] values) {
		Logger.d("DataBaseUtils", "replaceValue uri=" + uri.toString() + " ContentValues[]");
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					// Every element is flagged before anything is inserted. A null element throws
					// here, so the whole batch is skipped.
					for (ContentValues cv : values) {
						cv.put("_sqlReplace", true);
					}
					if (WXProvider.This()) {
						context.getContentResolver().bulkInsert(Uri.withAppendedPath(uri, id), values);
					} else {
						initProvider();
						provider.bulkInsert(Uri.withAppendedPath(uri, id), values);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}

	/**
	 * 批量插入数据
	 */
	public static void insert(final Context context, final Uri uri, final String id, final ContentValues[] values) {
		Logger.d("DataBaseUtils", "insertValue uri=" + uri.toString() + " ContentValues[]");
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					
					// The count of inserted rows is only logged. Callers cannot see it because the
					// method returns before the insert runs.
					int insertSucCount = 0;
					if (WXProvider.This()) {
						insertSucCount = context.getContentResolver().bulkInsert(Uri.withAppendedPath(uri, id), values);
					} else {
						initProvider();
						insertSucCount = provider.bulkInsert(Uri.withAppendedPath(uri, id), values);
					}					
					Logger.d("DataBaseUtils", "插入数据成功了吗?++++++"+insertSucCount);
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	/**
	 * Unlike replace, it adds no _sqlReplace flag, so the values are inserted exactly as given.
	 */
	public static void insert(final Context context, final Uri uri, final String id, final ContentValues values) {
		Logger.d("DataBaseUtils", "insertValue uri=" + uri.toString() + " ContentValues");
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					if (WXProvider.This()) {
						context.getContentResolver().insert(Uri.withAppendedPath(uri, id), values);
					} else {
						initProvider();
						provider.insert(Uri.withAppendedPath(uri, id), values);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	public static void update(final Context context, final Uri uri, final String id, final String where, final String[] selectionArgs,
			final ContentValues values) {
		Logger.d("DataBaseUtils", "updateValue uri=" + uri.toString() + " ContentValues");
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (WXProvider.This()) {
						context.getContentResolver().update(Uri.withAppendedPath(uri, id), values, where, selectionArgs);
					} else {
						initProvider();
						provider.update(Uri.withAppendedPath(uri, id), values, where, selectionArgs);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	/**
	 * Applies values[i] with selectionArgsList.get(i) under one shared selection. The list must
	 * hold at least values.length entries.
	 */
	public static void update(final Context context, final Uri uri, final String id, final String selection, final List<String[]> selectionArgsList,
			final ContentValues[] values) {
		Logger.d("DataBaseUtils", "updateValue uri=" + uri.toString() + " ContentValues[]");
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (WXProvider.This()) {
						Logger.d("DataBaseUtils", "使用系统的provider");
						// On the resolver path, each row is a separate update call.
						for (int i = 0; i < values.length; i++) {
							context.getContentResolver().update(Uri.withAppendedPath(uri, id), values[i], selection, selectionArgsList.get(i));
						}
						return;
					} else {
						initProvider();
						// On the in-process path, the whole arrays and list are handed to
						// provider.This in one call.
						provider.This(Uri.withAppendedPath(uri, id), values, selection, selectionArgsList);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	/**
	 * model.getContentValues() runs inside the Runnable. The stored values reflect the model's
	 * state when the handler runs, not when insert was called.
	 */
	public static void insert(final Context context, final Uri uri, final String id, final IDBModel model) {
		Logger.d("DataBaseUtils", "insertValue uri=" + uri.toString() + " IDBModel");
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				
				try {
					if (WXProvider.This()) {
						context.getContentResolver().insert(Uri.withAppendedPath(uri, id), model.getContentValues());
					} else {
						initProvider();
						provider.insert(Uri.withAppendedPath(uri, id), model.getContentValues());
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	/**
	 * Stores each model's at-message values. Every element must implement IAtMsgDBModel. Otherwise
	 * the cast throws and the whole batch is skipped, or rethrown in debug.
	 */
	public static void insertAtMsg(final Context context, final Uri uri, final String id, final List<IDBModel> models) {
		Logger.d("DataBaseUtils", "insertAtMsgValue uri=" + uri.toString() + " List<IDBModel>");
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues[] values = new ContentValues[models.size()];
					for (int i = 0, count = models.size(); i < count; i++) {
						
						values[i] = ((IAtMsgDBModel)models.get(i)).getAtMsgContentValues();
					}
					if (WXProvider.This()) {
						context.getContentResolver().bulkInsert(Uri.withAppendedPath(uri, id), values);
					} else {
						initProvider();
						provider.bulkInsert(Uri.withAppendedPath(uri, id), values);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	
	/**
	 * Collects getContentValues() from every model on the handler thread, then bulk inserts them
	 * in list order.
	 */
	public static void insert(final Context context, final Uri uri, final String id, final List<IDBModel> models) {
		Logger.d("DataBaseUtils", "insertValue uri=" + uri.toString() + " List<IDBModel>");
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues[] values = new ContentValues[models.size()];
					for (int i = 0, count = models.size(); i < count; i++) {
						values[i] = models.get(i).getContentValues();
					}
					if (WXProvider.This()) {
						context.getContentResolver().bulkInsert(Uri.withAppendedPath(uri, id), values);
					} else {
						initProvider();
						provider.bulkInsert(Uri.withAppendedPath(uri, id), values);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	/**
	 * Like the ContentValues update, but the values are taken from the model only when the
	 * Runnable runs.
	 */
	public static void update(final Context context, final Uri uri, final String id, final String where,
			final String[] selectionArgs, final IDBModel model) {
		Logger.d("DataBaseUtils", "updateValue uri=" + uri.toString() + " IDBModel");
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (WXProvider.This()) {
						context.getContentResolver().update(Uri.withAppendedPath(uri, id), model.getContentValues(), where, selectionArgs);
					} else {
						initProvider();
						provider.update(Uri.withAppendedPath(uri, id), model.getContentValues(), where, selectionArgs);
					}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	
	/**
	 * Deletes the rows that match where and selectionArgs under the URI plus id.
	 */
	public static void delete(final Context context, final Uri uri, final String id, final String where, final String[] selectionArgs) {
		Logger.d("DataBaseUtils", "deleteValue uri=" + uri.toString());
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
				if (WXProvider.This()) {
					context.getContentResolver().delete(Uri.withAppendedPath(uri, id), where, selectionArgs);
				} else {
					initProvider();
					provider.delete(Uri.withAppendedPath(uri, id), where, selectionArgs);
				}
				} catch (Exception e) {
					if(isDebug())
						throw new RuntimeException(e);
					Logger.w("DataBaseUtils", e);
				}
			}
		});
	}
	/**
	 * Volatile so the double-checked creation in initProvider publishes a fully built instance to
	 * other threads.
	 */
	private static volatile WXProvider provider;
	/**
	 * Does nothing while WXProvider.This() is true. Otherwise it creates the provider at most
	 * once, using double-checked locking on the class.
	 */
	private static void initProvider() {
		if (!WXProvider.This()) {
			if (provider == null) {
				synchronized (DataBaseUtils.class) {
					if (provider == null) {
						WXProvider p = new WXProvider();
						// thing() is called on the local p before it is assigned to provider, so
						// no thread ever reads a provider that has not run it.
						p.thing();//初始化构造放这里
						provider = p;
					}
				}
			}
		}
	}
}
