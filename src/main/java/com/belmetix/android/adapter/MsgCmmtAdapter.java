/*
 * Turns a list of comment records into rows of three layouts, picked by each record's
 * linked-content type code: "01" gives the talent row, "02" the HR row and any other code the
 * enterprise row. getView inflates a layout and caches its view holder on first use, then one of
 * three fill methods binds text, divider, avatar and linked-object images and the write-comment
 * icon. Images come through the supplied loader, and a listener sets a bitmap only if the view's
 * tag still holds that URI, so a recycled row never shows another row's picture. Clicks go through
 * ItemClickListener, which picks a delegate callback by view id; the delegate is called without a
 * null check, so setDelegate must come before rows can be clicked.
 */
package com.belmetix.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.bean.UserCmmtListInfo.UserCmmtListInfoData;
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

/**
 * 消息内评论Adapter
 */
public class MsgCmmtAdapter extends BaseAdapter {

	/**
	 * Display options passed unchanged to every displayImage call, for both avatars and
	 * linked-object images.
	 */
	private DisplayImageOptions options;
	private ImageLoaderHelper imageLoader;

	/**
	 * Compared with exact, case-sensitive equals against getLinkContentType() in getItemViewType.
	 */
	private static final String TYPE_PER = "01";// 人才
	private static final String TYPE_HR = "02";// HR

	/**
	 * Receives row positions from ItemClickListener; it is dereferenced on every click.
	 */
	private MsgCmmtAdapterDelegate delegate;

