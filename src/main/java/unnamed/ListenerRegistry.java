/*
 * Keeps connection listeners and install listeners in two concurrent maps keyed by each listener's
 * class name, behind a static singleton. Each map holds at most one listener per class, so
 * registering another instance of the same class replaces the earlier one.
 */
package unnamed;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.tcms.vconn.ChannelConnectionListener;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry {
  private static final String TAG = ListenerRegistry.class.getSimpleName();

  private static ListenerRegistry INSTANCE = new ListenerRegistry();

  public static ListenerRegistry getInstance() {
    return INSTANCE;
  }

  private Map<String, ChannelConnectionListener> connectionListeners;

  private Map<String, AppInstallListener> installListeners;

  public ListenerRegistry() {
    connectionListeners = new ConcurrentHashMap<String, ChannelConnectionListener>();
    installListeners = new ConcurrentHashMap<String, AppInstallListener>();
  }

  /**
   * Null listeners are ignored. After each registration the whole map is logged.
   */
  public void registerConnectionListener(ChannelConnectionListener listener) {
    if (listener != null) {
      connectionListeners.put(listener.getClass().getName(), listener);

      logListeners();
    }
  }

  /**
   * Returns the live map itself, so callers see later registrations and can change its contents.
   */
  public Map<String, ChannelConnectionListener> getConnectionListeners() {
    return connectionListeners;
  }

  /**
   * A null listener throws NullPointerException from getClass.
   */
  public void registerInstallListener(AppInstallListener listener) {
    installListeners.put(listener.getClass().getName(), listener);
  }

  /**
   * values() is a live view, so it reflects later registrations.
   */
  public Collection<AppInstallListener> getInstallListeners() {
    return installListeners.values();
  }
  
  private void logListeners(){
        for (Map.Entry<String, ChannelConnectionListener> entry : connectionListeners.entrySet()) {
          PushLog.i(TAG, "key:" + entry.getKey() + "---value:" + entry.getValue());
        }
      
  }
}
