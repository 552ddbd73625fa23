/*
 * Keeps returned byte arrays for reuse under a total-length budget. getBuf takes the shortest
 * pooled array at least as long as asked for, or allocates a new one. returnBuf files an array in
 * both an arrival-order list and a length-sorted list, then trim drops the earliest arrivals until
 * the summed length is within maxSize. Every public method locks the pool, so both lists and
 * currentSize change together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
  private List<byte[]> buffers = new LinkedList<byte[]>();
  private List<byte[]> sizeOrdered = new ArrayList<byte[]>(64);
  private int currentSize = 0;
  private final int maxSize;

  public ByteArrayPool(int maxSize) {
    this.maxSize = maxSize;
  }

  public synchronized byte[] getBuf(int l) {
    for (int i = 0; i < sizeOrdered.size(); i++) {
      byte[] buf = sizeOrdered.get(i);
      // An array longer than l can be handed out here, and its old contents are not cleared.
      if (buf.length >= l) {
        currentSize -= buf.length;
        sizeOrdered.remove(i);
        buffers.remove(buf);
        return buf;
      }
    }
    return new byte[l];
  }

  public synchronized void returnBuf(byte[] buf) {
    if (buf == null || buf.length > maxSize) {
      return;
    }
    buffers.add(buf);
    int pos = Collections.binarySearch(sizeOrdered, buf, SIZE_COMPARATOR);
    if (pos < 0) {
      pos = -pos - 1;
    }
    sizeOrdered.add(pos, buf);
    currentSize += buf.length;
    trim();
  }

  private synchronized void trim() {
    while (currentSize > maxSize) {
      byte[] buf = buffers.remove(0);
      sizeOrdered.remove(buf);
      currentSize -= buf.length;
    }
  }

  protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
    @Override
    public int compare(byte[] lhs, byte[] rhs) {
      return lhs.length - rhs.length;
    }

  };
}
