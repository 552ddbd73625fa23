/*
 * Forwards event and button-click reports to the TBS statistics library, but only while
 * IMChannel.appId is 2, 3 or 8; for any other app id the calls do nothing.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class TbsStatistics {

    private static long lastCommitTime = 0;
    private static volatile long commitInterval = 200;
    private static Object lock = new Object();

    /**
     * 通用事件上报方法
     *
     * @param eventId
     * @param page
     * @param arg1
     */
    public static void commitEvent(int eventId, String page, String arg1) {
        // The argument order differs from this method's: TBS gets page first, then eventId, a
        // null, then arg1.
        if ((IMChannel.appId == 2) || (IMChannel.appId == 3) || (IMChannel.appId == 8))
            TBS.Ext.commitEvent(page, eventId, null, arg1);
    }

    /** Same as commitEvent. */
    public static void record(int eventId, String page, String arg1) {
        commitEvent(eventId, page, arg1);
    }

    /**
     * 点击按钮
     *
     * @param page 页面名称
     *             Activity.class.getSimpleName()
     * @param arg  clickButton(Activity.class.getSimpleName(),"cnx_onCreate");
     */
    public static void clickButton(String page, String arg, String... otherArgs) {
        if ((IMChannel.appId == 2) || (IMChannel.appId == 3) || (IMChannel.appId == 8)) {
            // The click is reported with type CT.Button, and any extra arguments pass through
            // unchanged.
            TBS.Adv.ctrlClicked(page, CT.Button, arg, otherArgs);
        }
    }

    // 空实现
    public static void track(String page, String arg) {
    }
}
