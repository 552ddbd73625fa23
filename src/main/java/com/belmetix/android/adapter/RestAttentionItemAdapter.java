/*
 * Binds followed-enterprise entries to rows that show a logo, the enterprise name and its summary.
 * AppImgBaseAdapter supplies the data list, inflater and image options. This class provides the
 * row layout, a RestAttentionHolder with the three views, and the per-row binding. The logo loads
 * through the ImageLoaderHelper passed to the constructor, and a failed or empty load shows the
 * default head image.
 */
package com.belmetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.MyAttentionInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

public class RestAttentionItemAdapter extends AppImgBaseAdapter<MyAttentionInfo> {
	private ImageLoaderHelper imageLoader;

	public RestAttentionItemAdapter(List<MyAttentionInfo> list, Context mcontent, ImageLoaderHelper imageLoader) {
		super(list, mcontent);
		this.imageLoader = imageLoader;
	}

	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.rest_attention_item, null);
	}

	@Override
	protected ViewHolder initViewHolder(View view) {
		RestAttentionHolder holder = new RestAttentionHolder();
		holder.logoView = (ImageView) view.findViewById(R.id.rest_attention_img);
		holder.nameView = (TextView) view.findViewById(R.id.rest_attention_name);
		holder.subscriptView = (TextView) view.findViewById(R.id.rest_attention_subscript);
		return holder;
	}

	@Override
	protected void setContentView(int position, ViewHolder viewHolder, View view) {
		MyAttentionInfo attentionInfo = dataList.get(position);

		RestAttentionHolder holder = (RestAttentionHolder) viewHolder;
		// The tag holds the raw logo value, not the url built below.
		holder.logoView.setTag(attentionInfo.getEnterpiseLogo());

		holder.nameView.setText(attentionInfo.getEnterpriseName());
		holder.subscriptView.setText(attentionInfo.getEnterpriseSummary());

		String url = "";
		// A non-null logo is turned into a full url by ImageUrlBuilder. When it is null, url
		// becomes null and is handed to the loader unchanged.
		if (attentionInfo.getEnterpiseLogo() != null) {
			url = ImageUrlBuilder.buildImageUrl(attentionInfo.getEnterpiseLogo());
		} else {
			url = attentionInfo.getEnterpiseLogo();
		}

		imageLoader.displayImage(url, holder.logoView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (view != null) {
							((ImageView) view)
									.setImageResource(R.drawable.default_head);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// A null bitmap shows the default head; otherwise the bitmap is set on the
						// view the loader passed in.
						if (bitmap == null) {
							((ImageView) view)
									.setImageResource(R.drawable.default_head);
						} else {
							((ImageView) view).setImageBitmap(bitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Caches the row's name, logo and summary views for reuse.
	 */
	public static class RestAttentionHolder extends ViewHolder {
		TextView nameView;
		ImageView logoView;
		TextView subscriptView;
	}
}
