/*
 * Describes one file attached to a multipart upload, held either as in-memory bytes or as a File
 * on disk. postMultipart writes the bytes if they are present and otherwise streams the file. The
 * file name and MIME type are worked out lazily and cached once non-null.
 */
package unnamed;

import com.alibaba.tcms.utils.SDKUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FilePart {
    private String fileName;
    private String mimeType;
    private byte[] bytes;
    private File file;
    
    public FilePart(File file){
        this.file = file;
    }

    /**
     * Uses the file's own name if the file exists. A null result is not cached, so the next call
     * tries again.
     */
    public String getFileName() {
        if (fileName == null) {
            if (file != null && file.exists()) {
                fileName = file.getName();
            }
        }
        return fileName;
    }

    /**
     * Detected from the in-memory bytes, or else from the first bytes of the file, and cached once
     * non-null.
     */
    public String getMimeType() throws IOException {
        if (mimeType == null) {
            byte[] data = getBytes();
            if (data == null && file != null && file.exists()) {
                // Only the first 16 bytes are read and passed on. A shorter file leaves the rest
                // of the array as zeros.
                data = new byte[16];
                FileInputStream input = new FileInputStream(file);
                try {
                    input.read(data);
                } finally {
                    input.close();
                }
            }
            // If this returns null, the next call detects the MIME type again.
            mimeType = SDKUtils.getMimeType(data);
        }
        return mimeType;
    }

    public byte[] getBytes() {
        return bytes;
    }
    
    public File getFile(){
        return file;
    }

}
