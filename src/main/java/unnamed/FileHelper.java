/*
 * Provides file and hashing helpers through a stateless singleton. writeFile replaces a file with
 * a byte array, readFile loads a whole file, and md5 hashes a byte array into lowercase hex
 * through toHex. Failures are logged or ignored rather than thrown, so callers see them only as a
 * skipped write or a null result.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件读写工具类
 */
public class FileHelper {

    private static final String TAG = FileHelper.class.getSimpleName();
    private final static FileHelper INSTANCE = new FileHelper();


    private FileHelper() {
    }

    public static FileHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 写文件
     *
     * @param filePath 全路径
     */
    public void writeFile(String filePath, String fileName, byte[] data) {
        // Null or empty data writes nothing, and any existing file is left as it is.
        if (data == null || data.length <= 0) {
            return;
        }
        File destDir = new File(filePath);
        // mkdirs creates missing parent directories. Its result is not checked, so a failure
        // surfaces as the FileNotFoundException logged below.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = new File(filePath, fileName);
        // The old file is deleted first so the new content fully replaces it.
        if (destFile.exists()) {
            destFile.delete();
        }


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            fos.write(data);
            fos.flush();
        } catch (FileNotFoundException e) {
            PushLog.w(TAG, e);
            e.printStackTrace();
        } catch (IOException e) {
            PushLog.w(TAG, e);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断外部存储是否可用。
     */
    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * 从文件读取内容
     *
     * @param path 文件路径
     * @return 文件内容
     */
    public byte[] readFile(String path) {
        // Returns null for an empty path, a missing file or any exception while reading; otherwise
        // returns the full contents, read 1024 bytes at a time.
        byte[] data = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream is = null;
                ByteArrayOutputStream baos = null;
                try {
                    is = new FileInputStream(file);
                    baos = new ByteArrayOutputStream();
                    byte[] temp = new byte[1024];
                    int len = -1;
                    while ((len = is.read(temp)) != -1) {
                        baos.write(temp, 0, len);
                    }

                    data = baos.toByteArray();

                } catch (Exception e) {
                    // Ignore
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
            }
        }

        return data;
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Turns each byte into two lowercase hex digits, high nibble first, so the output is twice as
     * long as the input.
     */
    public static String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // Masking before the shift stops sign extension: byte -1 (0xFF) gives "ff", and 0x3C
            // gives "3c".
            r.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
            r.append(HEX_DIGITS[b & 0x0F]);
        }
        return r.toString();
    }

    public String md5(byte[] data) {

        String value = null;
        InputStream in = null;
        try {

            in = new ByteArrayInputStream(data);
            byte[] buf = new byte[1024];
            // The input is fed to MD5 in 1024-byte chunks, and the 16-byte digest becomes a
            // 32-character hex string. Returns null if MD5 is unavailable.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int len = 0;
            while ((len = in.read(buf)) > 0) {
                md5.update(buf, 0, len);
            }

            byte[] sign = md5.digest();
            value = toHex(sign);

        } catch (FileNotFoundException e) {
            PushLog.w(TAG, e);
        } catch (IOException e) {
            PushLog.w(TAG, e);
        } catch (NoSuchAlgorithmException e) {
            PushLog.w(TAG, e);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return value;
    }

}
