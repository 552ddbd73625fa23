/*
 * Loads an image for a HeadImageCache and, when a non-null bitmap arrives, tells the adapter to
 * refresh before handing the result to the parent task's post-execute step.
 */
package unnamed;

import android.graphics.Bitmap;

import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;

public class BitmapLoadTask extends ImageLoadTask {

    private IWwAsyncBaseAdapter adapter;

    public BitmapLoadTask(HeadImageCache imageView, IWwAsyncBaseAdapter adapter, String url) {
        super(imageView, url);

        this.adapter = adapter;
    }


    /**
     * notify dataset changed when a bitmap was loaded
     */
    protected void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            adapter.notifyDataSetChanged();
        }
        super.onPostExecute(bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        onBitmapLoaded(result);
    }

    /**
     * Reports every url as not cached, whatever its value.
     */
    public static boolean isCached(String url) {
        return false;
    }

}
