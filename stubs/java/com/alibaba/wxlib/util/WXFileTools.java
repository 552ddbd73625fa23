// Stand-in for the IM SDK type WXFileTools (outside code that can't be had).
package com.alibaba.wxlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers: each returns false (or null) when the file can't be written or read. */
public class WXFileTools {

	public static boolean writeFile(String dir, String name, byte[] data) {
		if (dir == null || name == null || data == null)
			return false;
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs())
			return false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	public static byte[] readFile(String path) {
		if (path == null || !new File(path).isFile())
			return null;
		InputStream in = null;
		try {
			File file = new File(path);
			byte[] data = new byte[(int) file.length()];
			in = new FileInputStream(file);
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** The file to read, or null when it isn't there. */
	public static java.io.InputStream openFile(String path) {
		try {
			return new java.io.FileInputStream(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean copyFile(String from, String to) {
		byte[] data = readFile(from);
		if (data == null || to == null)
			return false;
		File target = new File(to);
		return writeFile(target.getParent() == null ? "." : target.getParent(), target.getName(), data);
	}

	public static boolean copyFile(File from, File to) {
		return copyFile(from.getPath(), to.getPath());
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
