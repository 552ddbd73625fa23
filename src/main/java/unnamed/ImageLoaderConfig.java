/*
 * Wraps Universal Image Loader's configuration builder so callers can pass the app's own cache and
 * decoder types. Each setter forwards one value to the library builder and returns itself for
 * chaining. build wraps the finished library configuration, and ImageLoaderHelper.init reads it
 * back through the package-private field.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader's configuration: Universal Image Loader's, built under the app's names.
 */
public class ImageLoaderConfig {

	final ImageLoaderConfiguration configuration;

	private ImageLoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {
		private final ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		public Builder diskCache(DiskImageCache cache) {
			builder.discCache(cache);
			return this;
		}

		public Builder threadPoolSize(int size) {
			builder.threadPoolSize(size);
			return this;
		}

		public Builder memoryCache(MemoryImageCache cache) {
			builder.memoryCache(cache);
			return this;
		}

		public Builder imageDecoder(ImageDecodeConfig decoder) {
			builder.imageDecoder(decoder);
			return this;
		}

		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(builder.build());
		}
	}
}
