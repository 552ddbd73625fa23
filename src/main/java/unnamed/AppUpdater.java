/*
 * Self-update flow for the app. When external storage is mounted, it downloads the APK from the
 * URL held in the app's system data. It then hands the file to the package installer only if the
 * file's package name and signing certificates match the running app. Download failures and
 * signature mismatches end in the same failure toast, while unmounted storage ends the flow
 * without any message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.SystemInfo;

import java.io.File;
import java.util.Arrays;

/**
 * apk升级模块
 */
public final class AppUpdater {

    /**
     * 下载新版本的apk
     */
    public static void update(final Context context){
        SystemInfo.SystemData systemData = ThisApp.instance().getSystemData();

        // The download needs external storage; any state other than mounted skips the update
        // silently.
        boolean sdCardExist = Environment.getExternalStorageState() .equals( android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            FileDownloader downLoader = new FileDownloader( );
            final String sdPath = Environment.getExternalStorageDirectory( ).getAbsolutePath( ) + "/belmetix";
            TextToast.show(context, "正在更新,请稍后...");
            String downloadUrl = systemData.getAndroidDownloadUrl();
            // Saved as belmetix.apk inside a belmetix folder at the external storage root, so every
            // update uses the same path.
            downLoader.download(downloadUrl, sdPath + "/belmetix" + ".apk",new FileCallback<File>(){
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    TextToast.show(context, "更新失败，请稍后再试");
                }

                @Override
                public void onProgress(long current, long count) {
                    super.onProgress(current, count);

                }
                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    // Because only a verified file is installed, a download that is truncated,
                    // replaced or signed with other certificates never reaches the installer.
                    if (isSignedLikeThisApp(file, context)) {
                        install(file, context);
                    } else {
                        TextToast.show(context, "更新失败，请稍后再试");
                    }
                }
            });
        }
    }

    /**
     * True only when the archive parses, carries signatures, declares this app's package name, and
     * its signature array equals the installed one element by element in the same order. Any parse
     * failure or failed package lookup yields false.
     */
    private static boolean isSignedLikeThisApp(File file, Context context) {
        if (file == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES reads the certificates from the archive file itself; a null result
            // means the file is not a parseable package.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装
     *
     * @param file
     *        the file
     * @param context
     *        the context
     */
    public static void install(File file, Context context) {
        Intent intent = new Intent( );
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A file URI with the APK MIME type makes the system route this intent to the package
        // installer.
        intent.setDataAndType( Uri.fromFile( file ),"application/vnd.android.package-archive" );
        context.startActivity(intent);
    }

}
