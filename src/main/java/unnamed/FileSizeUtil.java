/*
 * Recursive size count of a file tree, converted from bytes to megabytes at the end.
 */
package unnamed;

import java.io.File;

/**
 * Size of a cache directory in megabytes, counting all files below it.
 */
public class FileSizeUtil {

    private static final double MB = 1024.0 * 1024.0;

    /**
     * Total size of the files in dir and its subdirectories, in MB. A missing directory gives
     * 0; a plain file gives its own size.
     */
    public static double getDirSize(File dir) {
        // Divides by 1024 * 1024, e.g. files of 1 MiB and 512 KiB give 1.5.
        return sizeOf(dir) / MB;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for an unreadable directory, which then counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
