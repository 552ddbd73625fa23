// Stand-in for the IM kit's outside type WXNetworkImageView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.ImageLoader;

/** The picture view of chat rows: a head or a template message's picture. */
public class WXNetworkImageView extends ImageView {

	public WXNetworkImageView(Context context) {
		super(context);
	}

	public WXNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private String url;
	private ImageLoader imageLoader;
	private boolean enable = true;
	private int defaultImageResId;
	private int errorImageResId;

	/** Whether the view loads its URL at all. */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/** Shows the picture at url, loaded through imageLoader; the default picture until then. */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		this.url = url;
		this.imageLoader = imageLoader;
		// Only the default picture is set in this stub and url is never fetched, unlike the kit's
		// view, which loads it through imageLoader.
		if (defaultImageResId != 0) {
			setImageResource(defaultImageResId);
		}
	}

	public void setDefaultImageResId(int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
		if (getDrawable() == null && defaultImageResId != 0) {
			setImageResource(defaultImageResId);
		}
	}

	public void setErrorImageResId(int errorImageResId) {
		this.errorImageResId = errorImageResId;
	}
}
