/*
 * Creates the target directory when needed and writes the bytes in one call.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a downloaded patch file, replacing any file of that name. Returns false when it could not.
 */
public class PatchFileWriter {

    public static boolean write(String dir, String fileName, byte[] data) {
        File parent = new File(dir);
        // Fails only when the directory is missing and cannot be created.
        if (!parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file of this name before writing.
            out = new FileOutputStream(new File(parent, fileName));
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    // A failure on close is ignored; the result already returned stands.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
