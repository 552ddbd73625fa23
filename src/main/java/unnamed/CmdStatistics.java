/*
 * Keeps per-command counters in two static maps keyed by command id: record adds one send, and
 * recordResponse adds the given time to a running total. Both methods synchronize on the class, so
 * updates made through them are not lost.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/*
 * 统计各cmd发送的次数
 */
public class CmdStatistics {
	//appCMD为KEY,发送的任务数为内容
	public static Map<Integer, Integer> cmdCounts = new HashMap<Integer, Integer>();
	//appCMD为KEY,累计的响应值为内容
	public static Map<Integer, Integer> responseSums = new HashMap<Integer, Integer>();

	public synchronized static void record(int cmdId) {
		Object count = cmdCounts.get(cmdId);
		if (count == null) {
			cmdCounts.put(cmdId, 1);
		} else {
			if (count instanceof Integer) {
				cmdCounts.put(cmdId, (Integer) count + 1);
			}
		}
		Logger.d("test", "cmdId:" + cmdId);
	}

	public synchronized static void recordResponse(int cmdId, int spendTime) {
		Object count = responseSums.get(cmdId);
		if (count == null) {
			responseSums.put(cmdId, spendTime);
		} else {
			if (count instanceof Integer) {
				// recordResponse(5, 30) followed by recordResponse(5, 20) leaves 50 under key 5.
				responseSums.put(cmdId, (Integer) count + spendTime);
			}
		}
		Logger.d("test", "cmdId response:" + cmdId);
	}


}
