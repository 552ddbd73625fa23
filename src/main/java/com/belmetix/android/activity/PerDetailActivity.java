/*
 * Shows one person's detail screen. initData reads the person id and share texts from the Intent
 * and loads the banned-word list. getPersonInfo then fetches the details on a TaskExecutor thread,
 * and the main-thread handler fills the header and passes the data to the detail and story
 * fragments. A three-page ViewPager (details, story, comments) drives a sliding indicator and the
 * comment bar. The submit button's tag map, set by tapping the input or by the reply callbacks,
 * chooses which delegate submit method gets the comment. Focus toggling and share records also
 * call the server off the main thread, with progress shown and hidden through the handler.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseFragmentActivity;
import com.belmetix.android.adapter.FragmentViewPagerAdapter;
import com.belmetix.android.adapter.PerCommtAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.CmmtListInfo;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.PerDetailInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.bean.WordData;
import com.belmetix.android.fragment.PerCommtFragment;
import com.belmetix.android.fragment.PerDetailFragment;
import com.belmetix.android.fragment.PerStoryFragment;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.RoundImageView;
import com.belmetix.android.widget.VerticalLinearLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppPrefs;
import unnamed.ContentFormatter;
import unnamed.CustomAlertDialog;
import unnamed.DensityUtil;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.ShareActionListener;
import unnamed.ShareDialog;
import unnamed.ShareSender;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UserHelper;
import unnamed.WordDataLoader;

public class PerDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener, PlatformActionListener,
		PerCommtAdapter.PerCommtAdapterDelagete, PerCommtFragment.PerCommtFragmentDelegate,
		PerStoryFragment.PerStoryFragmentDelegate, VerticalLinearLayout.VerticalLL2ActivityDelegate
{
	private VerticalLinearLayout mylinearlayout;
	private TextView tv_name, tv_fans_num, tv_people_story, tv_basic_info, tv_comment;
	private EditText et_comments;
	private TextView title, tv_focus;
	private LinearLayout ll_fans, include_write_cmmt_block, top_progress;
	private Button btn_submit;
	private FrameLayout rootview;
	private ViewPager pl_detail_viewpager;
	private ImageView iv_left, iv_head, iv_share;

	private RelativeLayout.LayoutParams lp;
	private LinearLayout ll_viewpager_line, ll_left;

	/**
	 * One third of the screen width: both the indicator's width and the horizontal distance it
	 * moves per page.
	 */
	private int screenWidth_3;
	private PerCommtFragment perCommtsFragment;
	private PerDetailFragment perDetailFragment;
	private PerStoryFragment perStoryFragment;

	/**
	 * Words loaded in initData; checkData rejects any comment that contains one of them.
	 */
	private List<String> wordDataDetail;
	/**
	 * Set and cleared only by onLayoutChange from root-view height changes; the comment-input
	 * click reads it so it does not reset a reply target while the keyboard is up.
	 */
	private boolean isKeyboardOpen;

	private String personId, perImgUrl, perName, perStoryTitle, perSummary;
	private boolean once;

	/**
	 * Keys and values of the map stored as btn_submit's tag; TYPE picks the submit route, and
	 * PS/PC carry the group and child positions of the comment being replied to.
	 */
	private final static String TYPE = "TYPE";
	private final static String TYPE_ROOT = "01";
	private final static String TYPE_CHILD_TOP = "02";
	private final static String TYPE_CHILD_OTHER = "03";

	private final static String SUPER_POSITION = "PS";
	private final static String CHILD_POSITION = "PC";

	/**
	 * Message codes for handler; worker threads post them so that view changes happen on the
	 * thread that owns the views.
	 */
	private static final int ADD_FOCUS_ONLINE_SUCCESS = 4;
	private static final int GET_PERDETAIL_ONLINE_SUCCESS = 3;
	private final static int GONE_PROGRESS = 2;
	private static final int VISIBLE_PROGRESS = 1;
	private static final int SHOW_TOAST = 5;

	private PerDetailInfo perDetailInfo;
	private FocusInfo focusInfo;

	private CustomAlertDialog myAlertDialog;

	/**
	 * "1" means the person is already collected and anything else means not collected; every
	 * branch that toggles it assumes it is never null.
	 */
	private String focusFlag = "0";
	private String SHARE_TYPE = "0";
	/**
	 * Sent with each share record; each share button in showSharePopupWindow overwrites it before
	 * sharing, so onComplete records the most recently chosen platform.
	 */
	private String SHARE_PLATFORM = "99";

	private PerDetailActivityDelegate delegate;

	public void setDelegate(PerDetailActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Builds the person's share page as resourceServerUrl + "/belmetix/Person/html/" + personId +
	 * "_main.html", so id "42" ends in "/42_main.html". Returns "" when the system data or the id
	 * is missing.
	 */
	public String shareUrl() {
		SystemInfo.SystemData systemData = ThisApp.instance
				.getSystemData();
		if (systemData != null && personId != null) {
			return systemData.getResourceServerUrl()
					+ "/belmetix/Person/html/"
					+ personId
					+ "_main.html";
		}

		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before the base onCreate, so any view lookups that the base triggers
		// can find these views.
		setContentView(R.layout.activity_person_detail);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Called when the server answers with a non-"0" result code. Its only button closes the screen
	 * with the back animation, so the user cannot stay on an invalid person.
	 */
	protected void showErrorDialog() {
		new CustomAlertDialog(context).build()
				.setTitle("")
				.setMessage("该对象已失效！")
				.setPositiveButton("确定",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PerDetailActivity.this.finish();
								overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
							}
						}).show();
	}

	/**
	 * Fills the header from loaded data and keeps the name and image URL for sharing and the image
	 * viewer. A non-null image URL is turned into a thumbnail URL first. If loading fails or the
	 * bitmap comes back null, the default round head is shown; the casts need iv_head to be a
	 * RoundImageView in the layout.
	 */
	private void setDefaultData(PerDetailInfo.PerDetailInfoData data) {
		perName = data.getPersonName();
		perImgUrl = data.getPersonImgUrl();
		tv_name.setText(data.getPersonName());
		String followNum = data.getFollowNum();
		tv_fans_num.setText(ImageUrlBuilder.formatCount(followNum));
		focusFlag = data.getFocusFlag();
		setFocusImg(focusFlag);

		String imgUrl = data.getPersonImgUrl();
		String thumbUrl = imgUrl;
		if (imgUrl != null) {
			thumbUrl = ImageUrlBuilder.toThumbUrl(imgUrl);
		}
		ImageLoaderHelper.getInstance().display(thumbUrl, iv_head,
				options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View imageView,
												FailReason arg2) {
						if (null != imageView) {
							RoundImageView iv = (RoundImageView) imageView;
							iv.setImageResource(R.drawable.default_circle_head);
						}
					}

					@Override
					public void onLoadingComplete(String url,
												  View imageView, Bitmap bitmap) {
						if (bitmap == null) {
							RoundImageView iv = (RoundImageView) imageView;
							iv.setImageResource(R.drawable.default_circle_head);
						} else {
							RoundImageView iv = (RoundImageView) imageView;
							iv.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}

				});
	}

	/**
	 * Only the exact value "1" shows the collected label; "0" or any other value shows the
	 * uncollected one.
	 */
	private void setFocusImg(String focusFlag) {
		if (focusFlag.equals("1")) {
			tv_focus.setText("已收藏");
		} else {
			tv_focus.setText("收藏");
		}
	}

	@Override
	protected void initControl() {
		mylinearlayout = (VerticalLinearLayout) findViewById(R.id.mylinearlayout);
		mylinearlayout.setActivityDelegate(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		rootview = (FrameLayout) findViewById(R.id.rootview);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_comments = (EditText) findViewById(R.id.et_comments);
		include_write_cmmt_block = (LinearLayout) findViewById(R.id.include_write_cmmt_block);
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		ll_viewpager_line = (LinearLayout) findViewById(R.id.ll_viewpager_line);
		pl_detail_viewpager = (ViewPager) findViewById(R.id.pl_detail_viewpager);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		title = (TextView) findViewById(R.id.title);
		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		// The share icon uses the layout id iv_right_b, which is also the case in onClick that
		// opens sharing.
		iv_share = (ImageView) findViewById(R.id.iv_right_b);
		tv_basic_info = (TextView) findViewById(R.id.tv_basic_info);
		tv_people_story = (TextView) findViewById(R.id.tv_people_story);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
	}

	@Override
	protected void initView() {
		initViewPagerLine();
		initViewPager();

		Resources resources = getResources();
		iv_left.setImageResource(R.drawable.back);
		iv_share.setImageResource(R.drawable.share);
		// The comment bar starts hidden; onPageSelected shows it only on page 2, and only when
		// commenting is allowed.
		include_write_cmmt_block.setVisibility(View.GONE);
		title.setText(resources.getString(R.string.person_detail));
		title.setTextColor(resources.getColor(R.color.black));
		// The story tab starts highlighted to match the first page that initViewPager selects
		// (index 1).
		tv_people_story.setTextColor(resources
				.getColor(R.color.highlight_text_color));
	}

	@Override
	protected void initData() {
		context = this;
		Intent intent = getIntent();
		if (intent != null) {
			personId = intent.getStringExtra("PID");
			perName = intent.getStringExtra("PNAME");
			perSummary = intent.getStringExtra("PSUMMARY");
			perStoryTitle = intent.getStringExtra("PSTORY");
			perImgUrl = intent.getStringExtra("PIMG");
		}

		wordDataDetail = new ArrayList<String>();
		List<WordData> wordDatas = new WordDataLoader(context).load();
		if (wordDatas != null) {
			for (WordData word : wordDatas) {
				wordDataDetail.add(word.getWord());
			}
		}

		// 首先根据 personId 获取人物信息，加载基本数据
		getPersonInfo();
	}

	/**
	 * The flag is true only after the details loaded with result code "0", so
	 * perDetailInfo.getData() is non-null here. Commenting is enabled when the user's ban flag is
	 * "0" and the person's comment flag is "1". It is also enabled when there is no user data, and
	 * disabled in every other case. The result is pushed to the delegate, if one is set.
	 */
	private void setCanCmmtStatus(boolean hasLogin) {
		if (hasLogin) {
			UserInfo.UserData userData = ThisApp.instance.getUserData();
			if (userData != null) {
				if (userData.getBanFlag().equals("0"))
				{
					if (perDetailInfo.getData().getCommentFlag().equals("1"))
					{
						cmmtPerEnable = true;
						include_write_cmmt_block.setVisibility(View.VISIBLE);
					} else
					{
						cmmtPerEnable = false;
						include_write_cmmt_block.setVisibility(View.GONE);
					}
				} else {
					cmmtPerEnable = false;
					include_write_cmmt_block.setVisibility(View.GONE);
				}
			} else {
				cmmtPerEnable = true;
				include_write_cmmt_block.setVisibility(View.VISIBLE);
			}
			if (delegate != null) {
				delegate.setCmmtPerEnable(cmmtPerEnable);
			}
		} else {
			cmmtPerEnable = false;
			include_write_cmmt_block.setVisibility(View.GONE);
			if (delegate != null) {
				delegate.setCmmtPerEnable(cmmtPerEnable);
			}
		}
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		et_comments.setOnClickListener(this);
		rootview.addOnLayoutChangeListener(this);
		et_comments.setOnTouchListener(this);
		pl_detail_viewpager.setOnPageChangeListener(this);
		tv_basic_info.setOnClickListener(this);
		tv_people_story.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		// A null click listener on the progress overlay; clickable overlays in Android usually
		// consume touches, keeping them from the views underneath.
		top_progress.setOnClickListener(null);
		ll_fans.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		tv_focus.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private boolean cmmtPerEnable = false;

	@Override
	public void onPageScrolled(int position, float offset, int arg2) {
		// The indicator follows the finger: with a third of 360 px, position 1 at offset 0.5 gives
		// 360*1 + 360*0.5 = 540 px.
		lp.leftMargin = (int) (screenWidth_3 * position + screenWidth_3
				* offset);
		ll_viewpager_line.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				resetColor();
				tv_basic_info
						.setTextColor(getResources()
								.getColor(R.color.highlight_text_color));
				include_write_cmmt_block.setVisibility(View.GONE);
				break;
			case 1:
				resetColor();
				tv_people_story
						.setTextColor(getResources()
								.getColor(R.color.highlight_text_color));
				include_write_cmmt_block.setVisibility(View.GONE);
				break;
			case 2:
				resetColor();
				tv_comment.setTextColor(getResources()
						.getColor(R.color.highlight_text_color));
				// Commenting is only evaluated once the details loaded with result "0"; otherwise
				// setCanCmmtStatus(false) hides the bar.
				if (perDetailInfo != null
						&& perDetailInfo.getResultCode().equals("0")) {
					setCanCmmtStatus(true);
				} else {
					setCanCmmtStatus(false);
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Uses the same LayoutParams object that onPageScrolled later changes. The initial margin of
	 * one third puts the indicator under the middle tab, matching the story page that
	 * initViewPager selects.
	 */
	private void initViewPagerLine() {
		lp = (RelativeLayout.LayoutParams) ll_viewpager_line
				.getLayoutParams();
		int screenWidth = AppPrefs.screenWidth(context);
		screenWidth_3 = screenWidth / 3;
		lp.width = screenWidth_3;
		lp.leftMargin = screenWidth_3;
		ll_viewpager_line.setLayoutParams(lp);
	}

	/**
	 * Called from the focus button with "0" to collect and "1" to cancel. The server reply is
	 * stored in focusInfo before the message is posted, so handler reads the finished result.
	 * Reads perDetailInfo.getData(), so it depends on the onClick check that the details exist.
	 */
	private void addJobFocus(final String cancelFlag) {
		TaskExecutor.execute(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				focusInfo = ServerApi
						.getInstance()
						.addJobFocus(
								ThisApp.instance()
										.getUserData().getUserId(),
								perDetailInfo.getData()
										.getPersonId(), "0",
								cancelFlag);
				handler.sendEmptyMessage(ADD_FOCUS_ONLINE_SUCCESS);
			}
		});
	}

	private PerDetailActivityToDetailDelegate detailDelegate;
	private PerDetailActivityToStoryDelegate storyDelegate;

	public interface PerDetailActivityToDetailDelegate {
		public void setDefaultData(PerDetailInfo.PerDetailInfoData data);
	}

	/**
	 * The fragments double as delegates, so the handler can pass loaded data to the details and
	 * story pages. The list order fixes page indices 0, 1 and 2, which onPageSelected, onClick and
	 * didLoginSuccess depend on. An offscreen limit of 2 keeps all three pages alive at once.
	 */
	private void initViewPager() {
		final List<BaseLazyFragment> list = new ArrayList<BaseLazyFragment>();
		perDetailFragment = new PerDetailFragment();
		detailDelegate = perDetailFragment;
		perStoryFragment = new PerStoryFragment();
		storyDelegate = perStoryFragment;
		perCommtsFragment = new PerCommtFragment();

		list.add(0, perDetailFragment);// 第一个人物详情
		list.add(1, perStoryFragment);// 第二故事
		list.add(2, perCommtsFragment);// 第三个评论

		final FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), list);
		pl_detail_viewpager.setOffscreenPageLimit(2);
		pl_detail_viewpager.setAdapter(adapter);
		pl_detail_viewpager.setCurrentItem(1);
	}

	/**
	 * Created together with the activity, so it runs on the main thread; every view update for
	 * worker results goes through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case VISIBLE_PROGRESS:
					top_progress.setVisibility(View.VISIBLE);
					break;

				case GONE_PROGRESS:
					top_progress.setVisibility(View.GONE);
					break;

				// Reached whether or not the fetch succeeded. A null reply only shows the name
				// from the Intent and a zero count. A non-"0" code also opens the error dialog
				// that closes the screen. Each path then hides the progress bar.
				case GET_PERDETAIL_ONLINE_SUCCESS:
					if (perDetailInfo != null)
					{
						if (perDetailInfo.getResultCode().equals("0"))
						{
							PerDetailInfo.PerDetailInfoData data = perDetailInfo.getData();
							if (detailDelegate != null) {
								detailDelegate.setDefaultData(data);
							}
							if (storyDelegate != null) {
								storyDelegate.loadStoryUrl(data.getStoryUrl());
							}
							setDefaultData(data);
						} else {
							if (perName != null) {
								tv_name.setText(perName);
							}
							tv_fans_num.setText("0");
							showErrorDialog();
						}
					} else {
						if (perName != null) {
							tv_name.setText(perName);
						}
						tv_fans_num.setText("0");
					}
					handler.sendEmptyMessage(GONE_PROGRESS);
					break;

				// On result "0" the local flag flips, and the label and count are refreshed from
				// the server's new count; a null focusInfo only hides the progress bar.
				case ADD_FOCUS_ONLINE_SUCCESS:
					if (focusInfo != null) {
						if (focusInfo.getResultCode().equals("0")) {
							String focusCount = focusInfo.getData()
									.getFocusNums();
							if (focusFlag.equals("0")) {
								focusFlag = "1";
								TextToast.show(context, "已添加收藏");
							} else {
								TextToast.show(context, "已取消收藏");
								focusFlag = "0";
							}
							setFocusImg(focusFlag);
							tv_fans_num.setText(ImageUrlBuilder.formatCount(focusCount));
						} else {
							TextToast.show(context,
									"网络繁忙，请稍后重试。");
						}
					}
					handler.sendEmptyMessage(GONE_PROGRESS);
					break;
				case SHOW_TOAST:
					TextToast.show(context, "网络繁忙，请稍后重试。");
					break;
				default:
					handler.sendEmptyMessage(GONE_PROGRESS);
					break;
			}
		}
	};

	private void resetColor()
	{
		tv_basic_info.setTextColor(getResources().getColor(
				R.color.common_text_color));
		tv_people_story.setTextColor(getResources().getColor(
				R.color.common_text_color));
		tv_comment.setTextColor(getResources().getColor(
				R.color.common_text_color));
	}

	/**
	 * Built on first use and then reused, so repeated login prompts share one dialog. Its positive
	 * button opens the phone login screen.
	 */
	private CustomAlertDialog myAlertDialog()
	{
		if (myAlertDialog == null)
		{
			myAlertDialog = new CustomAlertDialog(context)
					.build().setTitle("提示")
					.setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dp2px(context, 250.0F), DensityUtil.dp2px(context, 150.0F))
					.setNegativeButton("", null)
					.setPositiveButton("马上去", new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, LoginPhoneActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
						}
					});
		}
		return myAlertDialog;
	}

	/**
	 * Logged in means user data is present in ThisApp; otherwise the login prompt is shown and
	 * false is returned.
	 */
	private boolean checkLogin() {
		UserInfo.UserData userData = ThisApp.instance.getUserData();
		if (userData != null) {

			return true;
		} else {
			myAlertDialog().show();
		}
		return false;
	}

	private void getPersonInfo()
	{
		TaskExecutor.execute(new Runnable()
		{

			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				// The id from UserHelper.getUserId() is sent with the person id, so the fetched
				// data can depend on the current user.
				String nowTime = UserHelper.getUserId();
				perDetailInfo = ServerApi.getInstance()
						.getPersonInfo(nowTime, personId);
				handler.sendEmptyMessage(GET_PERDETAIL_ONLINE_SUCCESS);
			}
		});

	}

	@Override
	public void showProgress() {
		handler.sendEmptyMessage(VISIBLE_PROGRESS);
	}

	@Override
	public void dismissProgress() {
		handler.sendEmptyMessage(GONE_PROGRESS);
	}

	@Override
	public void didCloseKeyBoard()
	{
		closeSoftInput();
	}

	@Override
	public void showWebLoadingProgress() {
		handler.sendEmptyMessage(VISIBLE_PROGRESS);
	}

	@Override
	public void dismissWebLoadingProgress() {
		handler.sendEmptyMessage(GONE_PROGRESS);
	}

	/**
	 * 显示分享Popup窗口
	 */
	private void showSharePopupWindow() {
		// Each button first sets SHARE_PLATFORM and then shares a title of name + "-" + story
		// title. The summary goes through ImageUrlBuilder.toShareText, and a non-null image URL
		// becomes its thumbnail URL. The WeChat share sends the page URL inside the text; the
		// other three pass it as a separate argument.
		new ShareDialog(this).build().setListener(new ShareActionListener() {

			@Override
			public void onWechatShare()
			{
				SHARE_PLATFORM = "01";
				String title = new StringBuilder(String.valueOf(perName)).append("-").append(perStoryTitle).toString();
				String text1 = ImageUrlBuilder.toShareText(perSummary);
				String text2 = shareUrl() + " " + text1;
				String imgUrl = (perImgUrl != null) ? ImageUrlBuilder.toThumbUrl(perImgUrl) : perImgUrl;
				ShareSender.shareWechat(context, title, text2, imgUrl);
			}

			@Override
			public void onWeixinShare()
			{
				String text = ImageUrlBuilder.toShareText(perSummary);
				SHARE_PLATFORM = "02";
				String title = new StringBuilder(String.valueOf(perName)).append("-").append(perStoryTitle).toString();
				String imgUrl = (perImgUrl != null) ? ImageUrlBuilder.toThumbUrl(perImgUrl) : perImgUrl;
				String url = shareUrl();
				ShareSender.shareWechatMoments(PerDetailActivity.this.context, title, text,
						imgUrl, url);
			}

			@Override
			public void onQqShare()
			{
				String text = ImageUrlBuilder.toShareText(perSummary);
				SHARE_PLATFORM = "04";
				String title = new StringBuilder(String.valueOf(perName)).append("-").append(perStoryTitle).toString();
				String url = shareUrl();
				String imgUrl = (perImgUrl != null) ? ImageUrlBuilder.toThumbUrl(perImgUrl) : perImgUrl;
				ShareSender.shareQq(context, title, url, text, imgUrl);
			}

			@Override
			public void onSinaShare()
			{
				String text = ImageUrlBuilder.toShareText(perSummary);
				SHARE_PLATFORM = "03";
				String title = new StringBuilder(String.valueOf(perName)).append("-").append(perStoryTitle).toString();
				String imgUrl = (perImgUrl != null) ? ImageUrlBuilder.toThumbUrl(perImgUrl) : perImgUrl;
				String url = shareUrl();
				ShareSender.shareQzone(PerDetailActivity.this.context, title, text, imgUrl, url);
			}
		}).show();
	}

	@Override
	public void onCancel(Platform paramPlatform, int paramInt) {
		TextToast.show(context, "分享已经取消");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
	{
		// Records the share with the person id, SHARE_TYPE and the last platform code set by the
		// share dialog.
		TextToast.show(context, "分享成功");
		String userId = UserHelper.getUserId();
		addShareRecord(personId, userId, SHARE_TYPE, SHARE_PLATFORM);
	}

	@Override
	public void onError(Platform paramPlatform, int paramInt,
						Throwable paramThrowable)
	{
		TextToast.show(context, "认证失败，请确认认证信息再试。");
	}

	/**
	 * 开启一个线程调用接口，记录分享
	 */
	public void addShareRecord(final String objectId, final String userId,
							   final String shareType, final String sharePlatform) {
		// Runs on a worker thread and ignores the server's reply, so share recording never updates
		// the UI.
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ServerApi.getInstance().addShareRecord(objectId, userId,
						shareType, sharePlatform);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		finishActivity();
	}

	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the comment field's window token, so it closes the keyboard no matter which view
		// has focus in that window.
		imm.hideSoftInputFromWindow(et_comments.getWindowToken(), 0);
	}

	private void openSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's current state, so it hides the keyboard if it is
		// already showing.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void clearText()
	{
		et_comments.setText("");
	}

	/**
	 * When the person was loaded and is not collected at exit, a broadcast with the action
	 * "com.belmetix.per_cancle_focus" is sent before finishing, so listening screens can react.
	 */
	private void finishActivity()
	{
		if (perDetailInfo != null && perDetailInfo.getResultCode().equals("0")
				&& focusFlag.equals("0")) {
			Intent intent = new Intent();
			intent.setAction("com.belmetix.per_cancle_focus");
			sendBroadcast(intent);
		}
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	/**
	 * The formatted length must be between 2 and 200 inclusive: 1 character fails, 200 passes and
	 * 201 fails. The banned-word scan runs on the given text, and the first match shows a notice
	 * and stops.
	 */
	private boolean checkData(String cmmtContent)
	{
		if (ImageUrlBuilder.isEmpty(cmmtContent))
		{
			TextToast.show(context, "请输入XXX信息".replace("XXX", "评论"));
			return false;
		}

		int length = ContentFormatter.formatContent(cmmtContent).length();
		if (length < 2 || length > 200) {
			TextToast.show(context, R.string.wrong_length_cmmt);
			return false;
		}
		if (wordDataDetail != null) {
			for (String word : wordDataDetail) {
				if (cmmtContent.contains(word)) {
					CustomAlertDialog dialog = new CustomAlertDialog(context);
					dialog.build().setTitle("").setMessage(getResources().getString(R.string.illegal_notice)).show();
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId())
		{
			case R.id.ll_left:
				closeSoftInput();
				finishActivity();
				break;
			case R.id.iv_head:
				if (perDetailInfo != null) {
					Intent intent = new Intent(context, SpaceImageDetailActivity.class);
					intent.putExtra("images", perImgUrl);
					startActivity(intent);
				}
				break;
			case R.id.btn_submit:
				if (checkLogin()) {
					// The comment is trimmed and formatted before validation, so leading or
					// trailing spaces do not count toward the length.
					String cmmtText = ContentFormatter.format(et_comments.getText().toString().trim());
					if (checkData(cmmtText) ) {
						// Stays disabled until the delegate calls submitEnable, which blocks
						// duplicate submits while one is in flight.
						btn_submit.setEnabled(false);
						// The tag comes from the comment-field click or from a reply callback. Its
						// TYPE value picks which delegate submit method gets the text along with
						// the position keys.
						Map<String, String> map = (Map<String, String>) btn_submit
								.getTag();
						if (map.get(TYPE).equals(TYPE_ROOT))
						{
							delegate.submitCmmtRoot(cmmtText, map);
						} else if (map.get(TYPE)
								.equals(TYPE_CHILD_TOP))
						{
							delegate.submitCmmtChildTop(cmmtText, map);
						}
						else if (map.get(TYPE).equals(TYPE_CHILD_OTHER))
						{
							delegate.submitCmmtChild(cmmtText, map);
						}
					}
				}
				break;
			case R.id.et_comments:
				// Only an empty field with the keyboard closed is reset to a root comment, so
				// tapping back into a started reply keeps its reply target.
				if (!isKeyboardOpen
						&& et_comments.getText().toString().length() == 0) {
					et_comments.setHint(getResources().getString(R.string.cmmt_hint));
					Map<String, String> map = new HashMap<String, String>();
					map.put(TYPE, TYPE_ROOT);
					btn_submit.setTag(map);
				}
				break;
			case R.id.ll_fans:
				Intent intent = new Intent(context, PerFansListActivity.class);
				intent.putExtra("OBJID", personId);
				intent.putExtra("OBJTYPE", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				break;
			// Without loaded details there is no person id to send, so only the busy toast is
			// shown.
			case R.id.tv_focus:
				if (checkLogin()) {
					if (perDetailInfo != null) {
						if (focusFlag.equals("0")) {
							addJobFocus("0");// 收藏
						} else {
							addJobFocus("1");// 取消收藏
						}
					} else {
						handler.sendEmptyMessage(SHOW_TOAST);
					}
				}

				break;
			case R.id.tv_basic_info:
				pl_detail_viewpager.setCurrentItem(0);
				closeSoftInput();
				break;
			case R.id.tv_people_story:
				pl_detail_viewpager.setCurrentItem(1);
				closeSoftInput();
				break;
			case R.id.tv_comment:
				pl_detail_viewpager.setCurrentItem(2);
				closeSoftInput();
				break;
			case R.id.iv_right_b:
				UserInfo.UserData userData = ThisApp.instance.getUserData();
				if (userData == null) {
					myAlertDialog().show();
				} else {
					showSharePopupWindow();// 分享
				}


				break;

			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch when logged out, so the field gets no focus and only
		// the login prompt appears.
		if (checkLogin()) {
			et_comments.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Drops a pending detail result so the handler does not fill views of a destroyed screen;
		// other queued codes are left alone.
		if (handler.hasMessages(GET_PERDETAIL_ONLINE_SUCCESS))
		{
			handler.removeMessages(GET_PERDETAIL_ONLINE_SUCCESS);
		}
		super.onDestroy();
	}

	/**
	 * Sets up a reply to a top-level comment: the hint names its author, and the tag marks
	 * TYPE_CHILD_TOP with the group position.
	 */
	@Override
	public void onWriteCommtClick(int groupPosition, List<CmmtListInfo.CmmtListInfoDetail> detailList) {
		if (checkLogin())
		{
			openSoftInput();
			et_comments.setHint(new StringBuilder(getResources().getString(R.string.reply))
					.append(" ")
					.append(detailList.get(groupPosition).getRootUserNickName())
					.append(":")
					.toString());
			et_comments.requestFocus();
			Map<String, String> map = new HashMap<String, String>();
			map.put(SUPER_POSITION, String.valueOf(groupPosition));
			map.put(TYPE, TYPE_CHILD_TOP);
			btn_submit.setTag(map);
		}
	}

	@Override
	public void onItemClick(int groupPosition, int childPosition, List<CmmtListInfo.CmmtListInfoDetail> detailList) {
		if (checkLogin())
		{
			CmmtListInfo.ChildCmmtListInfo childCmmtInfo = (CmmtListInfo.ChildCmmtListInfo) detailList.get(groupPosition)
					.getCmmtData().get(childPosition);
			// Replies are only set up for child comments written by another user; tapping one of
			// your own does nothing.
			if (checkLogin()
					&& !childCmmtInfo
					.getChildUserId().equals(ThisApp.instance().getUserData().getUserId()))
			{
				openSoftInput();
				et_comments.setHint(new StringBuilder(getResources().getString(R.string.reply))
						.append(" ").append(childCmmtInfo.getChildUserNickName()).append(":").toString());
				et_comments.requestFocus();
				Map<String, String> map = new HashMap<String, String>();
				map.put(TYPE, TYPE_CHILD_OTHER);
				map.put(SUPER_POSITION, String.valueOf(groupPosition));
				map.put(CHILD_POSITION, String.valueOf(childPosition));
				btn_submit.setTag(map);
			}
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// A smaller root bottom means the keyboard opened, for example from 1920 to 1100. A larger
		// one means it closed. Zero values from the first layout pass are ignored, and a true
		// `once` only clears itself on the next shrink.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 0)
		{ // 键盘弹出
			if (once == true) {
				once = false;
			} else {
				isKeyboardOpen = true;
			}
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > 0) {
			isKeyboardOpen = false;
		}

	}

	@Override
	protected void didLoginSuccess() {
		// The refetch runs asynchronously, so the comment check below still uses the perDetailInfo
		// held before login.
		getPersonInfo();
		if (pl_detail_viewpager.getCurrentItem() == 2) {
			if (perDetailInfo != null
					&& perDetailInfo.getResultCode().equals("0")) {
				setCanCmmtStatus(true);
			} else {
				setCanCmmtStatus(false);
			}
		}
	}

	@Override
	public void submitEnable() {
		btn_submit.setEnabled(true);
	}

	/**
	 * Switches the title between the person's name and the fixed detail title, depending on
	 * whether the vertical layout reports that it is at the top.
	 */
	@Override
	public void isAtTop(boolean atTop)
	{
		title.setText(atTop ? perName : "人物详情");
	}
}
