/*
 * Writes a byte array to a named file inside a folder, creating the folder if needed and replacing
 * any existing file, and logs failures instead of throwing them.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件写入 类
 */
public class FileWriter {

	private static String TAG = FileWriter.class.getSimpleName();

	/**
	 * 字节数组以文件形式写入
	 * 
	 * @param byteArr
	 * @param folderPath
	 * @param file_name
	 */
	public static void write(String folderPath, String file_name,
			byte[] byteArr) {
		// Null or empty input returns at once, so no empty file is created and no old file is
		// deleted.
		if (byteArr == null || byteArr.length <= 0) {
			return;
		}

		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File file = new File(folderPath, file_name);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fi = null;
		try {
			fi = new FileOutputStream(file);
			fi.write(byteArr);
			fi.flush();
		} catch (FileNotFoundException e) {
			CrashReporter.w(TAG, e);
			e.printStackTrace();
		} catch (IOException e) {
			CrashReporter.w(TAG, e);
			e.printStackTrace();
		} finally {
			// The stream is closed in finally even when the write fails.
			if (fi != null)
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
