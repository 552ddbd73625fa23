/*
 * Holds string-keyed values in a HashMap and mirrors the whole map to one file through Java
 * serialization. load reads the map from a path and keeps that path, and each later set stores the
 * value and then rewrites the file. Arbitrary objects are serialized and kept as Base64 strings,
 * so getObject reverses that encoding, while getLong and getString read map entries directly.
 * Before load gives a path, set changes only memory, because save needs a file.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileLock;
import java.util.HashMap;

public class PersistentStore {
    private HashMap<String, Object> values;
    private File file;

    private Object getRaw(String key) {
        if (values == null)
            return null;
        return values.get(key);
    }

    private void save() {
        if (values != null && file != null) {
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                synchronized (values) {

                    // Append mode leaves the old contents intact until the lock is held; only then
                    // does truncate clear them for the new write.
                    FileOutputStream fos = new FileOutputStream(file, true);
                    // tryLock returns null when the file is already locked, and this save is then
                    // skipped, so the file keeps its earlier map.
                    FileLock fileLock = fos.getChannel().tryLock();
                    if (fileLock != null) {
                        fos.getChannel().truncate(0);
                        ObjectOutputStream oos = new ObjectOutputStream(fos);
                        oos.writeObject(values);
                        oos.flush();
                        // Closing the stream also closes its channel, which releases the lock.
                        oos.close();
                    } else {
                        fos.close();
                    }
                }
            } catch (Throwable e) {
                Logger.getInstance().w(e);
            }
        }
    }

    private void put(String key, Object value) {
        if (values == null) {
            values = new HashMap<>();
        }
        values.put(key, value);
    }

    public void load(String file) {
        try {
            if (TextUtils.isEmpty(file)) {
                return;
            }
            this.file = new File(file);
            if (this.file.exists()) {
                FileInputStream fis = new FileInputStream(this.file);
                ObjectInputStream oin = new ObjectInputStream(fis);
                // The read map replaces the in-memory one, so entries set before load are dropped
                // when the file exists; without a file the map stays and the path is kept for
                // later saves.
                values = (HashMap<String, Object>) oin.readObject();
                oin.close();
            }
        } catch (Throwable e) {
            Logger.getInstance().w(e);
        }
    }

    public void set(String key, Long value) {
        put(key, value);
        save();
    }

    /**
     * A null value is ignored and leaves any existing entry; otherwise the Base64 text goes
     * through the String overload, so getString returns the encoded form.
     */
    public void set(String key, Object value) {
        try {
            if (value != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                oos.flush();
                oos.close();
                set(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
            }
        } catch (Throwable e) {
            Logger.getInstance().w(e);
        }
    }

    public void set(String key, String value) {
        put(key, value);
        save();
    }

    public Object getObject(String key) {
        Object object = null;
        try {
            String value = getString(key);
            if (!TextUtils.isEmpty(value)) {
                byte[] data = Base64.decode(value, Base64.NO_WRAP);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bis);
                object = ois.readObject();
                ois.close();
            }
        } catch (Throwable e) {
            Logger.getInstance().w(e);
        }
        return object;
    }

    /**
     * Missing entries and entries of any other type both yield 0, so a stored String "5" reads as
     * 0.
     */
    public long getLong(String key) {
        Object value = getRaw(key);
        if (value == null)
            return 0;
        if (value instanceof Long) {
            return (Long) value;
        }
        return 0;
    }

    /**
     * Non-String entries are turned into text, so a Long 5 reads as "5"; only a missing key gives
     * null.
     */
    public String getString(String key) {
        Object value = getRaw(key);
        if (value == null)
            return null;
        if (value instanceof String) {
            return (String) value;
        }
        return String.valueOf(value);
    }
}
