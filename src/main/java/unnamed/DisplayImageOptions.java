/*
 * Wrapper around the image library's option object. The object is stored unchanged at construction
 * and read within the package.
 */
package unnamed;

/**
 * The app's display options. Universal Image Loader's DisplayImageOptions is final, so the app's
 * option types (this and ImageOptions) carry one and ImageLoaderHelper hands it on.
 */
public class DisplayImageOptions {

	/**
	 * Final and package-visible: it is set once by the constructor, and the wrapper never changes
	 * it.
	 */
	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}
}
