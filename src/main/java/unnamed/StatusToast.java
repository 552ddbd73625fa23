/*
 * Shows centred 120 dp status images for sending results and cache clearing in one reused Toast;
 * each showX method chooses the image and how long it stays before being cancelled.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belmetix.android.R;

/**
 * 图片Toast，显示后定时隐藏
 */
public class StatusToast {

    private static Toast toast;
    private static ImageView imageView;

    private static Handler handler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };



    /**
     * show schedules no hide by itself. Only the wrappers below post the cancel, so a direct call
     * leaves the toast to its own duration.
     */
    public static void show(Context context, int drawable) {
        // Removing the pending hide first lets a new status replace the old one without the
        // earlier timer cutting it short.
        handler.removeCallbacks(hideRunnable);

        if (toast != null) {
            imageView.setBackgroundResource(drawable);
        } else {
            toast = new Toast(context);
            toast.setDuration(60000);
            toast.setGravity(Gravity.CENTER, 0, 0);
            RelativeLayout layout = new RelativeLayout(context);

            /**动态添加ImageView*/
            imageView = new ImageView(context);
            int size = DensityUtil.dip2px(context, 120.0F);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(drawable);
            layout.addView(imageView);
            toast.setView(layout);
        }
        toast.show();
    }

    public static void showSuccess(Context context) {
        show(context, R.drawable.resume_send_success);
        // The success, failure and cleaning images are cancelled after 300 ms, while the done
        // image below stays for 1000 ms.
        handler.postDelayed(hideRunnable, 300);
    }

    public static void showFailed(Context context) {
        show(context, R.drawable.resume_send_failed);
        handler.postDelayed(hideRunnable, 300);
    }

    public static void showCleaning(Context context){
        show(context,R.drawable.cache_cleaning);
        handler.postDelayed(hideRunnable, 300);
    }

    public static void showDone(Context context){
        show(context,R.drawable.cache_done);
        handler.postDelayed(hideRunnable, 1000);
    }
}
