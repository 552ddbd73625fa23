/*
 * Keeps this context in static fields, so there is one per process and each login overwrites the
 * last. Call setAppKey last: it is the only setter that logs, and it prints the account id and
 * type already set.
 */
package unnamed;

/**
 * The analytics context of the logged-in account: which account, session and app the events
 * that follow belong to. Set at each login success.
 */
public class StatisticsReporter {

    /** An account on a site prefix (cntaobao / cnhhupan). */
    public static final int TYPE_A = 1;
    /** Any other (open) account. */
    public static final int TYPE_B = 2;

    private static String accountId;
    private static String userId;
    private static String sessionKey;
    /**
     * Holds TYPE_A or TYPE_B; zero until setType is called.
     */
    private static int type;
    private static int appKey;

    public static void setAccountId(String id) {
        accountId = id;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static void setType(int accountType) {
        type = accountType;
    }

    public static void setAppKey(int key) {
        appKey = key;
        Logger.d("StatisticsReporter", "account=" + accountId + " type=" + type + " app=" + appKey);
    }
}
