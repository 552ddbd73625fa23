/*
 * Shows a small 14 dp image as a short-lived Toast placed relative to a given screen position. A
 * new Toast is created on each call and discarded 200 ms later.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Toast，和指定控件起始边的偏移量相同，用于显示tips
 */
public class OffsetToast {

    private static Toast toast;
    private static ImageView imageView;
    private static Handler handler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
            // Nulling the fields lets the next show start from a fresh Toast.
            toast = null;
            imageView = null;
        }
    };


    public static void show(Context context, int drawable, int[] location) {
        handler.removeCallbacks(hideRunnable);

        toast = new Toast(context);
        // location holds x then y in pixels. Each is converted to dp, shifted by 71 on x and by
        // -18 on y, then converted back to pixels for the top-left gravity offsets.
        toast.setGravity(Gravity.LEFT | Gravity.TOP, DensityUtil.dip2px(context, DensityUtil.px2dip(context,
                location[0]) + 71),
                DensityUtil.dip2px(context, DensityUtil.px2dip(context, location[1]) - 18));
        RelativeLayout layout = new RelativeLayout(context);

        /**动态添加ImageView*/
        imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 14.0F),
                DensityUtil.dip2px(context, 14.0F));
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(drawable);
        layout.addView(imageView);
        toast.setView(layout);

        handler.postDelayed(hideRunnable, 200);
        toast.show();

    }
}
