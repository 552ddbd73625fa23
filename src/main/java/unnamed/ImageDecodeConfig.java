/*
 * Supplies a BaseImageDecoder constructed with false, its sole customisation.
 */
package unnamed;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/** The images' decoder, without its logging. */
public class ImageDecodeConfig extends BaseImageDecoder {

	public ImageDecodeConfig() {
		super(false);
	}
}
