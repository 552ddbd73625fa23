/*
 * A single lookup method that list code calls for each url it draws.
 */
package unnamed;

import android.graphics.Bitmap;

/** Hands a list its pictures by url: the bitmap when it is at hand, or null while it loads. */
public interface ImageLoadListener {

    Bitmap loadBitmap(String url);
}
