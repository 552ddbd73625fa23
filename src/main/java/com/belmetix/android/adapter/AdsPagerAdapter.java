/*
 * Banner carousel adapter that binds a fixed list of ImageViews to ad records. setDatas attaches a
 * click listener and starts an image load for each view, and the pager reuses those same views at
 * every position. With more than two views the page count is made effectively endless and
 * positions wrap by modulo. Taps are forwarded to the delegate with the view's index.
 */
package com.belmetix.android.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmetix.android.R;
import com.belmetix.android.bean.AdsListInfo.AdsListInfoData;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.DisplayImageOptions;

/**
 * 轮播广告图 adapter
 */
public class AdsPagerAdapter extends PagerAdapter {
	/**
	 * Must be set before any banner is tapped, because each click calls didAdsClick on it with the
	 * view's index.
	 */
	private AdsPagerAdapterDelegate delegate;

	public void setDelegate(AdsPagerAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	private List<ImageView> imageList; // 要显示的图片
	private List<AdsListInfoData> datas;// 数据源
	private DisplayImageOptions options;// 图片配置
	private ImageLoaderHelper imageLoader;// 图片加载器

	public AdsPagerAdapter(ImageLoaderHelper imageLoader,
			List<ImageView> imageList, DisplayImageOptions options) {
		super();
		this.imageLoader = imageLoader;
		this.imageList = imageList;
		this.options = options;
	}

	public List<AdsListInfoData> getDatas() {
		return datas;
	}

	/**
	 * datas needs at least as many entries as imageList, since entry i feeds view i; any extra
	 * entries are ignored.
	 */
	public void setDatas(List<AdsListInfoData> datas) {
		this.datas = datas;

		for (int i = 0; i < imageList.size(); i++) {
			ImageView imgV = imageList.get(i);
			// 设置监听
			imgV.setOnClickListener(new PositionClickListener(i));
			String url = datas.get(i).getImgUrl();
			// The built URL is stored as the view's tag so the completion callback can tell
			// whether the result still belongs to this view. A null URL is passed on unchanged and
			// sets no tag.
			if(url!=null){
				url = ImageUrlBuilder.buildUrl(url);
				imgV.setTag(url);
			}

			imageLoader.display(url, imgV, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					if (view != null) {
						ImageView imgV = (ImageView) view;
						imgV.setImageResource(R.drawable.default_banner);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (loadedImage != null) {
						ImageView imgV = (ImageView) view;

						// A result whose URI differs from the view's current tag is dropped, so a
						// late load cannot replace a newer image.
						if (null == view.getTag()
								|| (!view.getTag().equals(imageUri))) {
							return;
						}
						imgV.setImageBitmap(loadedImage);

					}else{
						ImageView imgV = (ImageView) view;
						imgV.setImageResource(R.drawable.default_banner);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

	}

	/**
	 * Example: with 3 views the pager reports Integer.MAX_VALUE pages, and page 7 shows view 7 % 3
	 * = 1. With 1 or 2 views, paging stops at the real count.
	 */
	@Override
	public int getCount() {
		// 使无限显示图片
		return imageList.size() > 2 ? Integer.MAX_VALUE : imageList.size();
	}

	/**
	 * 实例化一个页卡
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView image = imageList.get(position % imageList.size());
		// The same ImageView comes back for every position that maps to it, so it is detached
		// first, because addView on a view that still has a parent throws IllegalStateException.
		// destroyItem leaves views attached, and this step handles the re-add.
		container.removeView(image);
		container.addView(image);
		return image;
	}

	/**
	 * 销毁一个页卡
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	public  interface AdsPagerAdapterDelegate {
		void didAdsClick(int position);
	}

	class PositionClickListener implements View.OnClickListener {

		private int position;

		public PositionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			delegate.didAdsClick(position);

		}

	}

}
