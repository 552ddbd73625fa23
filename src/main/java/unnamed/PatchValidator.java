/*
 * Streams the file through MD5 and compares the hex result with the expected digest, ignoring
 * case.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * A patch file is valid when it exists and its MD5 (hex, case ignored) is the expected one.
 */
public class PatchValidator {

    public static boolean validate(Context context, String path, String md5) {
        // A missing path or an empty expected digest never passes.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; a zero-length file leaves the
            // digest of empty input.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return md5.equalsIgnoreCase(FileHelper.toHex(digest.digest()));
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
