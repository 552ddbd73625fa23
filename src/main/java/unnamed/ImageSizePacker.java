/*
 * Computes display sizes for image messages in pixels scaled by the system display density.
 * getPreImageSize and getPreImageSizeSmall replace an empty size with the default and then fit it
 * through computeSize; the two differ only in the cap they pass. computeSize solves the portrait
 * case and transposes landscape input. Default sizes are snapped to the nearest entry of a fixed
 * width table.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.alibaba.mobileim.channel.service.IImageMsgPacker;

public class ImageSizePacker implements IImageMsgPacker {
	/**
	 * 一些统一的sizes
	 */
	private static int WIDTH_SIZES[] = { 72, 100, 160, 200, 300 };
	/**
	 * Heights used by the snapped minimums; snapping picks the nearest entry, and the earlier
	 * entry on a tie.
	 */
	private static int HEIGHT_SIZES[] = { 80, 90, 120 };

	/**
	 * Read from the system resources, not from the context given to the constructor.
	 */
	private float density = 1.0f;

	public ImageSizePacker(Context context) {
		density = Resources.getSystem().getDisplayMetrics().density;
	}

	@Override
	public Rect getOriImageSize() {
		return new Rect(0, 0, defaultWidth(), defaultHeight());
	}

	/**
	 * 根据原始大小获取展示大小（展示大图/小图）
	 */
	@Override
	public Rect getPreImageSize(Rect oriSize) {
		int mw = oriSize.width();
		int mh = oriSize.height();

		Rect ret = new Rect(0, 0, mw, mh);
		// Only the size handed to computeSize falls back to the default; ret is overwritten with
		// the computed size in every case.
		if (mw <= 0 || mh <= 0) {
			mw = defaultWidth();
			mh = defaultHeight();
		}

		// The long side is capped at getMaxWidth, and the short side is raised toward getMinWidth.
		int sizes[] = computeSize(mw, mh, getMinWidth(), getMaxWidth());
		ret.right = sizes[0];
		ret.bottom = sizes[1];
		return ret;
	}

	public Rect getPreImageSizeSmall(Rect oriSize) {
		int mw = oriSize.width();
		int mh = oriSize.height();

		Rect ret = new Rect(0, 0, mw, mh);
		if (mw <= 0 || mh <= 0) {
			mw = defaultWidth();
			mh = defaultHeight();
		}

		// Same fit as getPreImageSize, but with the smaller cap getMaxSize.
		int sizes[] = computeSize(mw, mh, getMinWidth(), getMaxSize());
		ret.right = sizes[0];
		ret.bottom = sizes[1];
		return ret;
	}

	/**
	 * 获取默认的消息图片的格式
	 */
	@Override
	public String getDefaultImageFormat() {
		return "jpg";
	}

	/**
	 * Clamps the long side to maxSize and raises the short side to at least mineSize where the cap
	 * allows. With min 60 and max 200, 100x400 gives tw = 50, which is not above 60, so th = 240 >
	 * 200 and the result is 60x200. For 100x50 the call is swapped to 50x100, and case [3] gives
	 * th = 120, so the result is 60x120, swapped back to 120x60.
	 */
	private int[] computeSize(int ow, int oh, int mineSize, int maxSize) {
		int[] outSize = new int[2];
		if (ow <= oh) {
			if (oh > maxSize) {
				/**
				 * [1] 以高度为基准
				 */
				int tw = (int) (ow / ((double) oh / maxSize));
				if (tw > mineSize) {
					outSize[0] = tw;
					outSize[1] = maxSize;
				} else {
					/**
					 * [2] 以宽度为基准
					 */
					int th = (int) (((double) mineSize / ow) * oh);
					if (th > maxSize) {
						outSize[0] = mineSize;
						outSize[1] = maxSize;
					} else {
						outSize[0] = mineSize;
						outSize[1] = th;
					}
				}
			} else {
				if (ow < mineSize) {
					/**
					 * [3] 宽度达不到最小值
					 */
					int th = (int) (((double) mineSize / ow) * oh);
					if (th > maxSize) {
						outSize[0] = mineSize;
						outSize[1] = maxSize;
					} else {
						outSize[0] = mineSize;
						outSize[1] = th;
					}
				} else {
					/**
					 * [4] 大小满足要求
					 */
					outSize[0] = ow;
					outSize[1] = oh;
				}
			}
		} else {
			// Landscape input: solve with the axes swapped, then swap the result back.
			int[] temp = computeSize(oh, ow, mineSize, maxSize);
			outSize[0] = temp[1];
			outSize[1] = temp[0];
		}

		return outSize;
	}

	/**
	 * 获取默认的消息图片宽度
	 */
	public int defaultWidth() {
		// At density 2.0, 200 snaps to 200; at 1.5, 150 snaps to 160.
		int dw = (int) (100 * density);
		return snapWidth(dw);
	}

	/**
	 * 获取默认的消息图片高度
	 */
	public int defaultHeight() {
		// Snaps through the width table, so the default height always equals the default width.
		int dw = (int) (100 * density);
		return snapWidth(dw);
	}

	/**
	 * 获取展示图片的最大宽度
	 */
	public int getMaxWidth() {
		return (int) (200 * density);
	}

	/**
	 * 获取展示图片的最大高度
	 */
	public int getMaxSize() {
		return (int) (100 * density);
	}

	/**
	 * 获取展示图片的最小宽度
	 */
	public int getMinWidth() {
		return (int) (60 * density);
	}

	/**
	 * 获取展示图片的最小高度
	 */
	public int getMinHeight() {
		return (int) (60 * density);
	}

	public int getMinWidthSnapped() {
		int fl = getMinWidth();
		// Raised to at least 80 before snapping, so the result is 80, 90 or 120; for example,
		// density 3.0 gives 180, which snaps to 120.
		if (fl < 80) {
			fl = 80;
		}

		return snapHeight(fl);
	}

	public int getMinHeightSnapped() {
		int fl = getMinHeight();
		if (fl < 80) {
			fl = 80;
		}
		return snapHeight(fl);
	}
	
	/**
	 * Values beyond either end of the table snap to that end entry, and the strict comparison
	 * keeps the earlier entry on a tie.
	 */
	private int snapWidth(int w) {
		int at = 0;
		int ab = Math.abs(w - WIDTH_SIZES[0]);
		for (int i = 1; i < WIDTH_SIZES.length; i++) {
			if (Math.abs(w - WIDTH_SIZES[i]) < ab) {
				ab = Math.abs(w - WIDTH_SIZES[i]);
				at = i;
			}
		}

		return WIDTH_SIZES[at];
	}

	private int snapHeight(int h) {
		int at = 0;
		int ab = Math.abs(h - HEIGHT_SIZES[0]);
		for (int i = 1; i < HEIGHT_SIZES.length; i++) {
			if (Math.abs(h - HEIGHT_SIZES[i]) < ab) {
				ab = Math.abs(h - HEIGHT_SIZES[i]);
				at = i;
			}
		}

		return HEIGHT_SIZES[at];
	}
}
