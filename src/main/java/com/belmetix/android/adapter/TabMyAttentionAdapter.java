/*
 * Binds followed-enterprise entries to rows of the my-attention tab that show a logo, enterprise
 * name and summary. It follows the same flow as RestAttentionItemAdapter, with a different row
 * layout and view ids. AppImgBaseAdapter supplies the list, inflater and options, and
 * initViewHolder caches the three views. setContentView fills them and starts the logo load
 * through the injected ImageLoaderHelper, falling back to the default head image when a load fails
 * or returns no bitmap.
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

/**
 * 我的关注 Adapter
 * 
 */
public class TabMyAttentionAdapter extends AppImgBaseAdapter<MyAttentionInfo> {
	private ImageLoaderHelper imageLoader;

	public TabMyAttentionAdapter(List<MyAttentionInfo> list, Context mcontent, ImageLoaderHelper imageLoader) {
		super(list, mcontent);
		this.imageLoader = imageLoader;
	}

	@Override
	protected View getConvertView() {
		return inflater.inflate(R.layout.tab_myattention_list_layout, null);
	}

	@Override
	protected ViewHolder initViewHolder(View view) {
		TabMyAttentionHolder holder = new TabMyAttentionHolder();
		holder.logoView = (ImageView) view
				.findViewById(R.id.my_enterprise_image);
		holder.nameView = (TextView) view
				.findViewById(R.id.enterprise_name_item);
		holder.subscriptView = (TextView) view
				.findViewById(R.id.enterprise_name_subscript);
		return holder;
	}

	@Override
	protected void setContentView(int position, ViewHolder viewHolder, View view) {
		MyAttentionInfo attentionInfo = dataList.get(position);

		TabMyAttentionHolder holder = (TabMyAttentionHolder) viewHolder;
		// The tag is set to the raw logo value before any url is built.
		holder.logoView.setTag(attentionInfo.getEnterpiseLogo());

		holder.nameView.setText(attentionInfo.getEnterpriseName());
		holder.subscriptView.setText(attentionInfo.getEnterpriseSummary());

		String url = "";
		// Only a non-null logo goes through ImageUrlBuilder; otherwise url is null and is passed
		// on to the loader as it is.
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
						// The view is null-checked, so a failure reported without a view changes
						// nothing.
						if (view != null) {
							((ImageView) view)
									.setImageResource(R.drawable.default_head);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// A load that completes without a bitmap shows the default head; otherwise
						// the bitmap is set directly, with no tag check.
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
	 * Holds the three row views between reuses.
	 */
	public static class TabMyAttentionHolder extends ViewHolder {
		TextView nameView;
		ImageView logoView;
		TextView subscriptView;
	}
}
