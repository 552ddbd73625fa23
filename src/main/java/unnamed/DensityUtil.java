/*
 * Static dp/px conversions that read the display density from the context's resources on every
 * call. The short and long method names are aliases that only forward to dip2px or px2dip.
 */
package unnamed;

import android.content.Context;

/**
 * Converts between dp and px with the screen density of the given context. Results are rounded
 * to the nearest whole pixel or dp.
 */
public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 10 dp gives
        // 15.0 + 0.5 = 15.5, which becomes 15, and 3 dp gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This and the next two methods are aliases, so any change belongs in dip2px.
     */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * px 转 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example at density 1.5: 15 px gives 10.0 + 0.5, which becomes 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return px2dip(context, pxValue);
    }

    public static int pxToDp(Context context, float pxValue) {
        return px2dip(context, pxValue);
    }
}
