/*
 * Saves pictures to disk and reads them back as bitmaps. The writers create the target folder
 * first, write through a single stream that a finally block always closes, and report any failure
 * as false after logging it. The readers all end in decodeFile or decodeBytes, which share
 * sampleOptions, so every decode clamps the sample size to at least 1. loadBitmap resolves a bare
 * file name against the kit's root folder before decoding. The two naming helpers depend only on
 * the url and share no state with the rest.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures kept as files: the names a downloaded picture is cached under, saving bytes or a bitmap
 * to a file, and decoding files and bytes, whole or sampled. Decoding gives null for a missing or
 * unreadable picture, or when memory runs out.
 */
public class ImageFileStore {

    /** The cache name of a url by its hash code, tried after the url's own file name. */
    public static String getHashName(String url) {
        // String.hashCode is deterministic, so the same url always maps to the same name. The name
        // is the decimal form of an int, so it may begin with a minus sign.
        return String.valueOf(url.hashCode());
    }

    /** The name a picture downloaded from url is saved under: the url's MD5. */
    public static String getFallbackName(String url) {
        return FileNameUtil.md5(url);
    }

    /** Writes bytes to dir/name, creating dir; false when it can't. */
    public static boolean saveFile(String dir, String name, byte[] bytes) {
        File folder = new File(dir);
        // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
        // below throws a FileNotFoundException, which is an IOException, so the method logs it and
        // returns false.
        folder.mkdirs();
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file of that name, so a save replaces the old
            // contents rather than appending to them.
            out = new FileOutputStream(new File(folder, name));
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Logger.e("ImageFileStore", e.getMessage(), e);
            return false;
        } finally {
            // Runs on success and on failure alike. close accepts the null that is left when the
            // stream never opened.
            close(out);
        }
    }

    /** Makes sure the folder of a file path exists. */
    public static void prepareFile(String filePath) {
        if (filePath == null) {
            return;
        }
        // getParentFile is null for a bare name such as "a.jpg", which has no folder part, so
        // there is nothing to create.
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /** Saves a bitmap as a JPEG of the given quality (0-100) at filePath; false when it can't. */
    public static boolean saveBitmap(String filePath, Bitmap bitmap, int quality) {
        if (filePath == null || bitmap == null) {
            return false;
        }
        prepareFile(filePath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // compress reports its own failure as false. Only errors from opening the stream reach
            // the catch.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Logger.e("ImageFileStore", e.getMessage(), e);
            return false;
        } finally {
            close(out);
        }
    }

    public static Bitmap decodeFile(String filePath) {
        // A sample size of 1 decodes at full resolution.
        return decodeFile(filePath, 1);
    }

    public static Bitmap decodeFile(String filePath, int sampleSize) {
        // A missing file returns null before BitmapFactory is ever called.
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        try {
            // BitmapFactory returns null for a file it cannot decode. An OutOfMemoryError from a
            // large picture is also turned into null, so callers only ever have to handle null.
            return BitmapFactory.decodeFile(filePath, sampleOptions(sampleSize));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        return decodeBytes(bytes, 1);
    }

    public static Bitmap decodeBytes(byte[] bytes, int sampleSize) {
        if (bytes == null) {
            return null;
        }
        try {
            // decodeByteArray returns null for bytes that are not a picture, which gives callers
            // the same null as a missing file does.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, sampleOptions(sampleSize));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The picture of that name in the kit's file folder. */
    public static Bitmap loadBitmap(String fileName) {
        // Goes through decodeFile, so a name that does not exist under the root folder gives null.
        return decodeFile(new File(IMConstants.rootPath, fileName).getPath());
    }

    private static BitmapFactory.Options sampleOptions(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A zero or negative sample size becomes 1. BitmapFactory keeps 1/n of each side, so a
        // sample size of 4 decodes a 1000x800 picture as 250x200.
        options.inSampleSize = Math.max(1, sampleSize);
        return options;
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // Nothing more to do with a stream that won't close.
            }
        }
    }
}
