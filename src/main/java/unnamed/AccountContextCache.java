/*
 * Hands out one shared WXContextDefault per username, creating it on first lookup and returning
 * the same object afterwards.
 */
package unnamed;

import com.alibaba.mobileim.channel.service.WXContextDefault;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AccountContext的缓存
 */
public class AccountContextCache {

    private static Map<String, WXContextDefault> contexts = new ConcurrentHashMap<String, WXContextDefault>(1);
    private static AccountContextCache instance = new AccountContextCache();

    public static AccountContextCache getInstance() {
        return instance;
    }

    public WXContextDefault getContext(String username) {
        // Locking the map makes the check and the create one step, so concurrent first lookups of
        // one username still get a single context.
        synchronized (contexts) {
            WXContextDefault account = contexts.get(username);
            if (account == null) {
                account = new WXContextDefault(username);
                contexts.put(username, account);
            }

            return account;
        }
    }
}
