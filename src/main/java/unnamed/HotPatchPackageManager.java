/*
 * Downloads, checks and loads hot-patch packages, and keeps their state in the default
 * SharedPreferences. checkUpdateAsync first tries loadLocalPatch on a new thread and calls update
 * only when that returns false. update fetches patch info through the DataFetcher, has
 * PatchInfoParser parse it, and branches on its retCode. A downloaded package is written to the
 * app files directory, validated with PatchValidator against the returned md5, loaded by
 * loadPatch, and recorded under im_package_path, im_package_main_version, im_package_patch_version
 * and openim_use_support. When an UpdateStrategy is set, it is stamped after retCode 0, after
 * retCode 2 and after a valid retCode 1 download.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.openim.updatecenter.hotpatch.DataFetcher;
import com.openim.updatecenter.hotpatch.UpdateStrategy;

import java.io.File;
import java.util.Map;
import java.util.Properties;

public class HotPatchPackageManager {

	/**
	 * Both fields start null; without a DataFetcher, fetchPatchInfo returns null, so update only
	 * logs and returns.
	 */
	public static HotPatchPackageManager instance = new HotPatchPackageManager();
	private DataFetcher dataFetcher;
	private UpdateStrategy updateStrategy;

	public void setUpdateStrategy(UpdateStrategy updateStrategy) {
		this.updateStrategy = updateStrategy;
	}

	public static HotPatchPackageManager getInstance() {
		return instance;
	}

	/**
	 * @param dataFetcher
	 *            the dataFetcher to set
	 */
	public void setDataFetcher(DataFetcher dataFetcher) {
		this.dataFetcher = dataFetcher;
	}

	/**
	 * Returns a PatchInfo only when a fetcher is set, it returns non-empty bytes and parse returns
	 * 0; every other case gives null, so a network failure and bad JSON look the same to callers.
	 */
	public PatchInfo fetchPatchInfo(String url, Map<String, String> params) {
		byte[] data = null;
		if (dataFetcher != null) {
			data = dataFetcher.fetchData(url, params);
		}
		if (data != null && data.length > 0) {
			PatchInfoParser parser = new PatchInfoParser();
			int result = parser.parse(data);
			if (result == 0) {
				return parser.getPatchInfo();
			}
		}
		return null;
	}

	public void update(Context context, String url, Map<String, String> params, String mainVersion) {
		PatchInfo patchInfo = fetchPatchInfo(url, params);
		if (patchInfo == null) {
			Log.i("HotPatchPackageManager", "fetch url:" + url
					+ " is empty! pls check!");
			return;
		}
		// retCode 1 downloads a new package, 2 withdraws the current one, and 0 reloads the local
		// package; any other code also reloads it but leaves the update time unstamped.
		switch (patchInfo.retCode) {
		case 1:
			String apkUrl = patchInfo.url;
			Log.i("HotPatchPackageManager", "begin download apk:" + apkUrl);
			byte[] apkData = dataFetcher.fetchData(apkUrl, null);
			if (apkData != null && apkData.length > 0) {
				// A timestamp name keeps the new download apart from the recorded package, so the
				// old file can be deleted once the new one loads.
				String fileName = System.currentTimeMillis() + ".apk";
				String fileParent = context.getFilesDir().getAbsolutePath();
				PatchFileWriter.write(fileParent, fileName, apkData);
				String filePath = fileParent + File.separator + fileName;
				Log.d("HotPatchPackageManager", "onDownloadFinsh+" + filePath);
				String md5 = patchInfo.md5;
				if (PatchValidator.validate(context, filePath,md5)) {
					Log.i("HotPatchPackageManager", "download and valid package:" + filePath
							+ " is success!");
					// The old path is still in prefs at this point because they are rewritten
					// below, so deleteCurrentPatchFile removes the previous package rather than
					// the new one.
					boolean success = loadPatch(context, filePath);
					if (success) {
						Log.i("HotPatchPackageManager", "delete old file");
						deleteCurrentPatchFile(context);
					}
					// Prefs are written even when loading failed; openim_use_support then becomes
					// false, and later loadLocalPatch calls clear the runtime and skip loading.
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("im_package_path", filePath);
					edit.putString("im_package_main_version", mainVersion);
					edit.putInt("im_package_patch_version", patchInfo.patchVersion);
					edit.putBoolean("openim_use_support", success);
					// The md5 is stored under the file path itself, which is how getLocalPatchPath
					// finds it again to revalidate the file.
					edit.putString(filePath, md5);
					edit.commit();
					if(updateStrategy !=null){
						updateStrategy.setUpdateTime();
					}
				} else {
					Log.i("HotPatchPackageManager", "package valid fails for apk:" + filePath
							+ " delete file");
					deletePatchFile(context, filePath);
				}
			}
			break;
		case 2:
			// Withdrawing a patch clears the running one first and then deletes the file recorded
			// in prefs.
			PatchRuntime.clear();
			deleteCurrentPatchFile(context);
			if(updateStrategy !=null){
				updateStrategy.setUpdateTime();
			}
			break;
		case 0:
			loadLocalPatchAsync(context, mainVersion);
			if(updateStrategy !=null){
				updateStrategy.setUpdateTime();
			}
			break;
		default:
			loadLocalPatchAsync(context, mainVersion);
			break;
		}
	}

	/**
	 * Returns the recorded path only when PatchValidator accepts it with the md5 saved under that
	 * same path; otherwise returns null.
	 */
	private String getLocalPatchPath(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String localPatchPath = HotPatchPackageManager.this.getPackagePath(context);
		String md5 = sp.getString(localPatchPath,"");
		if(PatchValidator.validate(context, localPatchPath, md5)){
			return localPatchPath;
		}
		return null;
	}

	private void deleteCurrentPatchFile(Context context) {
		deletePatchFile(context, getPackagePath(context));
	}

	private void deletePatchFile(Context context, String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.isFile() && file.exists()) {
				file.delete();
				Log.d("HotPatchPackageManager", "deleteHotPatchFile " + path);
			}
		}
	}
	
	/**
	 * loadLocalPatch reads prefs and loads files, so a call from the main thread is moved to a new
	 * thread; other threads run it inline, and the result is discarded.
	 */
	private void loadLocalPatchAsync(final Context context, final String mainVersion) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			new Thread(new Runnable(){

				@Override
				public void run() {
					HotPatchPackageManager.this.loadLocalPatch(context, mainVersion);
				}
				
			}).start();
		} else {
			loadLocalPatch(context, mainVersion);
		}
	}

	/**
	 * Checks run in order: platform support, then the openim_use_support flag (true when absent),
	 * then a main-version match; only after all three is the recorded file validated and loaded,
	 * and the outcome is stored back as the flag.
	 */
	private boolean loadLocalPatch(Context context, String mainVersion) {
		Log.d("HotPatchPackageManager", "startLocalHotPatch!");
		boolean success = false;
		if (!HotPatchSupport.isSupported(context)) {
			return success;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(!sp.getBoolean("openim_use_support",true)){
			PatchRuntime.clear();
			return success;
		}
		String currentMainVersion = sp.getString("im_package_main_version","");
		// A package recorded for another main version, for example stored 1.0 against a current
		// 1.1, is deleted and nothing is loaded.
		if(!mainVersion.equals(currentMainVersion)){
			deleteCurrentPatchFile(context);
			return success;
		}
		String localPatch = getLocalPatchPath(context);
		if (TextUtils.isEmpty(localPatch)) {
			Log.d("HotPatchPackageManager", "not find LocalHotPatch!");
		} else {
			success = loadPatch(context, localPatch);

			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("openim_use_support", success);
			edit.commit();

		}
		return success;
	}

	private String getPackagePath(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String sDir = sp.getString("im_package_path", "");
		return sDir;
	}

	/**
	 * PatchRuntime is cleared before every load, so a failed load leaves no patch active; the
	 * method returns the loader's own success flag.
	 */
	public boolean loadPatch(Context context, String localPatch) {
		Log.d("HotPatchPackageManager", "loadPatch+" + localPatch);
		PatchRuntime.clear();
		PatchResult patchResult = PatchLoader.load(context, localPatch, null);
		if (patchResult.isSuccess()) {
			Log.d("HotPatchPackageManager", "patch success!");
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			int patchVersion = sp.getInt("im_package_patch_version", 0);
			String mainVersion = sp.getString("im_package_main_version", "");
			Properties userAttributes = new Properties();
			userAttributes.setProperty("mainVersion", mainVersion);
			userAttributes.setProperty("patchVersion", "" + patchVersion);
			userAttributes.setProperty("time",""+System.currentTimeMillis());
		} else {
			Log.d("HotPatchPackageManager",
					"patch error is " + patchResult.getError());
		}
		return patchResult.isSuccess();
	}

	public void checkUpdateAsync(final Context context, final String url,
			final Map<String, String> params, final String mainVersion) {
		// The UpdateStrategy is not consulted here; a successful local load alone skips the
		// network request.
		new Thread(new Runnable(){

			@Override
			public void run() {
				if (!HotPatchPackageManager.this.loadLocalPatch(context,mainVersion)) {
					HotPatchPackageManager.this.update(context, url, params, mainVersion);
				}
			}
			
		}).start();
	}
}