	public void setDelegate(MsgCmmtAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Adapter代理方法
	 */
	public interface MsgCmmtAdapterDelegate {

		// 点击头像或昵称
		public void onRootUserNickameHeadClick(int position);

		// 点击写评论
		public void didClickWriteCmmt(int position);

		// 点击关联标签
		public void didClickLinkObj(int position);
	}

	/**
	 * Held by reference: setDatas stores the caller's list and getDatas hands the same list back,
	 * and neither one refreshes the list view.
	 */
	private List<UserCmmtListInfoData> datas;
	private Context context;

	public List<UserCmmtListInfoData> getDatas() {
		return this.datas;
	}

	public MsgCmmtAdapter(Context context, DisplayImageOptions options,
			ImageLoaderHelper imageLoaderHelper) {

		this.context = context;
		this.options = options;
		imageLoader = imageLoaderHelper;
	}

	public void setDatas(List<UserCmmtListInfoData> datas) {
		this.datas = datas;
	}

	/**
	 * 按关联内容类型区分条目：人才、HR、企业
	 */
	@Override
	public int getItemViewType(int position) {
		// equals is called on the record's type code, so a null code throws here; for example "03"
		// falls through both checks and returns 2.
		if (datas.get(position).getLinkContentType().equals(TYPE_PER)) {
			return 0;
		} else if (datas.get(position).getLinkContentType().equals(TYPE_HR)) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values getItemViewType returns (0, 1, 2), because the list view
		// keeps one recycle pool per type and getView casts a recycled view's tag to the holder
		// class of that type.
		return 3;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are not reached before setDatas is
		// called.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public UserCmmtListInfoData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return (long) position;
	}

	@Override
	@SuppressLint("CutPasteId")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only the holder that matches this row's type is assigned; the other two stay unassigned.
		PerViewHolder perViewHolder;
		HrViewHolder hrViewHolder;
		EntViewHolder entViewHolder;
		int type = getItemViewType(position);

		switch (type) {
		case 0:
			// A null convertView means no recycled row of this type exists yet, so the layout is
			// inflated and its child views are looked up once.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.activity_msg_cmmt_item_per, null);
				perViewHolder = new PerViewHolder();
				perViewHolder.writeCommentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_write_comment);
				perViewHolder.divider = (ImageView) convertView
						.findViewById(R.id.iv_divider);
				perViewHolder.userImg = (RoundImageView) convertView
						.findViewById(R.id.iv_user_Img);
				perViewHolder.userName = (Button) convertView
						.findViewById(R.id.btn_user_name);
				perViewHolder.addTime = (TextView) convertView
						.findViewById(R.id.tv_add_time);
				perViewHolder.comments = (TextView) convertView
						.findViewById(R.id.tv_comments);
				perViewHolder.writeCommentIcon = (ImageView) convertView
						.findViewById(R.id.iv_write_comment);
				perViewHolder.linkObjImg = (ImageView) convertView
						.findViewById(R.id.iv_link_obj_img);
				perViewHolder.perName = (TextView) convertView
						.findViewById(R.id.tv_per_name);
				perViewHolder.companyName = (TextView) convertView
						.findViewById(R.id.tv_company);
				perViewHolder.jobPosition = (TextView) convertView
						.findViewById(R.id.tv_job_position);

				perViewHolder.linkObjLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_link_obj);
				// Storing the holder on the row lets later reuse skip every findViewById call.
				convertView.setTag(perViewHolder);
			} else {
				// The cast relies on the list view passing back only a row from this type's pool,
				// which getViewTypeCount makes possible.
				perViewHolder = (PerViewHolder) convertView.getTag();
			}
			fillDataPer(perViewHolder, position);
			break;
		case 1:
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.activity_msg_cmmt_item_hr, null);
				hrViewHolder = new HrViewHolder();
				hrViewHolder.writeCommentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_write_comment);
				hrViewHolder.divider = (ImageView) convertView
						.findViewById(R.id.iv_divider);
				hrViewHolder.userImg = (RoundImageView) convertView
						.findViewById(R.id.iv_user_Img);
				hrViewHolder.userName = (Button) convertView
						.findViewById(R.id.btn_user_name);
				hrViewHolder.addTime = (TextView) convertView
						.findViewById(R.id.tv_add_time);
				hrViewHolder.comments = (TextView) convertView
						.findViewById(R.id.tv_comments);
				hrViewHolder.writeCommentIcon = (ImageView) convertView
						.findViewById(R.id.iv_write_comment);
				hrViewHolder.linkObjImg = (ImageView) convertView
						.findViewById(R.id.iv_link_obj_img);
				hrViewHolder.hrName = (TextView) convertView
						.findViewById(R.id.tv_hr_name);
				hrViewHolder.signature = (TextView) convertView
						.findViewById(R.id.tv_signature);
				hrViewHolder.linkObjLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_link_obj);
				convertView.setTag(hrViewHolder);

			} else {
				hrViewHolder = (HrViewHolder) convertView.getTag();
			}
			fillDataHr(hrViewHolder, position);
			break;
		// Enterprise rows, and also every record whose code is neither "01" nor "02".
		case 2:
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.activity_msg_cmmt_item_ent, null);
				entViewHolder = new EntViewHolder();
				entViewHolder.writeCommentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_write_comment);
				entViewHolder.divider = (ImageView) convertView
						.findViewById(R.id.iv_divider);
				entViewHolder.userImg = (RoundImageView) convertView
						.findViewById(R.id.iv_user_Img);
				entViewHolder.userName = (Button) convertView
						.findViewById(R.id.btn_user_name);
				entViewHolder.addTime = (TextView) convertView
						.findViewById(R.id.tv_add_time);
				entViewHolder.comments = (TextView) convertView
						.findViewById(R.id.tv_comments);
				entViewHolder.writeCommentIcon = (ImageView) convertView
						.findViewById(R.id.iv_write_comment);
				entViewHolder.linkObjImg = (ImageView) convertView
						.findViewById(R.id.iv_link_obj_img);
				entViewHolder.enterpriseName = (TextView) convertView
						.findViewById(R.id.tv_enterprice_name);
				entViewHolder.linkObjLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_link_obj);
				entViewHolder.enterpriseIntro = (TextView) convertView
						.findViewById(R.id.tv_enterprice_intro);

				convertView.setTag(entViewHolder);
			} else {
				entViewHolder = (EntViewHolder) convertView.getTag();

			}
			fillDataEnt(entViewHolder, position);
			break;
		default:
			// getItemViewType only returns 0 to 2, so this branch is not reached.
			convertView = null;
			break;
		}
		return convertView;
	}

	/**
	 * 填充个人数据
	 */
	private void fillDataPer(final PerViewHolder perViewHolder, int position) {

		// Hides the divider only on the last row, e.g. with 5 items position 4 hides it; both
		// states are set because a recycled row may carry either one.
		int allIndex = datas.size() - 1;
		if (position == allIndex) {
			perViewHolder.divider.setVisibility(View.GONE);
		} else {
			perViewHolder.divider.setVisibility(View.VISIBLE);
		}

		UserCmmtListInfoData data = getItem(position);
		perViewHolder.userName.setText(data.getUserName());
		perViewHolder.addTime.setText(DateFormatUtils.formatDate(data
				.getAddTime()));

		// The raw comment text is passed through ContentFormatter before display.
		String commentsContent = data.getCmmtContent();
		perViewHolder.comments.setText(ContentFormatter
				.formatContent(commentsContent));

		// 设置人才标签
		perViewHolder.perName.setText(data.getLinkObjName());
		perViewHolder.perName.setText(data.getLinkObjName());
		String linkObjInfo = data.getLinkObjInfo();
		if (linkObjInfo != null) {
			// For example, "ABC||Dev" gives separator index 3, company "ABC" and position "Dev".
			// Without the separator, the whole text is the company.
			int seperaLocation = linkObjInfo.indexOf("||");
			String company = seperaLocation < 0 ? linkObjInfo : linkObjInfo.substring(0, seperaLocation);
			// Only the first "||" splits the text: "A||B||C" gives company "A" and position
			// "B||C", and the +2 skips both separator characters.
			String jobPosition = seperaLocation < 0 ? "" : linkObjInfo.substring(seperaLocation + 2);

			perViewHolder.companyName.setText(company);
			perViewHolder.jobPosition.setText(jobPosition);
		}
		// 设置点击监听
		perViewHolder.userImg.setOnClickListener(new ItemClickListener(position));
		// Unlike the HR and enterprise rows, these image strings are not trimmed, so a value of
		// only spaces still counts as non-empty here.
		String userImg = data.getUserImg();
		String linkObjImg = data.getLinkObjImg();

		// 账号是否认证
		String hrFlag = getItem(position).getUserType();
		String auditFlag = getItem(position).getAuditFlag();
		// The avatar's mark is set from the commenter's user type and audit flag on every bind, so
		// a recycled view does not keep the last row's state.
		perViewHolder.userImg.setHr(UserHelper.isAgentType(hrFlag, auditFlag));

		// With no avatar, the tag is cleared and the default head is shown; a late download for
		// the old URL then fails the tag check in the listener and is dropped.
		if (userImg != null && userImg.length() > 0) {
			String userImgUrl = ImageUrlBuilder.buildUrl(userImg);
			// The tag is set before the load starts, because the loader's completion callback
			// compares the tag with the finished URI.
			perViewHolder.userImg.setTag(userImgUrl);
			downLoadUserImg(userImgUrl, perViewHolder.userImg);
		} else {
			perViewHolder.userImg.setTag(null);
			perViewHolder.userImg.setImageResource(R.drawable.default_circle_head);
		}
		// Same tag-then-load pattern for the linked-object picture, falling back to the square
		// default head.
		if (linkObjImg != null && linkObjImg.length() > 0) {
			String linkObjImgUrl = ImageUrlBuilder.buildUrl(linkObjImg);
			perViewHolder.linkObjImg.setTag(linkObjImgUrl);
			downLoadLinkImg(linkObjImgUrl, perViewHolder.linkObjImg);
		} else {
			perViewHolder.linkObjImg.setTag(null);
			perViewHolder.linkObjImg.setImageResource(R.drawable.default_head);
		}

		// Each bind makes new listeners, so a recycled row reports its current position and not
		// the one it was first built for.
		perViewHolder.linkObjLayout
				.setOnClickListener(new ItemClickListener(position));
		perViewHolder.linkObjImg.setOnClickListener(new ItemClickListener(
				position));

		perViewHolder.userName
				.setOnClickListener(new ItemClickListener(position));
		perViewHolder.writeCommentLayout.setOnClickListener(new ItemClickListener(position));
		// 若没被封禁，而且当前消息准许评论，则显示评论按钮
		if (checkBan(data)) {
			// A banned record hides the icon first; for talent rows only, a comment flag of "0"
			// also hides it, and any other flag value shows it.
			perViewHolder.writeCommentIcon.setVisibility(View.GONE);
		} else if (data.getCommentFlag().equals("0")) {
			// 如果评论flag为0，不允许评论
			perViewHolder.writeCommentIcon.setVisibility(View.GONE);
		} else {
			perViewHolder.writeCommentIcon.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 填充Hr数据
	 */
	private void fillDataHr(HrViewHolder hrViewHolder, int position) {
		// Same last-row divider rule as the talent row.
		int allIndex = datas.size() - 1;
		if (position == allIndex) {
			hrViewHolder.divider.setVisibility(View.GONE);
		} else {
			hrViewHolder.divider.setVisibility(View.VISIBLE);
		}

		UserCmmtListInfoData data = getItem(position);
		hrViewHolder.userName.setText(data.getUserName());
		hrViewHolder.addTime.setText(DateFormatUtils.formatDate(data
				.getAddTime()));
		String commentsContent = data.getCmmtContent();
		hrViewHolder.comments.setText(ContentFormatter
				.formatContent(commentsContent));

		// The HR row shows the linked name and the whole linked info as a signature, without
		// splitting on "||".
		hrViewHolder.hrName.setText(data.getLinkObjName());
		hrViewHolder.signature.setText(data.getLinkObjInfo());

		// Trimmed before the empty check, so " abc " becomes "abc" and a value of only spaces
		// falls to the default head.
		String userImgUrl = data.getUserImg() == null ? null : data.getUserImg().trim();
		hrViewHolder.linkObjLayout
				.setOnClickListener(new ItemClickListener(position));
		hrViewHolder.linkObjImg
				.setOnClickListener(new ItemClickListener(position));

		String linkObjImgUrl = data.getLinkObjImg() == null ? null : data.getLinkObjImg().trim();

		// 账号是否认证
		String hrFlag = getItem(position).getUserType();
		String auditFlag = getItem(position).getAuditFlag();
		hrViewHolder.userImg
				.setHr(UserHelper.isAgentType(hrFlag, auditFlag));

		// A null or blank avatar clears the tag and shows the round default head.
		if (userImgUrl != null && userImgUrl.length() > 0) {
			String userImgStr = ImageUrlBuilder.buildUrl(userImgUrl);
			hrViewHolder.userImg.setTag(userImgStr);
			downLoadUserImg(userImgStr, hrViewHolder.userImg);
		} else {
			hrViewHolder.userImg.setTag(null);
			hrViewHolder.userImg.setImageResource(R.drawable.default_circle_head);
		}
		// The linked HR picture follows the same tag-then-load rule with the square default.
		if (linkObjImgUrl != null && linkObjImgUrl.length() > 0) {
			String linkObjImgStr = ImageUrlBuilder.buildUrl(linkObjImgUrl);
			hrViewHolder.linkObjImg.setTag(linkObjImgStr);
			downLoadLinkImg(linkObjImgStr, hrViewHolder.linkObjImg);
		} else {
			hrViewHolder.linkObjImg.setTag(null);
			hrViewHolder.linkObjImg.setImageResource(R.drawable.default_head);
		}

		// Avatar and name both lead to the commenter callback through their view ids.
		hrViewHolder.userImg
				.setOnClickListener(new ItemClickListener(position));
		hrViewHolder.userName
				.setOnClickListener(new ItemClickListener(position));
		hrViewHolder.writeCommentLayout.setOnClickListener(new ItemClickListener(
				position));

		// 若没被封禁，则显示评论按钮
		if (checkBan(data)) {
			// HR rows check only the ban flag; the comment flag is not read here.
			hrViewHolder.writeCommentIcon.setVisibility(View.GONE);
		} else {
			hrViewHolder.writeCommentIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填充Ent数据
	 */
	private void fillDataEnt(EntViewHolder entViewHolder, int position) {
		// Same last-row divider rule as the other row types.
		int allIndex = datas.size() - 1;
		if (position == allIndex) {
			entViewHolder.divider.setVisibility(View.GONE);
		} else {
			entViewHolder.divider.setVisibility(View.VISIBLE);
		}

		UserCmmtListInfoData data = getItem(position);
		entViewHolder.userName.setText(data.getUserName());
		entViewHolder.addTime.setText(DateFormatUtils.formatDate(data
				.getAddTime()));

		String commentsContent = data.getCmmtContent();
		entViewHolder.comments.setText(ContentFormatter
				.formatContent(commentsContent));

		// Linked name and intro are shown as given, with no separator parsing.
		entViewHolder.enterpriseName.setText(data.getLinkObjName());
		entViewHolder.enterpriseIntro.setText(data.getLinkObjInfo());

		entViewHolder.linkObjLayout.setOnClickListener(new ItemClickListener(
				position));

		// Both image strings are trimmed like the HR row, so blank values use the defaults.
		String userImgUrl = data.getUserImg() == null ? null : data.getUserImg().trim();
		String linkObjImgUrl = data.getLinkObjImg() == null ? null : data.getLinkObjImg().trim();

		// 账号是否认证
		String entFlag = getItem(position).getUserType();
		String auditFlag = getItem(position).getAuditFlag();
		// The same user-type and audit-flag check marks the enterprise row's commenter avatar.
		entViewHolder.userImg
				.setHr(UserHelper.isAgentType(entFlag, auditFlag));

		if (userImgUrl != null && userImgUrl.length() > 0) {
			String userImgStr = ImageUrlBuilder.buildUrl(userImgUrl);
			entViewHolder.userImg.setTag(userImgStr);
			downLoadUserImg(userImgStr, entViewHolder.userImg);
		} else {
			entViewHolder.userImg.setTag(null);
			entViewHolder.userImg.setImageResource(R.drawable.default_circle_head);
		}
		if (linkObjImgUrl != null && linkObjImgUrl.length() > 0) {
			String linkObjImgStr = ImageUrlBuilder.buildUrl(linkObjImgUrl);
			entViewHolder.linkObjImg.setTag(linkObjImgStr);
			downLoadLinkImg(linkObjImgStr, entViewHolder.linkObjImg);
		} else {
			entViewHolder.linkObjImg.setTag(null);
			entViewHolder.linkObjImg.setImageResource(R.drawable.default_head);
		}

		entViewHolder.linkObjLayout
				.setOnClickListener(new ItemClickListener(position));
		entViewHolder.linkObjImg.setOnClickListener(new ItemClickListener(
				position));
		entViewHolder.userImg.setOnClickListener(new ItemClickListener(
				position));
		entViewHolder.userName.setOnClickListener(new ItemClickListener(
				position));
		entViewHolder.writeCommentLayout
				.setOnClickListener(new ItemClickListener(position));

		// 若没被封禁，则显示评论按钮
		if (checkBan(data)) {
			// As for HR rows, only the ban flag decides whether the icon shows.
			entViewHolder.writeCommentIcon.setVisibility(View.GONE);
		} else {
			entViewHolder.writeCommentIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否被封禁
	 */
	private boolean checkBan(UserCmmtListInfoData data) {
		// Only the exact string "0" means not banned; any other value, e.g. "1" or "", counts as
		// banned, and a null flag throws.
		if (data.getBanFlag().equals("0")) {
			return false;
		}
		return true;
	}

	// 下载头像
	private void downLoadUserImg(String imageUrl, ImageView userImg) {
		// The loader shows the image in the view using the shared options, and the listener below
		// adjusts the result.
		imageLoader.displayImage(imageUrl, userImg, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed load puts back the round default head; the cast assumes the
						// view is a RoundImageView.
						if (view != null) {
							((RoundImageView) view)
									.setImageResource(R.drawable.default_circle_head);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// A finished load with no bitmap also falls back to the round default
						// head.
						if (loadedImage == null) {
							((RoundImageView) view)
									.setImageResource(R.drawable.default_circle_head);
						} else {
							// The bitmap is applied only while the tag still equals this URI; if
							// the row was rebound to another record meanwhile, the tag differs and
							// the stale image is dropped.
							if (view.getTag() != null
									&& view.getTag().equals(imageUri)) {

								((RoundImageView) view)
										.setImageBitmap(loadedImage);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	// 下载关联标签图片
	private void downLoadLinkImg(String imageUrl,
			ImageView adapterUserHeaderImageView) {
		// Same loading scheme as the avatar, but with the square default head and a plain
		// ImageView cast.
		imageLoader.displayImage(imageUrl, adapterUserHeaderImageView, options,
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
							Bitmap loadedImage) {

						if (loadedImage == null) {
							((ImageView) view)
									.setImageResource(R.drawable.default_head);
						} else {
							// The same tag check as for avatars keeps a rebound row from showing
							// an older row's linked-object picture.
							if (view.getTag() != null
									&& view.getTag().equals(imageUri)) {

								((ImageView) view)
										.setImageBitmap(loadedImage);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Holds the talent row's child views, looked up once per inflated layout and kept as the row's
	 * tag.
	 */
	static class PerViewHolder {
		private LinearLayout writeCommentLayout;
		private ImageView divider;// 分割线
		private RoundImageView userImg;// 评论人头像
		private Button userName;// 评论人用户名
		private TextView addTime;// 发布时间
		private TextView comments;// 评论内容
		private ImageView writeCommentIcon;// 点击写评论图片
		private RelativeLayout linkObjLayout;// 点击链接标签layout
		private ImageView linkObjImg;// 人才标签头像
		private TextView perName;// 人才名字
		private TextView companyName;// 人才公司名称
		private TextView jobPosition;// 人才职位
	}

	/**
	 * HR row views; the shared fields use the same ids as the other two layouts, so one click
	 * listener serves all three.
	 */
	static class HrViewHolder {
		private LinearLayout writeCommentLayout;
		private ImageView divider;// 分割线
		private RoundImageView userImg;// 评论人头像
		private Button userName;// 评论人用户名
		private TextView addTime;// 发布时间
		private TextView comments;// 评论内容
		private ImageView writeCommentIcon;// 点击写评论图片
		private RelativeLayout linkObjLayout;// 点击链接标签layout
		private ImageView linkObjImg;// Hr头像
		private TextView hrName;// Hr名字
		private TextView signature;// Hr签名
	}

	/**
	 * Enterprise row views, with name and intro in place of the talent row's company and position
	 * fields.
	 */
	static class EntViewHolder {
		private LinearLayout writeCommentLayout;
		private ImageView divider;// 分割线
		private RoundImageView userImg;// 评论人头像
		private Button userName;// 评论人用户名
		private TextView addTime;// 发布时间
		private TextView comments;// 评论内容
		private ImageView writeCommentIcon;// 点击写评论图片
		private RelativeLayout linkObjLayout;// 点击链接标签layout
		private ImageView linkObjImg;// 企业头像
		private TextView enterpriseName;// 企业名字
		private TextView enterpriseIntro;// 企业简介
	}

	/**
	 * Holds the row position given when the row was bound and routes a click to the delegate by
	 * the clicked view's id.
	 */
	class ItemClickListener implements View.OnClickListener {

		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The three layouts reuse the same ids, so one switch covers every row type: link area
			// or linked picture go to didClickLinkObj, avatar or name to
			// onRootUserNickameHeadClick, and the write-comment area to didClickWriteCmmt.
			switch (v.getId()) {
			case R.id.rl_link_obj:
			case R.id.iv_link_obj_img:
				delegate.didClickLinkObj(position);
				break;
			case R.id.iv_user_Img:
			case R.id.btn_user_name:
				delegate.onRootUserNickameHeadClick(position);
				break;
			case R.id.ll_write_comment:
				delegate.didClickWriteCmmt(position);
				break;
			// Clicks from any other view id are ignored.
			default:
				break;
			}
		}
	}

}
