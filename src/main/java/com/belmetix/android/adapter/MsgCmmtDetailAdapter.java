/*
 * Renders a comment-detail screen as at most one list row, shown once setData supplies a record,
 * with a layout chosen by linkType: "01" picks the person layout, "02" the HR layout, and any
 * other value the enterprise layout. getView inflates that layout once, caches its views in a
 * matching holder, and passes it to a fill method. The fill method binds the root commenter, the
 * linked object, two avatars and a nested list of child comments. Taps on the row and on nested
 * items all go to the PerCommtAdapterDelagete.
 */
package com.belmetix.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.bean.MsgCmmtDetailInfo.MsgChildCmmtDetaildata;
import com.belmetix.android.bean.MsgCmmtDetailInfo.MsgCmmtDetailInfoData;
import com.belmetix.android.widget.NoScrollListView;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import unnamed.ContentFormatter;
import unnamed.DateFormatUtils;
import unnamed.DisplayImageOptions;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.UserHelper;

public class MsgCmmtDetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Values of linkType compared in getItemViewType; "02" selects view type 1 and "01" selects
	 * view type 0.
	 */
	private static final String TYPE_HR = "02";
	private static final String TYPE_PER = "01";
	private Context context;
	private MsgCmmtDetailInfoData data;
	private DisplayImageOptions options;
	private ImageLoaderHelper imageLoader;
	private BaseActivity activity;
	/**
	 * Receives every tap handled by this adapter and is called without a null check, so it has to
	 * be set before the row can be tapped.
	 */
	private PerCommtAdapterDelagete delagete;
	/**
	 * Chooses the layout; getItemViewType calls equals on it, so it must be non-null before the
	 * list asks for a view.
	 */
	private String linkType;

	public void setDelagete(PerCommtAdapterDelagete delagete) {
		this.delagete = delagete;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	/**
	 * The activity is kept so each fill method can hand it to the child comment adapter as its
	 * delegate when it implements MsgChildCmmtAdapter.ChildCmmtAdapterDelegate.
	 */
	public MsgCmmtDetailAdapter(Context context, DisplayImageOptions options, ImageLoaderHelper imageLoader, BaseActivity activity) {
		this.context = context;
		this.options = options;
		this.activity = activity;
		this.imageLoader = imageLoader;
	}

	/**
	 * Only swaps the record reference; the row shows the new record the next time the list asks
	 * for views.
	 */
	public void setData(MsgCmmtDetailInfoData datas) {
		this.data = datas;
	}

	/**
	 * The type depends only on linkType, never on position. Example: "01" gives 0, "02" gives 1,
	 * and "03" or "" gives 2.
	 */
	@Override
	public int getItemViewType(int position) {
		if (linkType.equals(TYPE_PER)) {
			return 0;
		} else if (linkType.equals(TYPE_HR)) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Covers the three types 0 to 2 returned above, so a recycled convertView only reaches the
	 * case that inflated it and each getTag cast finds its own holder type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * The whole record is one item, so the count is 1 or 0; its child comments are shown by the
	 * nested list instead of as rows here.
	 */
	@Override
	public int getCount() {
		return data != null ? 1 : 0;
	}

	@Override
	public List<MsgChildCmmtDetaildata> getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			// 人转发的人
			PerViewHolder perHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.activity_msg_cmmt_detail_per, null);
				perHolder = new PerViewHolder();
				perHolder.userImg = (RoundImageView) convertView.findViewById(R.id.iv_user_Img);
				perHolder.userName = (Button) convertView.findViewById(R.id.btn_user_name);
				perHolder.addTime = (TextView) convertView.findViewById(R.id.tv_add_time);
				perHolder.comments = (TextView) convertView.findViewById(R.id.tv_comments);
				perHolder.writeComment = (ImageView) convertView.findViewById(R.id.iv_write_comment);
				perHolder.linkObjImg = (ImageView) convertView.findViewById(R.id.iv_link_obj_img);
				perHolder.name = (TextView) convertView.findViewById(R.id.tv_per_name);
				perHolder.info = (TextView) convertView.findViewById(R.id.tv_company);
				perHolder.jobPosition = (TextView) convertView.findViewById(R.id.tv_job_position);
				perHolder.discussList = (NoScrollListView) convertView.findViewById(R.id.listview_discuss);
				perHolder.linkObjLayout = (RelativeLayout) convertView.findViewById(R.id.rl_link_obj);
				convertView.setTag(perHolder);
			} else {
				perHolder = (PerViewHolder) convertView.getTag();
			}
			fillDataPer(perHolder, position);
			break;
		case 1:
			// Hr转发的人
			HrViewHolder hrHolder = null;

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.activity_msg_cmmt_detail_hr, null);
				hrHolder = new HrViewHolder();
				hrHolder.userImg = (RoundImageView) convertView.findViewById(R.id.iv_user_Img);
				hrHolder.userName = (Button) convertView.findViewById(R.id.btn_user_name);
				hrHolder.addTime = (TextView) convertView.findViewById(R.id.tv_add_time);
				hrHolder.comments = (TextView) convertView.findViewById(R.id.tv_comments);
				hrHolder.writeComment = (ImageView) convertView.findViewById(R.id.iv_write_comment);
				hrHolder.linkObjImg = (ImageView) convertView.findViewById(R.id.iv_link_obj_img);
				hrHolder.name = (TextView) convertView.findViewById(R.id.tv_hr_name);
				hrHolder.info = (TextView) convertView.findViewById(R.id.tv_signature);
				hrHolder.discussList = (NoScrollListView) convertView.findViewById(R.id.listview_discuss);
				hrHolder.linkObjLayout = (RelativeLayout) convertView.findViewById(R.id.rl_link_obj);
				convertView.setTag(hrHolder);
			} else {
				hrHolder = (HrViewHolder) convertView.getTag();
			}
			fillDataHr(hrHolder, position);
			break;
		case 2:
			// 企业转发的人
			EntViewHolder entHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.activity_msg_cmmt_detail_ent, null);
				entHolder = new EntViewHolder();
				entHolder.userImg = (RoundImageView) convertView.findViewById(R.id.iv_user_Img);
				entHolder.userName = (Button) convertView.findViewById(R.id.btn_user_name);
				entHolder.addTime = (TextView) convertView.findViewById(R.id.tv_add_time);
				entHolder.comments = (TextView) convertView.findViewById(R.id.tv_comments);
				entHolder.writeComment = (ImageView) convertView.findViewById(R.id.iv_write_comment);
				entHolder.linkObjImg = (ImageView) convertView.findViewById(R.id.iv_link_obj_img);
				entHolder.name = (TextView) convertView.findViewById(R.id.tv_enterprice_name);
				entHolder.info = (TextView) convertView.findViewById(R.id.tv_enterprice_intro);
				entHolder.linkObjLayout = (RelativeLayout) convertView.findViewById(R.id.rl_link_obj);
				entHolder.discussList = (NoScrollListView) convertView.findViewById(R.id.listview_discuss);
				convertView.setTag(entHolder);
			} else {
				entHolder = (EntViewHolder) convertView.getTag();
			}
			fillDataEnt(entHolder, position);
			break;
		default:
			convertView = null;
			break;
		}
		return convertView;
	}

	// 填充转发的是人的信息
	private void fillDataPer(PerViewHolder holder, int position) {
		holder.userName.setText(data.getRootUserNickName());
		String userImgUrl;
		String linkImgUrl;

		// A null add time skips the update, so the text view keeps what it held before.
		if (data.getRootAddTime() != null) {
			String addTime = DateFormatUtils.formatDate(data.getRootAddTime());//格式化成日期
			holder.addTime.setText(addTime);
		}
		String rootCmmtContent = data.getRootCmmtContent();//格式化内容
		holder.comments.setText(ContentFormatter.formatContent(rootCmmtContent));
		holder.name.setText(data.getLinkObjName());
		String linkObjInfo = data.getLinkObjInfo();//被转发人的个人信息，格式：公司||职位
		if (linkObjInfo != null) {
			// Example: "abc||dev" gives index 3, so info shows "abc" and jobPosition shows "dev"
			// (starting at index 3 + 2). Without "||" the whole text is the info.
			int index = linkObjInfo.indexOf("||");
			holder.info.setText(index < 0 ? linkObjInfo : linkObjInfo.substring(0, index));
			holder.jobPosition.setText(index < 0 ? "" : linkObjInfo.substring(index + 2));
		}
		// Both URLs are trimmed before use; a null URL leads to a default drawable below instead
		// of a load.
		userImgUrl = data.getRootUserImg() == null ? null : data.getRootUserImg().trim();//转发人的头像
		linkImgUrl = data.getLinkObjImg() == null ? null : data.getLinkObjImg().trim();//被转发人的头像
		// The round avatar is switched by UserHelper.isAgentType, which gets the user type and
		// audit flag.
		holder.userImg.setHr(UserHelper.isAgentType(data.getUserType(), data.getAuditFlag()));
		if (userImgUrl != null) {
			String linkURL = ImageUrlBuilder.buildUrl(userImgUrl);
			// The tag is set to the built URL before loading; the load callback applies a bitmap
			// only while the tag still equals that URL, so a view rebound to another URL keeps its
			// own image.
			holder.userImg.setTag(linkURL);
			downLoadUserImg(linkURL, holder.userImg);
		} else {
			// With the tag cleared, a load still pending for an earlier URL fails the tag check in
			// onLoadingComplete and cannot replace the default head.
			holder.userImg.setTag(null);
			holder.userImg.setImageResource(R.drawable.default_circle_head);
		}
		if (linkImgUrl != null) {
			String linkURL = ImageUrlBuilder.buildUrl(linkImgUrl);
			holder.linkObjImg.setTag(linkURL);
			downLoadLinkImg(linkURL, holder.linkObjImg);
		} else {
			holder.linkObjImg.setTag(null);
			holder.linkObjImg.setImageResource(R.drawable.default_head);
		}
		// Fresh listeners are created on each bind, capturing position, which is 0 here since
		// getCount never exceeds 1; RowClickListener dispatches by view id.
		holder.userImg.setOnClickListener(new RowClickListener(position));
		holder.userName.setOnClickListener(new RowClickListener(position));
		holder.writeComment.setOnClickListener(new RowClickListener(position));
		holder.linkObjLayout.setOnClickListener(new RowClickListener(position));
		holder.linkObjImg.setOnClickListener(new RowClickListener(position));
		List<MsgChildCmmtDetaildata> cmmtData = data.getCmmtData();
		// A new child adapter is built on every bind from the current child comments and root
		// comment id, so the nested list always matches the record set last.
		MsgChildCmmtAdapter adapter = new MsgChildCmmtAdapter(context);
		adapter.setDatas(cmmtData);
		adapter.setRootCmmtId(data.getRootCmmtId());
		// Taps on child comments reach this adapter's onItemClick and go on to the delegate with
		// the child's position.
		holder.discussList.setOnItemClickListener(this);
		// The activity becomes the child adapter's delegate only if it implements the child
		// interface; otherwise the child adapter gets none.
		if (activity instanceof MsgChildCmmtAdapter.ChildCmmtAdapterDelegate) {
			adapter.setDelegate((MsgChildCmmtAdapter.ChildCmmtAdapterDelegate) activity);
		}
		holder.discussList.setAdapter(adapter);

	}

	// 填充转发的是HR的信息
	private void fillDataHr(HrViewHolder holder, int position) {
		holder.userName.setText(data.getRootUserNickName());
		String userImgUrl;
		String linkImgUrl;
		if (data.getRootAddTime() != null) {
			String addTime = DateFormatUtils.formatDate(data.getRootAddTime());
			holder.addTime.setText(addTime);
		}
		String rootCmmtContent = data.getRootCmmtContent();
		holder.comments.setText(ContentFormatter.formatContent(rootCmmtContent));
		holder.name.setText(data.getLinkObjName());
		holder.info.setText(data.getLinkObjInfo());
		userImgUrl = data.getRootUserImg() == null ? null : data.getRootUserImg().trim();
		linkImgUrl = data.getLinkObjImg() == null ? null : data.getLinkObjImg().trim();
		holder.userImg.setHr(UserHelper.isAgentType(data.getUserType(), data.getAuditFlag()));
		if (userImgUrl != null) {
			String linkURL = ImageUrlBuilder.buildUrl(userImgUrl);
			holder.userImg.setTag(linkURL);
			downLoadUserImg(linkURL, holder.userImg);
		} else {
			holder.userImg.setTag(null);
			holder.userImg.setImageResource(R.drawable.default_circle_head);
		}
		if (linkImgUrl != null) {
			String linkURL = ImageUrlBuilder.buildUrl(linkImgUrl);
			holder.linkObjImg.setTag(linkURL);
			downLoadLinkImg(linkURL, holder.linkObjImg);
		} else {
			holder.linkObjImg.setTag(null);
			holder.linkObjImg.setImageResource(R.drawable.default_head);
		}
		holder.userImg.setOnClickListener(new RowClickListener(position));
		holder.userName.setOnClickListener(new RowClickListener(position));
		holder.writeComment.setOnClickListener(new RowClickListener(position));
		holder.linkObjLayout.setOnClickListener(new RowClickListener(position));
		holder.linkObjImg.setOnClickListener(new RowClickListener(position));
		List<MsgChildCmmtDetaildata> cmmtData = data.getCmmtData();
		MsgChildCmmtAdapter adapter = new MsgChildCmmtAdapter(context);
		adapter.setDatas(cmmtData);
		adapter.setRootCmmtId(data.getRootCmmtId());
		holder.discussList.setOnItemClickListener(this);
		if (activity instanceof MsgChildCmmtAdapter.ChildCmmtAdapterDelegate) {
			adapter.setDelegate((MsgChildCmmtAdapter.ChildCmmtAdapterDelegate) activity);
		}
		holder.discussList.setAdapter(adapter);

	}

	// 填充转发的是企业的信息
	private void fillDataEnt(EntViewHolder holder, int position) {
		holder.userName.setText(data.getRootUserNickName());
		String userImgUrl;
		String linkImgUrl;
		if (data.getRootAddTime() != null) {
			String addTime = DateFormatUtils.formatDate(data.getRootAddTime());
			holder.addTime.setText(addTime);
		}
		String rootCmmtContent = data.getRootCmmtContent();
		holder.comments.setText(ContentFormatter.formatContent(rootCmmtContent));
		holder.name.setText(data.getLinkObjName());
		holder.info.setText(data.getLinkObjInfo());
		userImgUrl = data.getRootUserImg() == null ? null : data.getRootUserImg().trim();
		linkImgUrl = data.getLinkObjImg() == null ? null : data.getLinkObjImg().trim();
		holder.userImg.setHr(UserHelper.isAgentType(data.getUserType(), data.getAuditFlag()));
		if (userImgUrl != null) {
			String linkURL = ImageUrlBuilder.buildUrl(userImgUrl);
			holder.userImg.setTag(linkURL);
			downLoadUserImg(linkURL, holder.userImg);
		} else {
			holder.userImg.setTag(null);
			holder.userImg.setImageResource(R.drawable.default_circle_head);
		}
		if (linkImgUrl != null) {
			String linkURL = ImageUrlBuilder.buildUrl(linkImgUrl);
			holder.linkObjImg.setTag(linkURL);
			downLoadLinkImg(linkURL, holder.linkObjImg);
		} else {
			holder.linkObjImg.setTag(null);
			holder.linkObjImg.setImageResource(R.drawable.default_head);
		}
		holder.userImg.setOnClickListener(new RowClickListener(position));
		holder.userName.setOnClickListener(new RowClickListener(position));
		holder.writeComment.setOnClickListener(new RowClickListener(position));
		holder.linkObjLayout.setOnClickListener(new RowClickListener(position));
		holder.linkObjImg.setOnClickListener(new RowClickListener(position));
		List<MsgChildCmmtDetaildata> cmmtData = data.getCmmtData();
		MsgChildCmmtAdapter adapter = new MsgChildCmmtAdapter(context);
		adapter.setDatas(cmmtData);
		adapter.setRootCmmtId(data.getRootCmmtId());
		if (activity instanceof MsgChildCmmtAdapter.ChildCmmtAdapterDelegate) {
			adapter.setDelegate((MsgChildCmmtAdapter.ChildCmmtAdapterDelegate) activity);
		}
		holder.discussList.setOnItemClickListener(this);
		holder.discussList.setAdapter(adapter);

	}

	/**
	 * The position is the index within the nested child comment list, not of this adapter's single
	 * row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		delagete.onItemClick(position);
	}

	/**
	 * Holds the position given at bind time so onClick can pass it to the delegate.
	 */
	class RowClickListener implements View.OnClickListener {
		public int position;

		public RowClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Avatar and name both call the root-user callback, which takes no position; the write
			// icon calls onWriteCommtClick, and the link area and its image both call
			// didClickLinkObj. Any other id does nothing.
			switch (v.getId()) {
			case R.id.iv_user_Img:
				delagete.onRootUserNickameHeadClick();
				break;
			case R.id.btn_user_name:
				delagete.onRootUserNickameHeadClick();
				break;
			case R.id.iv_write_comment:
				delagete.onWriteCommtClick(position);
				break;
			case R.id.rl_link_obj:
				delagete.didClickLinkObj(position);
				break;
			case R.id.iv_link_obj_img:
				delagete.didClickLinkObj(position);

				break;
			default:
				break;
			}
		}
	}

	// 加载转发人头像图片
	private void downLoadUserImg(String linkURL, final ImageView view) {
		// On failure or a null bitmap the round default head is shown; a loaded bitmap is applied
		// only if the view's tag still equals the loaded URI. The callbacks cast to
		// RoundImageView, so only such views may be passed.
		imageLoader.displayImage(linkURL, view, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (view != null) {
					((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
				} else {
					if (view.getTag() != null && view.getTag().equals(imageUri)) {
						((RoundImageView) view).setImageBitmap(loadedImage);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	// 加载转发物的图标
	private void downLoadLinkImg(String linkURL, final ImageView view) {
		// Works like downLoadUserImg for the linked object's image, but falls back to the square
		// default head and casts to a plain ImageView.
		imageLoader.displayImage(linkURL, view, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (view != null) {
					((ImageView) view).setImageResource(R.drawable.default_head);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					((ImageView) view).setImageResource(R.drawable.default_head);
				} else {
					if (view.getTag() != null && view.getTag().equals(imageUri)) {
						((ImageView) view).setImageBitmap(loadedImage);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * Tap callbacks; onItemClick receives a position in the nested child list, while
	 * onWriteCommtClick and didClickLinkObj receive this adapter's row position.
	 */
	public interface PerCommtAdapterDelagete {
		public void onRootUserNickameHeadClick();

		public void onWriteCommtClick(int position);

		public void onItemClick(int position);

		public void didClickLinkObj(int position);
	}

	/**
	 * Views of the person layout; jobPosition exists only in this holder.
	 */
	static class PerViewHolder {
		private Button userName;
		private TextView addTime;
		private TextView comments;
		private NoScrollListView discussList;
		private RoundImageView userImg;
		private ImageView linkObjImg;
		private ImageView writeComment;
		private TextView name;
		private TextView info;
		private TextView jobPosition;
		private RelativeLayout linkObjLayout;
	}

	/**
	 * Views of the HR layout; name and info are bound to the HR name and signature ids.
	 */
	static class HrViewHolder {
		private Button userName;
		private TextView addTime;
		private TextView comments;
		private NoScrollListView discussList;
		private RoundImageView userImg;
		private ImageView linkObjImg;
		private ImageView writeComment;
		private TextView name;
		private TextView info;
		private RelativeLayout linkObjLayout;

	}

	/**
	 * Views of the enterprise layout; name and info are bound to the enterprise name and
	 * introduction ids.
	 */
	static class EntViewHolder {
		private Button userName;
		private TextView addTime;
		private TextView comments;
		private NoScrollListView discussList;
		private RoundImageView userImg;
		private ImageView linkObjImg;
		private ImageView writeComment;
		private TextView name;
		private TextView info;
		private RelativeLayout linkObjLayout;

	}
}
