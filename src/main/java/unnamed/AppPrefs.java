/*
 * Static helpers around the app's default SharedPreferences, plus a few small device utilities.
 * Every put writes with commit, so each call blocks until the change reaches storage. putObject
 * stores any Serializable object as Base64 text of its Java-serialized bytes, and getSystemData
 * reverses that for one stored type. The remaining helpers show a short toast, format the current
 * time and read the default display's size in pixels.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.belmetix.android.bean.SystemInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

public class AppPrefs {

    private static float density = 0;

    public static void showToast(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Every helper below goes through this lookup, so they all read and write the same store for
     * the context's package.
     */
    private static final SharedPreferences getPrefs(final Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static final String getString(final Context ctx,
                                         final String strKey) {
        // An absent key yields an empty string rather than null.
        return getPrefs(ctx).getString(strKey, "");
    }

    public static final String getString(final Context ctx,
                                         final String strKey, final String strDefault) {
        return getPrefs(ctx).getString(strKey, strDefault);
    }

    public static final Boolean getBoolean2(final Context ctx,
                                            final String name) {
        // Absent keys read as false, and the primitive result is boxed to Boolean.
        return getPrefs(ctx).getBoolean(name, false);
    }

    public static final void putBoolean(final Context ctx, final String name,
                                        final boolean value) {

        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static final boolean putString(final Context ctx,
                                          final String strKey, String strData) {
        // A null value is stored as an empty string, so reads of keys written here never return
        // null.
        strData = strData == null ? "" : strData;
        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putString(strKey, strData);
        // Returns commit's result, which is true only when the change was written to storage.
        return editor.commit();
    }

    public static final void putObject(final Context ctx, final String strKey,
                                       final Object object) {
        try {
            final SharedPreferences.Editor editor = getPrefs(ctx).edit();
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws an IOException and the catch below leaves the stored value unchanged.
            oos.writeObject(object);
            final String objectVal = new String(Base64.encodeBase64(baos
                    .toByteArray()));
            editor.putString(strKey, objectVal);
            editor.commit();
        } catch (final IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    public static final SystemInfo.SystemData getSystemData(final Context ctx,
                                                            final String strKey) {

        // Reverses putObject by decoding the stored Base64 text back into serialized bytes; a
        // missing key reads as empty text.
        final byte[] mobileBytes = Base64.decodeBase64(getPrefs(ctx)
                .getString(strKey, "").getBytes());
        final ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        SystemInfo.SystemData data = null;
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            try {
                data = (SystemInfo.SystemData) ois.readObject();
            } catch (final ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (final StreamCorruptedException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Null when the key holds nothing readable, the bytes are not a serialized stream, or the
        // stored object's class cannot be loaded; each of those exceptions is only printed.
        return data;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() {
        // Gives fourteen digits, year through second, in the device's default time zone. A new
        // formatter is built on each call, which keeps the method usable from any thread because
        // SimpleDateFormat instances are not thread-safe.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    public static int screenWidth(Context c) {
        WindowManager manager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics out = new DisplayMetrics();
        // Fills the metrics from the default display; widthPixels is in raw pixels, not dp.
        manager.getDefaultDisplay().getMetrics(out);
        return out.widthPixels;
    }


    public static int screenHeight(Context c) {
        WindowManager manager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics out = new DisplayMetrics();
        // Same lookup as screenWidth, returning the height in pixels.
        manager.getDefaultDisplay().getMetrics(out);
        return out.heightPixels;
    }
}
