/*
 * Thin wrapper that hands small writes to the library's file helper and returns its success flag
 * unchanged.
 */
package unnamed;

import com.alibaba.wxlib.util.WXFileTools;

/**
 * Small file writes of the kit's own (marker files and the like).
 */
public class FileTools {

	/** Writes data to dir/name, making dir when missing; false when it can't be written. */
	public static boolean writeFile(String dir, String name, byte[] data) {
		return WXFileTools.writeFile(dir, name, data);
	}
}
