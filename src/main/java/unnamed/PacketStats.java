/*
 * Two static maps keyed by cmd id, updated together in record under the class lock.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the packets the channel pushes and their bytes, per cmd.
 */
public class PacketStats {
	// cmdId为KEY,收到的包数为内容
	public static Map<Integer, Integer> packetCounts = new HashMap<Integer, Integer>();
	// cmdId为KEY,累计的字节数为内容
	public static Map<Integer, Long> byteSums = new HashMap<Integer, Long>();

	/**
	 * Adds one packet of the given size to the cmd's totals, e.g. packets of 120 and 80 bytes for
	 * one cmd store a count of 2 and 200 bytes.
	 */
	public synchronized static void record(int cmdId, int length) {
		Integer count = packetCounts.get(cmdId);
		// The first packet for a cmd stores 1, and each later one adds 1.
		packetCounts.put(cmdId, count == null ? 1 : count + 1);
		Long sum = byteSums.get(cmdId);
		// Sums are kept as long, so totals past the int range keep counting instead of wrapping.
		byteSums.put(cmdId, sum == null ? (long) length : sum + length);
	}
}
