/*
 * Builds display options through the library's DisplayImageOptions builder and wraps the result in
 * the app's DisplayImageOptions subclass, which ImageLoaderHelper unwraps through its options
 * field. Each setter forwards one value and returns the builder for chaining. build may follow any
 * subset of the setters; unset values stay at the library's defaults.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options with a plainly named builder, used by the fragments.
 */
public class ImageOptions extends DisplayImageOptions {

	ImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		super(options);
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder cacheInMemory(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			builder.cacheOnDisc(cacheOnDisk);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public Builder imageScaleType(ImageScaleType scaleType) {
			builder.imageScaleType(scaleType);
			return this;
		}

		/**
		 * stubImage and failImage are drawable resource ids. The library shows the first while
		 * loading and the second when a load fails.
		 */
		public Builder showStubImage(int stubImage) {
			builder.showStubImage(stubImage);
			return this;
		}

		public Builder showImageOnFail(int failImage) {
			builder.showImageOnFail(failImage);
			return this;
		}

		public ImageOptions build() {
			return new ImageOptions(builder.build());
		}
	}
}
