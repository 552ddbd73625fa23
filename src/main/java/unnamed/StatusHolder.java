/*
 * Keeps one shared integer status that starts at zero; setStatus is synchronized, while getStatus
 * reads without locking.
 */
package unnamed;

public class StatusHolder {

    public static StatusHolder instance = new StatusHolder();
    private int         status   = 0;

    public static StatusHolder getInstance() {
        return instance;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
