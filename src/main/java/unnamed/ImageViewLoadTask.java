/*
 * Image load task that delivers one finished load to every view waiting on the same url.
 * bindImageView tags a view with its url and records it in a static map from url to views, whose
 * sets hold the views weakly. When a load finishes, setBitmap walks that url's set and assigns the
 * bitmap to each view whose tag still equals the url. It then removes those views and hands the
 * bitmap to the superclass. A task created as not online first turns the bitmap gray with
 * toGrayscale and caches it under a separate key.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Delivers a loaded bitmap to every ImageView bound to the same url through bindImageView, not
 * only to the view this task was created for.
 */
public class ImageViewLoadTask extends ImageLoadTask {

    /**
     * Shared by every instance and not synchronized. Views leave a set through the iterator
     * in setBitmap or once nothing else references them, and map entries are never removed.
     */
    private static Map<String, Set<ImageView>> pendingViews = new HashMap<String, Set<ImageView>>();
    /**
     * Set only by the four-argument constructor.
     */
    private View targetView;
    /**
     * Stays true unless a constructor passes false; false makes setBitmap turn the image gray.
     */
    private boolean online = true;

    public ImageViewLoadTask(HeadImageCache imageCache, String url) {
        super(imageCache, url);
    }

    /**
     * height is passed on to ImageLoadTask as is.
     */
    public ImageViewLoadTask(HeadImageCache imageCache, String url, int height) {
        super(imageCache, url, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    protected void setBitmap(Bitmap bitmap) {
        // url and imageCache are the fields inherited from ImageLoadTask. A url that was never
        // bound has no set, so no view is assigned.
        Set<ImageView> imageViews = pendingViews.get(url);
        if (imageViews == null || bitmap == null) {
            //不需要处理的时候直接交给super.onPostExecute
        } else {
            Iterator<ImageView> itr = imageViews.iterator();
            while (itr.hasNext()) {
                ImageView targetView = itr.next();
                // A view rebound to another url keeps its entry here. It is skipped and stays
                // pending until a load for its current tag arrives.
                if(targetView.getTag() instanceof String && TextUtils.equals(url, (String)targetView.getTag())){
                    // Offline images are stored under url plus "_offline". The gray copy replaces
                    // bitmap, so later views and super.onPostExecute receive it, or null if
                    // toGrayscale fails.
                    if (!online) {
                        // This runs inside the loop, so with several matching views each later
                        // view gets a gray copy of an already gray bitmap, and the cache entry is
                        // overwritten each time.
                        bitmap = toGrayscale(bitmap);
                        imageCache.put(url + "_offline", bitmap);
                    }
                    if (targetView instanceof ImageView) {
                        ImageView iv = targetView;
                        iv.setImageBitmap(bitmap);
                    } else {
                        targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                    // Removing the view stops a later load of the same url from assigning it
                    // again. It also lets the set empty, after which bindImageView replaces it.
                    itr.remove();
                    targetView.invalidate();
                }
            }
        }
        // Runs even when no view matched or bitmap is null.
        super.onPostExecute(bitmap);
    }

    /**
     * Passing online as false is the only way to get the gray offline image from this task.
     */
    public ImageViewLoadTask(HeadImageCache imageCache, View targetView, String url, boolean online, int requestHeight) {
        super(imageCache, url, requestHeight);
        this.targetView = targetView;
        this.online = online;
    }

    /**
     * @param imgUrl
     * @param targetView
     * @return 是否已经绑定到相同的url
     */
    public static boolean bindImageView(String imgUrl, ImageView targetView) {
        boolean isAlreadyBindImage = false;
        Set<ImageView> targetSet = pendingViews.get(imgUrl);
        // The tag is set before the lookup, so a view rebound to a new url stops accepting the old
        // one. It is not removed from the old url's set.
        targetView.setTag(imgUrl);
        // An emptied set is treated like a missing one and replaced.
        if (targetSet == null || targetSet.isEmpty()) {
            // The set is backed by a WeakHashMap, so a view that is garbage collected leaves the
            // set without being removed explicitly.
            targetSet = Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());
            targetSet.add(targetView);
            pendingViews.put(imgUrl, targetSet);
        } else {
            if (!targetSet.contains(targetView)) {
                targetSet.add(targetView);
            } else {
                // True only when this view is already pending for exactly this url.
                isAlreadyBindImage = true;
            }
        }
        // Example: bind("a", v) returns false and creates {v}; binding v to "a" again returns
        // true; bind("a", w) then returns false and gives {v, w}.
        return isAlreadyBindImage;
    }


    /**
     * 将bitmap变成灰度图片
     *
     * @param bitmap
     * @return 灰度图片，创建失败时为null
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        // Returns null for null input or when allocation fails. Otherwise the result has the same
        // size as the source in ARGB_8888, and the source is left untouched.
        if (bitmap != null) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            Bitmap grayBitmap = null;
            try {
                grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (grayBitmap == null) {
                    return grayBitmap;
                }
            } catch (OutOfMemoryError e) {
                return grayBitmap;
            }

            Canvas c = new Canvas(grayBitmap);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0); //饱和度为0，也就是灰度了
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);
            return grayBitmap;
        }
        return null;
    }

}
