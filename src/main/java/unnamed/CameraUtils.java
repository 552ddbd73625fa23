/*
 * Launches the system camera to save a photo into a caller-supplied file, sending the result to
 * the fragment when one is given and to the activity otherwise. It also checks whether an intent
 * has any activity to handle it.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;

public class CameraUtils {

	private static final String TAG = CameraUtils.class.getSimpleName();

	/**
	 *  打开照相机，结果交给fragment处理；fragment为空时交给activity处理。
	 */
	public static void openCamera(Activity activity, Fragment fragment, File tempFile, int requestCode) {
		// Launching needs both mounted external storage and a target file. A null file is reported
		// first, so the storage message shows only when the file exists but storage is unmounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && tempFile != null) {
			Intent intent = null;
			try {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

				if (fragment != null) {
					fragment.startActivityForResult(intent, requestCode);
				} else {
					activity.startActivityForResult(intent, requestCode);
				}
			} catch (ActivityNotFoundException e) {
				// A missing camera app or an unattached fragment is only logged; the user sees
				// nothing.
				Logger.w(TAG, e);
			} catch (IllegalStateException e) {
				Logger.w(TAG, e);
			}
		} else if (tempFile == null) {
			Toast.makeText(
					activity,
					ResourceHelper.getResourceId(activity, "string",
							"aliwx_start_camera_error"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					activity,
					ResourceHelper.getResourceId(activity, "string",
							"aliwx_insert_sdcard"), Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isIntentResolvable(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}

}
