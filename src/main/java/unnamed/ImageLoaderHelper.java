/*
 * A lazily created singleton subclass of Universal Image Loader that accepts the app's
 * configuration and option wrappers and unwraps them for the library. getInstance and
 * getImageLoader return the same object. init passes the unwrapped configuration to the library's
 * own init. The three four-argument display methods all end in the same library displayImage call,
 * while the three-argument loadImage loads without a view.
 */
package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * The app's one image loader: Universal Image Loader's, taking the app's option types.
 */
public class ImageLoaderHelper extends ImageLoader {

	private static ImageLoaderHelper instance;

	/**
	 * The method is synchronized, so two threads calling it for the first time at once still get
	 * one shared loader.
	 */
	public static synchronized ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public static ImageLoader getImageLoader() {
		return getInstance();
	}

	public void init(ImageLoaderConfig config) {
		init(config.configuration);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		displayImage(uri, imageView, options.options, listener);
	}

	public void display(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		displayImage(uri, imageView, options.options, listener);
	}

	public void loadImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		displayImage(uri, imageView, options.options, listener);
	}

	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		loadImage(uri, options.options, listener);
	}
}
