/*
 * Shows a centred 120 dp image in one reused Toast and cancels it one second after the most recent
 * show call.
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
public class ImageToast {

    private static Toast toast;
    private static ImageView imageView;

    /**
     * Created when the class loads, so it posts to the looper of the thread that first uses the
     * class, and hideRunnable runs there.
     */
    private static Handler handler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void show(Context context, int drawable) {
        // Dropping the pending hide lets repeated calls extend the display, because each call
        // restarts the 1000 ms timer.
        handler.removeCallbacks(hideRunnable);

        if (toast != null) {
            // After the first call only the image changes; the Toast and its view keep the context
            // from that first call.
            imageView.setBackgroundResource(drawable);
        } else {
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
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
        handler.postDelayed(hideRunnable, 1000);
        toast.show();
    }

    public static void show(Context context) {
        show(context, R.drawable.network_anomaly);
    }

}
