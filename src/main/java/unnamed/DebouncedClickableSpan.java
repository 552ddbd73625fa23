/*
 * Clickable text span in which each click schedules ClickLock.locked to be reset to false 500 ms
 * later, so another click is accepted after that delay.
 */
package unnamed;

import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class DebouncedClickableSpan extends ClickableSpan {
    public boolean suppressed = false;
    @Override
    public void onClick(View widget) {
        // new Handler() binds to the calling thread's looper, so clicks must arrive on a looper
        // thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClickLock.locked=false;
            }
        }, 500);
    }
    /**
     * Same delayed unlock as onClick, for clicks on ordinary views.
     */
    public void onViewClick(View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClickLock.locked=false;
            }
        }, 500);
    }
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
