/*
 * Copies one file's bytes to another and reports success as a boolean instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * 复制文件
	 * @param source 输入文件
	 * @param target 输出文件
	 */
	public static boolean copyFile(File source, File target) {
		boolean copySuccess = false;
		FileInputStream input = null;
		FileOutputStream fileOutputStream = null;
		try {
			// createNewFile does nothing if the target already exists; the output stream then
			// truncates it before writing.
			target.createNewFile();
			input = new FileInputStream(source);
			if (input != null) {
				fileOutputStream = new FileOutputStream(target);
				byte[] buf = new byte[1024];
				int bytesRead;
				// Copies in 1024-byte chunks until read returns -1. copySuccess turns true only
				// after the loop and the flush finish, so any IOException returns false and may
				// leave a partly written target.
				while ((bytesRead = input.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, bytesRead);
				}
				fileOutputStream.flush();
				copySuccess = true;
			}
		} catch (IOException ex) {
			Logger.e("WxException", ex.getMessage(), ex);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
					Logger.e("WxException", ex.getMessage(), ex);
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException ex) {
					Logger.e("WxException", ex.getMessage(), ex);
				}
			}
		}
		return copySuccess;
	}
}
