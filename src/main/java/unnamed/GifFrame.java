/*
 * Pairs a decoded frame bitmap with its display delay. The bitmap is fixed at construction, and
 * the delay can be changed later.
 */
package unnamed;

import android.graphics.Bitmap;

public class GifFrame {
	private int delay;
	private transient Bitmap bitmap;
	
	public GifFrame(Bitmap bitmap, int delay){
		this.bitmap = bitmap;
		this.delay = delay;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}


	public int getDelay() {
		return delay;
	}


	public void setDelay(int delay) {
		this.delay = delay;
	}
}
