package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options built with the short builder aux: This/thing(boolean) cache in memory/on disc,
 * This(int)/thing(int) the stub and failure images, This() builds.
 */
public class rn extends DisplayImageOptions {

	rn(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		super(options);
	}

	public static class aux {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public aux This(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		public aux thing(boolean cacheOnDisc) {
			builder.cacheOnDisc(cacheOnDisc);
			return this;
		}

		public aux This(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public aux This(ImageScaleType scaleType) {
			builder.imageScaleType(scaleType);
			return this;
		}

		public aux This(int stubImage) {
			builder.showStubImage(stubImage);
			return this;
		}

		public aux thing(int failImage) {
			builder.showImageOnFail(failImage);
			return this;
		}

		public rn This() {
			return new rn(builder.build());
		}
	}
}
