/*
 * A ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool and handed back on
 * close or finalization. Every write first calls ensureCapacity. When the write would not fit, it
 * takes a larger array from the pool, copies the bytes written so far and returns the old array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int length) {
        this.pool = pool;
        // At least 256 bytes are requested; for example, length 10 asks the pool for 256.
        buf = this.pool.getBuf(Math.max(length, 256));
    }


    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    protected void finalize() throws Throwable {
        // Make sure buffer has been returned to the pool.
        pool.returnBuf(buf);
        super.finalize();
    }

    private void ensureCapacity(int newBytes) {
         // Just need to check if we're overflowing the buffer, as count is
         // always less than buf.length.
         if (count + newBytes > buf.length) {
             // Asks for double the needed size: 200 bytes written plus 100 new bytes in a 256-byte
             // buffer requests 600.
             byte[] newbuf = pool.getBuf(((this.count + newBytes) * 2));
             System.arraycopy(buf, 0, newbuf, 0, count);
             pool.returnBuf(buf);
             buf = newbuf;
         }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Capacity is ensured before super.write, so growth always goes through the pool instead
        // of the base class allocating a new array itself.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
