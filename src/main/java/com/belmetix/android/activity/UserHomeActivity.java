/*
 * Shows a user profile page, either the signed-in user's own page (currentType 0) or another
 * user's page (currentType 1). Which one is decided by comparing the USERIDB intent extra with the
 * signed-in id. Network calls run through TaskExecutor and store their result in a field
 * (userHomePageInfo, info or imgInfo). Each then posts a message to the main-thread Handler, which
 * updates the views and hides the progress overlay. A three-page ViewPager has a sliding
 * underline. Picture changes run pick or capture, then crop, then upload through onActivityResult
 * request codes, and all steps share one temporary file (picFile/photoUri). Broadcasts hide or
 * show the title bar and reload the head image.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseFragmentActivity;
import com.belmetix.android.adapter.FragmentViewPagerAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.ImgInfo;
import com.belmetix.android.bean.UserHomePageInfo;
import com.belmetix.android.bean.UserHomePageInfoData;
import com.belmetix.android.fragment.FansFragment;
import com.belmetix.android.fragment.FocusFragment;
import com.belmetix.android.fragment.HomePageFragment;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.ActionSheetDialog;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppPrefs;
import unnamed.CustomAlertDialog;
import unnamed.DensityUtil;
import unnamed.IMSdkFacade;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.KitLoginParam;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UriPathResolver;
import unnamed.UserHelper;

/**
 * 个人档详情页
 */
public class UserHomeActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, FansFragment.FansFragmentDelegate,
		FocusFragment.FocusFragmentDelegate {

	/**
	 * Handler message codes (0–3, 6, 7) and two activity request codes (4 for the signature
	 * screen, 5 for the edit screen). onActivityResult switches on 4, 5 and 8–13, so those values
	 * must stay distinct from one another.
	 */
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int GET_HOMEPAGE_INFO_ONLINE_SUCCESS = 2;
	private static final int LOAD_IMG_SUCCESS = 3;
	private static final int REQUEST_CODED = 4;
	private static final int REQUEST_CODEDS = 5;
	private static final int INIT_DATA = 6;
	private static final int LOAD_IMG_FAILED = 7;

	/**
	 * Request codes for the picture flow: gallery and camera for the background (8, 10) and for
	 * the head (11, 9), plus the two crop steps (12, 13) that lead to an upload.
	 */
	private static final int PIC_FROM＿LOCALPHOTO = 8;
	private static final int PIC_FROM_CAMERA = 10;
	private static final int PIC_FROM_CAMERA_HEAD = 9;
	private static final int PIC_FROM＿LOCALPHOTO_HEAD = 11;
	private static final int CROP_PHOTO = 12; // 图片裁切背景
	private static final int CROP_PHOTO_HEAD = 13; // 图片裁切头像

	private TextView title;
	private LinearLayout include_title;
	private LinearLayout include_bottom_menu;
	private RelativeLayout rl_edit;
	private RelativeLayout rl_back;
	private ImageView iv_head;
	private ImageView iv_right;
	private ImageView iv_left;
	private TextView userhome_homepage;
	private TextView userhome_attention;
	private TextView userhomg_fans;
	private TextView tv_nickname;
	private TextView tv_focus_num;
	private TextView tv_fans_num;
	private LinearLayout top_progress;
	private ViewPager pc_detail_viewpager;
	private LinearLayout ll_viewpager_line;
	/**
	 * Layout params of the tab underline; the width is set once in initViewPagerLine and
	 * leftMargin is rewritten on every onPageScrolled call.
	 */
	private RelativeLayout.LayoutParams lp;
	/**
	 * One third of the screen width in pixels, which is the width of one tab and of the underline.
	 */
	private int screenWidth_3;
	private FragmentViewPagerAdapter adapter;
	/**
	 * screenWidth and bg_height become the crop output size for the background image (see
	 * setIntentParams).
	 */
	private int screenWidth;
	private int bg_height;

	/**
	 * Holds whichever dialog was built last; every builder method overwrites it so that its own
	 * button listeners dismiss the dialog that is showing.
	 */
	private CustomAlertDialog myAlertDialog;

	/**
	 * userIdA is the signed-in user; userIdB comes from the intent and may be null, which means
	 * the page shows userIdA's own profile.
	 */
	private String userIdA;
	private String userIdB;
	/**
	 * Result of the latest follow/unfollow request, written on a worker thread and read by the
	 * INIT_DATA branch of the handler.
	 */
	private FocusInfo info;
	/**
	 * Latest profile response; it stays null until the first fetch completes, which is why several
	 * click branches check it before use.
	 */
	private UserHomePageInfoData userHomePageInfo;

	/**
	 * Current follow flag: set from the server in fillData, then advanced locally by the INIT_DATA
	 * branch after each successful follow or unfollow.
	 */
	private String attention;
	private ImageView userhome_view;
	private HomePageFragment homePageFragment;
	/**
	 * The home page fragment, which receives the profile data at the end of every fillData call.
	 */
	private UserHomeActivityDelegate delegate;
	private TextView signature_text;

	String signature;

	private ImageView compile_image;

	private LinearLayout attention_quote;

	private LinearLayout private_quote;

	private LinearLayout resume_quote;

	private LinearLayout ll_right;

	private LinearLayout ll_left;

	private ImageView pageimage;

	private TextView pagetext;

	FansFragment fansFragment;

	FocusFragment focusFragment;

	/**
	 * One file in external storage serves as camera output, crop output and upload source, for
	 * both head and background changes.
	 */
	private File picFile;

	private Uri photoUri;

	private ImgInfo imgInfo;

	/**
	 * Crop output width and height for the head image (square, 70dp converted to pixels).
	 */
	private int head_width;

	/**
	 * Tells the upload result branches whether the last upload was the head (true) or the
	 * background (false), which picks the toast and the target view.
	 */
	private boolean isHeadUpdating;

	/**
	 * 0 means the own profile and 1 means another user's; the value is also passed to the list
	 * fragments as the "type" argument and to fillData as the position.
	 */
	private int currentType = 0;

	/**
	 * INIT is set on every onResume and REFRESH by refreshHomePageInfo; only INIT lets
	 * getUserHomePageInfo show the progress overlay.
	 */
	private InitDataType type;

	enum InitDataType {
		REFRESH, INIT,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate so the views exist for any lookups the base
		// class makes during its own setup.
		setContentView(R.layout.activity_userhome);
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	protected void initControl() {

		title = (TextView) findViewById(R.id.title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		include_title = (LinearLayout) findViewById(R.id.include_title);
		include_bottom_menu = (LinearLayout) findViewById(R.id.include_bottom_menu);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		pc_detail_viewpager = (ViewPager) findViewById(R.id.pc_detail_viewpager);
		ll_viewpager_line = (LinearLayout) findViewById(R.id.ll_viewpager_line);
		rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		userhome_homepage = (TextView) findViewById(R.id.userhome_homepage);
		userhome_attention = (TextView) findViewById(R.id.userhome_attention);
		userhomg_fans = (TextView) findViewById(R.id.userhomg_fans);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname); // 昵称
		tv_focus_num = (TextView) findViewById(R.id.tv_focus_num); // 关注数量
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num); // 粉丝数量
		userhome_view = (ImageView) findViewById(R.id.userhome_view);
		signature_text = (TextView) findViewById(R.id.signature_text);
		compile_image = (ImageView) findViewById(R.id.compile_image);
		attention_quote = (LinearLayout) findViewById(R.id.attention_quote);
		private_quote = (LinearLayout) findViewById(R.id.private_quote);
		resume_quote = (LinearLayout) findViewById(R.id.resume_quote);
		pageimage = (ImageView) findViewById(R.id.pageimage);
		pagetext = (TextView) findViewById(R.id.pagetext);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
	};

	@Override
	protected void initView() {

		//接收传递过来的B用户ID
		Intent data = this.getIntent();
		// Example: no USERIDB extra, or an extra equal to the signed-in id, gives 0 (own page);
		// any other id gives 1. The pager must be built after this, because the fragments receive
		// currentType as an argument.
		userIdA = UserHelper.getUserId();
		// 下面如果B用户ID不为空，和A用户不一致则判定为显示B的个人档信息
		userIdB = data.getStringExtra("USERIDB");
		if (userIdB == null || userIdB.equals(userIdA)) {
			currentType = 0;
		} else {
			currentType = 1;
		}
		initViewPagerLine();
		initViewPager();

		// Placeholder title that fillData replaces with the nickname once the profile loads.
		title.setText("获取失败");
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.person_edit_highlight);
	}

	/**
	 * 初始化变量
	 */
	@Override
	protected void initData() {
		context = this;

		// These pixel sizes feed the crop intents, so they must be ready before any picture is
		// picked.
		screenWidth = AppPrefs.screenWidth(context);
		bg_height = DensityUtil.dipToPx(context, 214);
		head_width = DensityUtil.dipToPx(context, 70);

		// Both title receivers are registered here and unregistered in onDestroy, so they stay
		// active for the activity's whole life.
		IntentFilter filterTitleUp = new IntentFilter("com.belmetix.should_scroll_up");
		registerReceiver(titleUpReceiver, filterTitleUp);
		IntentFilter filterTitleDown = new IntentFilter("com.belmetix.should_scroll_down");
		registerReceiver(titleDownReceiver, filterTitleDown);
	}

	/**
	 * 事件监听
	 */
	@Override
	protected void setListener() {

		rl_edit.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// setOnClickListener makes a view clickable even with a null listener, so the visible
		// progress overlay consumes taps meant for the views beneath it.
		top_progress.setOnClickListener(null);
		pc_detail_viewpager.setOnPageChangeListener(this);
		userhome_homepage.setOnClickListener(this);
		userhome_attention.setOnClickListener(this);
		userhomg_fans.setOnClickListener(this);
		attention_quote.setOnClickListener(this);
		private_quote.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		resume_quote.setOnClickListener(this);
		ll_left.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the temporary picture file. The head receiver is unregistered only if
		// registerBroadcastReceiver ran. Any pending profile-result message is dropped so the
		// handler does not fill views after destruction.
		if (picFile != null && picFile.exists()) {
			picFile.delete();
		}
		if (isReceiverReady) {
			context.unregisterReceiver(receiver);
		}
		if (handler.hasMessages(GET_HOMEPAGE_INFO_ONLINE_SUCCESS)) {
			handler.removeMessages(GET_HOMEPAGE_INFO_ONLINE_SUCCESS);
		}
		unregisterReceiver(titleDownReceiver);
		unregisterReceiver(titleUpReceiver);
		super.onDestroy();
	}

	/**
	 * The head image is reloaded when another screen broadcasts com.belmetix.upd_head with a
	 * new_head_url. A null url is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String url = intent.getStringExtra("new_head_url");
				if (url != null) {
					// The broadcast carries a relative path; it is expanded through
					// ImageUrlBuilder the same way fillData expands the stored head path.
					url = ImageUrlBuilder.buildUrl(url);
					downloadHeadImage(url);
				}
			}
		}
	};

	/**
	 * Set by registerBroadcastReceiver and checked in onDestroy before unregistering the
	 * head-update receiver.
	 */
	private boolean isReceiverReady = false;

	/**
	 * Loads the background into userhome_view; a failed load falls back to the user_background
	 * drawable.
	 */
	private void downloadBgImage(String url) {
		ImageLoaderHelper.getInstance().displayImage(url, userhome_view,
				options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						// 下载开始
					}

					@Override
					public void onLoadingFailed(String arg0, View view,
							FailReason arg2) {
						if (view != null) {
							((ImageView) view)
									.setImageResource(R.drawable.user_background);
						}
					}

					@Override
					public void onLoadingComplete(String arg0, View view,
							Bitmap bitmap) {
						((ImageView) view).setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						// 下载取消
					}
				});
	};

	/**
	 * Fragments are added at indices 0, 1 and 2 to match the tab clicks and onPageSelected. With
	 * three pages, an offscreen limit of 2 keeps all of them alive while swiping. After both
	 * assignments below, home2FFDelegate refers to focusFragment, which is the fragment
	 * didLoginSuccess notifies.
	 */
	private void initViewPager() {
		List<BaseLazyFragment> list = new ArrayList<BaseLazyFragment>();

		homePageFragment = new HomePageFragment();
		delegate = homePageFragment;
		
		Bundle data = new Bundle();
		data.putInt("type", currentType);
		
		focusFragment = new FocusFragment();
		focusFragment.setArguments(data);
		fansFragment = new FansFragment();
		fansFragment.setArguments(data);
		home2FFDelegate = fansFragment;
		home2FFDelegate = focusFragment;
		
		list.add(0,homePageFragment);
		list.add(1, focusFragment);
		list.add(2, fansFragment);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),list);
		pc_detail_viewpager.setOffscreenPageLimit(2);
		pc_detail_viewpager.setAdapter(adapter);
	}

	private void initViewPagerLine() {
		// Sizes the underline to one tab; for example, a 1080 px screen gives a 360 px underline.
		lp = (RelativeLayout.LayoutParams) ll_viewpager_line.getLayoutParams();
		int screenWidth = AppPrefs.screenWidth(context);
		screenWidth_3 = screenWidth / 3;
		lp.width = screenWidth_3;
		ll_viewpager_line.setLayoutParams(lp);
	}

	/**
	 * Action sheet for the head picture. The gray first item is a label with no listener; the
	 * other two start the gallery or camera path with the head request codes.
	 */
	private void showUpdateHeadDialog() {
		new ActionSheetDialog(UserHomeActivity.this).init()
				.setCanceledOnTouchOutside(true).setCancelable(true)
				.addSheetItem("修改头像", ActionSheetDialog.SheetItemColor.Gray, 14, null)
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhotoHead(PIC_FROM＿LOCALPHOTO_HEAD);
							}
						})
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhotoHead(PIC_FROM_CAMERA_HEAD);
							}
						}).show();
	}

	private BroadcastReceiver titleUpReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The visibility check stops the 50dp, 300 ms slide-up from replaying when the title
			// is already hidden.
			if (include_title.getVisibility() != View.GONE) {
				TranslateAnimation ta = new TranslateAnimation(0F, 0f, 0f,-DensityUtil.dipToPx(context, 50));
				ta.setDuration(300);
				include_title.startAnimation(ta);
				include_title.setVisibility(View.GONE);
			}
		}
	};

	private BroadcastReceiver titleDownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Mirror of the slide-up: slides the title back down from 50dp above, but only if it
			// is not already visible.
			if (include_title.getVisibility() != View.VISIBLE) {
				TranslateAnimation ta = new TranslateAnimation(0F, 0f,
						-DensityUtil.dipToPx(context, 50), 0f);
				ta.setDuration(300);
				include_title.startAnimation(ta);
				include_title.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * All worker-thread results arrive here, so every view change happens on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_HOMEPAGE_INFO_ONLINE_SUCCESS:
				// A result code other than "0" only shows a toast. Progress is hidden afterwards
				// in every case, even when the fetch returned null.
				if (userHomePageInfo != null) {
					if ("0".equals(userHomePageInfo.getResultCode())) {
						// arg1 carries the position given to getUserHomePageInfo, which controls
						// whether the signature can be edited.
						int postion = msg.arg1;
						fillData(postion);
						final String uimg = userHomePageInfo.getData()
								.getUserImg();
						// Only on another user's page with a non-empty image is the head click
						// replaced by a full-screen viewer centred on the screen, with a square
						// size of one screen width.
						if (currentType == 1 && uimg != null && uimg.length()>0) {
							iv_head.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(
											UserHomeActivity.this,
											SpaceImageDetailActivity.class);
									intent.putExtra("images", uimg);
									intent.putExtra("locationX",
											AppPrefs.screenWidth(context) / 2);
									intent.putExtra("locationY",
											AppPrefs.screenHeight(context) / 2);
									intent.putExtra("width",
											AppPrefs.screenWidth(context));
									intent.putExtra("height",
											AppPrefs.screenWidth(context));
									startActivity(intent);
								}
							});
						}
					} else {
						TextToast.show(UserHomeActivity.this, "网络繁忙，请稍后重试。");
					}
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case INIT_DATA:
				// Transitions after a successful request: "01" becomes "02" with the mutual-follow
				// look and fans +1. "00" becomes "xx" and "02" becomes "01", both with the follow
				// look and fans −1. Any other flag, such as "xx", becomes "00" with the followed
				// look and fans +1.
				if (info != null) {
					if ("0".equals(info.getResultCode())) {
						if ("01".equals(attention)) {
							attention = "02";
							pageimage.setImageResource(R.drawable.follow_each_user);
							pagetext.setText("相互关注");
							pagetext.setTextColor(getResources().getColor(R.color.gray));
							addFansNum();
						} else if ("00".equals(attention)) {
							attention = "xx";
							pageimage.setImageResource(R.drawable.add_focus);
							pagetext.setText("关注");
							pagetext.setTextColor(getResources().getColor(R.color.highlight_text_color));
							minusFansNum();
						} else if ("02".equals(attention)) {
							attention = "01";
							pageimage.setImageResource(R.drawable.add_focus);
							pagetext.setText("关注");
							pagetext.setTextColor(getResources().getColor(R.color.highlight_text_color));
							minusFansNum();
						} else {
							attention = "00";
							pageimage.setImageResource(R.drawable.already_flag);
							pagetext.setText("已关注");
							pagetext.setTextColor(getResources().getColor(R.color.gray));
							addFansNum();
						}
						// Tells other screens that follow or fan data changed so they can reload.
						Intent intent = new Intent();
						intent.setAction("com.belmetix.refresh_att_fans_data");
						context.sendBroadcast(intent);
					} else {
						TextToast.show(UserHomeActivity.this, "网络繁忙，请稍后重试。");
					}
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			case LOAD_IMG_SUCCESS:
				// On success the image is decoded from photoUri, where the crop wrote its output,
				// instead of downloading it again. A head change also stores the new URL in the
				// app's user data.
				if (imgInfo != null) {
					Bitmap newBitmap = null;
					if ("0".equals(imgInfo.getResultCode())) {
						if (isHeadUpdating) {
							newBitmap = decodeUriAsBitmap(photoUri);
							iv_head.setImageBitmap(newBitmap);
							String newImgUrl = imgInfo.getData().getImgUrl();
							ThisApp.instance().getUserData().setUserImg(newImgUrl);
							TextToast.show(context, "头像上传成功");
						} else {
							newBitmap = decodeUriAsBitmap(photoUri);
							userhome_view.setImageBitmap(newBitmap);
							TextToast.show(context, "背景图片上传成功");
						}

					} else {
						if (isHeadUpdating) {
							TextToast.show(context, "头像上传失败,请稍后再试。");
						} else {
							TextToast.show(context, "背景图片上传失败");
						}
					}
				}
				// The temporary file is removed after every upload attempt, whether it succeeded
				// or not.
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			// Reached when uploadImg caught an IOException; it shows the same failure toasts as a
			// non-"0" result.
			case LOAD_IMG_FAILED:
				if (isHeadUpdating) {
					TextToast.show(context, "头像上传失败,请稍后再试。");
				} else {
					TextToast.show(context, "背景图片上传失败");
				}
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Uses the same exit animation as the back button in onClick.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	};

	@Override
	public void onClick(View view) {
		// iv_head and userhome_view only reach this method on the own page, because
		// initAndRefreshData attaches this listener only for currentType 0.
		switch (view.getId()) {
		case R.id.ll_left:
		case R.id.rl_back: // 点击返回键
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.rl_edit:
		case R.id.ll_right: // 编辑按钮
			// The edit screen's result (REQUEST_CODEDS) triggers a fresh profile fetch in
			// onActivityResult.
			Intent intent = new Intent(context, UserEditeActivity.class);
			startActivityForResult(intent, REQUEST_CODEDS);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.iv_head: // 修改头像
			showUpdateHeadDialog();
			break;
		case R.id.userhome_view:
			showUpdateBackgroundDialog();
			break;
		case R.id.signature_text:
		case R.id.compile_image:
			Intent intents = new Intent(context, SignatureActivity.class);
			// The current profile object is handed to the signature screen; its result
			// (REQUEST_CODED) returns the new text under DF_SA.
			intents.putExtra("DF_UHA", userHomePageInfo.getData());
			startActivityForResult(intents, REQUEST_CODED);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.userhome_homepage:
			pc_detail_viewpager.setCurrentItem(0);
			break;
		case R.id.userhome_attention:
			pc_detail_viewpager.setCurrentItem(1);
			break;
		case R.id.userhomg_fans:
			pc_detail_viewpager.setCurrentItem(2);
			break;
		case R.id.attention_quote: // 加关注
			// Follows directly when the flag is "01" or "xx"; any other flag asks for confirmation
			// first and then unfollows with flag "1".
			if (checkLogin()) {
				if (userHomePageInfo != null) {
					if ("01".equals(attention) || "xx".equals(attention)) {
						updUserFocus(ThisApp.instance.getUserData().getUserId(), "0");
					} else {
						getDialog().show();
					}
				} else {
					TextToast.show(context, "网络繁忙，请稍后重试。");
				}
			}
			break;
		case R.id.private_quote: // 我要私信
			if (checkLogin()) {
				loginIM(userIdB);
			}
			break;
		case R.id.resume_quote: // 看简历
			if (userHomePageInfo != null ) {
				// The resume opens only when the open flag is "0"; otherwise a notice dialog
				// explains that it is not public.
				if ("0".equals(userHomePageInfo.getData().getResumeOpenFlag())) {
					Intent resumeIntent = new Intent(context, ResumeDetailActivity.class);
					resumeIntent.putExtra("USER_ID", userIdB);
					startActivity(resumeIntent);
					overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				} else {
					myDialog().show();
				}
			} else {
				TextToast.show(context, "网络繁忙，请稍后重试。");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改个人背景
	 */
	private void showUpdateBackgroundDialog() {
		// Same action sheet as the head version, but it uses the background request codes.
		new ActionSheetDialog(UserHomeActivity.this).init()
				.setCanceledOnTouchOutside(true).setCancelable(true)
				.addSheetItem("修改个性背景", ActionSheetDialog.SheetItemColor.Gray, 14, null)
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhoto(PIC_FROM＿LOCALPHOTO);
							}
						})
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhoto(PIC_FROM_CAMERA);
							}
						}).show();
	}

	/**
	 * 登录IM 用户服务器获取的userId进行登录
	 * 
	 * @param chatUserId
	 */
	public void loginIM(final String chatUserId) {
		// If the IM kit is already logged in, the chat opens at once. Otherwise a password is
		// chosen: login type "0" uses the stored password. Type "1" uses the user id of the
		// third-party platform selected by account type ("01" Weibo, "02" WeChat, "03" QQ). Any
		// other value leaves it empty.
		handler.sendEmptyMessage(VISIBLE_PROGRESS);
		final YWIMKit imKit = (YWIMKit) IMSdkFacade.getIMKit();
		if (imKit.getIMCore().getLoginState() == YWLoginState.success) {
			handler.sendEmptyMessage(GONE_PROGRESS);
			Intent intent = imKit.getChattingActivityIntent(chatUserId);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		} else {
			String userId = ThisApp.instance.getUserData().getUserId();
			String password = "";
			String loginType = AppPrefs.getString(context, "login_type");
			String accountType = AppPrefs.getString(context, "account_type");
			if ("0".equals(loginType)) {
				password = AppPrefs.getString(context,
						"login_password");
			} else if ("1".equals(loginType)) { // 微信，微博登录
				if ("01".equals(accountType)) {
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					PlatformDb dbs = weibo.getDb();
					password = dbs.getUserId();
				}
				if ("02".equals(accountType)) {
					Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
					PlatformDb dbs = wxPlatform.getDb();
					password = dbs.getUserId();
				}
				if ("03".equals(accountType)) {
					Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
					PlatformDb dq = qqPlatform.getDb();
					password = dq.getUserId();
				}
			}
			// Both callbacks hide the progress through the handler; success opens the chat with
			// chatUserId and an error shows a toast.
			imKit.getLoginService().login(
					KitLoginParam.create(userId, password), new IWxCallback() {
						@Override
						public void onSuccess(Object... arg0) {
							handler.sendEmptyMessage(GONE_PROGRESS);
							Intent intent = imKit
									.getChattingActivityIntent(chatUserId);
							startActivity(intent);
							overridePendingTransition(R.anim.right_enter,
									R.anim.left_exit);
						}

						@Override
						public void onProgress(int arg0) {
						}

						@Override
						public void onError(int arg0, String arg1) {
							handler.sendEmptyMessage(GONE_PROGRESS);
							TextToast.show(context, "网络繁忙，请稍后重试。");
						}
					});
		}
	}

	/**
	 * Runs on a worker thread and stores the response in userHomePageInfo before posting. A
	 * REFRESH or showProgress=false fetch stays silent with no overlay.
	 */
	public void getUserHomePageInfo(final Boolean showProgress, final String userIdA, final String userIdB, final int position) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (showProgress && InitDataType.INIT == type) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				Message message = Message.obtain();
				message.arg1 = position;
				message.what = GET_HOMEPAGE_INFO_ONLINE_SUCCESS;
				userHomePageInfo = ServerApi.createInstance().getUserHomePageInfo(userIdA, userIdB);
				handler.sendMessage(message);
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Example: with 360 px tabs, page 1 scrolled halfway (offset 0.5) gives a margin of 360·1
		// + 360·0.5 = 540 px.
		lp.leftMargin = (int) (screenWidth_3 * arg0 + screenWidth_3 * arg1);
		ll_viewpager_line.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int arg0) {
		// Resets all three tab labels and then highlights the selected one.
		switch (arg0) {
		case 0:
			resetColor();
			userhome_homepage.setTextColor(getResources().getColor(R.color.highlight_text_color));
			break;
		case 1:
			resetColor();
			userhome_attention.setTextColor(getResources().getColor(R.color.highlight_text_color));
			break;
		case 2:
			resetColor();
			userhomg_fans.setTextColor(getResources().getColor(R.color.highlight_text_color));
			break;

		default:
			break;
		}
	}

	private void resetColor() {
		userhome_homepage.setTextColor(getResources().getColor(R.color.common_text_color));
		userhome_attention.setTextColor(getResources().getColor(R.color.common_text_color));
		userhomg_fans.setTextColor(getResources().getColor(R.color.common_text_color));
	}

	/**
	 * 为控件填充数据
	 * 
	 * @param position
	 */

	private void fillData(int position) {
		// The raw image paths are stored as view tags. The counts are set as text and later parsed
		// back by the add/minus helpers, so they must be integer strings.
		UserHomePageInfo info = userHomePageInfo.getData();
		iv_head.setTag(info.getUserImg());

		String userNName = info.getNickName();
		tv_nickname.setText(userNName);
		title.setText(userNName);
		tv_focus_num.setText(info.getAttentionNums());
		tv_fans_num.setText(info.getFansNums());

		userhome_view.setTag(info.getUserBgImg());

		attention = info.getAttentionFlag();
		// "xx" and "01" show the follow button; "02" shows mutual follow; any other flag shows
		// already followed. This must match the transitions in the INIT_DATA branch.
		if ("xx".equals(attention) || "01".equals(attention)) {
			pageimage.setImageResource(R.drawable.add_focus);
			pagetext.setText("关注");
			pagetext.setTextColor(getResources().getColor(R.color.highlight_text_color));
		} else if ("02".equals(attention)) {
			pageimage.setImageResource(R.drawable.follow_each_user);
			pagetext.setText("相互关注");
			pagetext.setTextColor(getResources().getColor(R.color.gray));
		} else {
			pageimage.setImageResource(R.drawable.already_flag);
			pagetext.setText("已关注");
			pagetext.setTextColor(getResources().getColor(R.color.gray));
		}
		setSignatureText(info.getSignature());
		// Position 0 (own page) makes the signature tappable for editing; position 1 removes those
		// listeners.
		if (position == 0) {
			signature_text.setOnClickListener(this);
			compile_image.setOnClickListener(this);
		} else if (position == 1) {
			signature_text.setOnClickListener(null);
			compile_image.setOnClickListener(null);
		}
		// 下载头像
		String headImageUrl = info.getUserImg();
		// A null path is passed to the loader unchanged; the loader's failure callback then shows
		// the default image.
		if (headImageUrl != null) {
			headImageUrl = ImageUrlBuilder.buildUrl(headImageUrl);
		}
		downloadHeadImage(headImageUrl);
		// 下载背景
		String bgImageUrl = info.getUserBgImg();
		if (bgImageUrl != null) {
			bgImageUrl = ImageUrlBuilder.buildUrl(bgImageUrl);
		}
		downloadBgImage(bgImageUrl);

		// Hands the loaded data to the home page fragment so it can fill its own views.
		if (delegate != null && delegate instanceof UserHomeActivityDelegate && userHomePageInfo != null) {
			delegate.setDefaultData(info);
		}
	}

	public interface UserHomeActivityDelegate {
		void setDefaultData(UserHomePageInfo userHomePageInfo);
	}

	/**
	 * 下载头像
	 */
	private void downloadHeadImage(String url) {
		// The callbacks cast to RoundImageView, so iv_head must be that type in the layout. A null
		// bitmap or a failed load shows default_circle_head.
		ImageLoaderHelper.getInstance().displayImage(url, iv_head, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				// 下载开始
			}

			@Override
			public void onLoadingFailed(String arg0, View view, FailReason arg2) {
				if (view != null) {
					((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
				}
			}

			@Override
			public void onLoadingComplete(String arg0, View view,
					Bitmap bitmap) {
				if (bitmap == null) {
					((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
				} else {
					((RoundImageView) view).setImageBitmap(bitmap);
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				// 下载取消
			}
		});
	};

	/**
	 * 获取背景图片（相册或拍照）
	 */
	private void doHandlerPhoto(int type) {
		// The shared file is created only once: it needs mounted storage, and photoUri stays null
		// if creation failed, so the next call tries again. The gallery result is a content URI;
		// the camera writes straight into photoUri. Any exception from starting the picker is
		// caught and nothing happens.
		if (picFile == null || photoUri == null) {
			String status = Environment.getExternalStorageState();
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				TextToast.show(context, "请确认存储卡状态");
				return;
			}
			File fileDir = new File(Environment.getExternalStorageDirectory(), "/upload");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			picFile = new File(fileDir, "upload.png");
			if (!picFile.exists()) {
				try {
					picFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (picFile.exists()) {
				photoUri = Uri.fromFile(picFile);
			}
		}
		try {
			if (type == PIC_FROM＿LOCALPHOTO) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after the picker, crop and edit screens,
		// so the profile is fetched again each time with the progress overlay.
		super.onResume();
		AppContext.setContext(this);
		type = InitDataType.INIT;
		initAndRefreshData();	
	}

	/**
	 * 注册广播接收者
	 */
	private void registerBroadcastReceiver() {
		// Listens for head-image changes broadcast by other screens; the flag lets onDestroy
		// unregister only when registration happened.
		IntentFilter filter = new IntentFilter("com.belmetix.upd_head");
		context.registerReceiver(receiver, filter);
		isReceiverReady = true;
	}

	/**
	 * 触发头像
	 *@param type
	 */
	private void doHandlerPhotoHead(int type) {
		// Same file setup as doHandlerPhoto, but the head request codes route the result to the
		// square head crop.
		if (picFile == null || photoUri == null) {
			String status = Environment.getExternalStorageState();
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				TextToast.show(context, "请确认存储卡状态");
				return;
			}
			File fileDir = new File(Environment.getExternalStorageDirectory(), "/upload");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			picFile = new File(fileDir, "upload.png");
			if (!picFile.exists()) {
				try {
					picFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (picFile.exists()) {
				photoUri = Uri.fromFile(picFile);
			}
		}
		try {
			if (type == PIC_FROM＿LOCALPHOTO_HEAD) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, PIC_FROM＿LOCALPHOTO_HEAD);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA_HEAD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缩进控件
	 * 
	 * @param v
	 */
	private void setViewPadding(View v) {
		// 8dp padding on left, top and right, used when the edit icon is hidden.
		int marginValue = DensityUtil.dipToPx(context, 8);
		v.setPadding(marginValue, DensityUtil.dipToPx(context, 8), marginValue, 0);
	}

	/**
	 * 恢复控件缩进
	 * 
	 * @param v
	 */
	private void setViewPaddingRestore(View v) {
		// Right padding 0 leaves room for the visible edit icon next to the signature.
		v.setPadding(DensityUtil.dipToPx(context, 8), DensityUtil.dipToPx(context, 8), 0, 0);
	}

	/**
	 * 设置个人签名的样式及值
	 * 
	 * @param signText
	 */
	private void setSignatureText(String signText) {
		signature_text.setText(signText);
		// Writes the text back into the loaded profile so the next signature screen receives the
		// current value.
		userHomePageInfo.getData().setSignature(signText);

		// A non-empty signature hides the edit icon. An empty one shows the icon and an edit hint
		// on the own page, and a "no signature" hint without the icon on another user's page.
		if (signText.length() > 0) {
			compile_image.setVisibility(View.GONE);
			setViewPadding(signature_text);
		}else{
			//没有用户签名的情况下
			if(currentType == 0){
				compile_image.setVisibility(View.VISIBLE);
				setViewPaddingRestore(signature_text);
				signature_text.setHint(R.string.personalized_signature);
				signature_text.setHintTextColor(getResources().getColor(R.color.white));
			} else if(currentType == 1){
				compile_image.setVisibility(View.GONE);
				signature_text.setHint("暂无个性签名");
				signature_text.setHintTextColor(getResources().getColor(R.color.white));
				setViewPadding(signature_text);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 (Activity.RESULT_CANCELED) skips every branch, so a cancelled picker,
		// crop or edit screen changes nothing.
		if (resultCode == 0)
			return;
		switch (requestCode) {
		case PIC_FROM＿LOCALPHOTO: // 背景图从相册
			// A gallery pick is only cropped when the profile has loaded; the picked URI comes
			// from the returned intent.
			if (userHomePageInfo != null) {
				try {
					cropImageUriByTakePhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case PIC_FROM＿LOCALPHOTO_HEAD: // 头像从相册
			if (userHomePageInfo != null) {
				try {
					cropImageUriByTakePhotoHead(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// The camera wrote to photoUri, so that URI is cropped rather than anything in the result
		// intent.
		case PIC_FROM_CAMERA: // 背景图拍出照片
			try {
				cropImageUriByTakePhoto(photoUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PIC_FROM_CAMERA_HEAD: // 头像拍出照片
			try {
				cropImageUriByTakePhotoHead(photoUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CROP_PHOTO: // 背景图裁切结束
			try {
				// The crop wrote its output to photoUri, which is picFile's URI, so picFile is
				// uploaded: "11" for the background and "10" for the head below.
				if (photoUri != null) {
					uploadImg(userIdA, "png", picFile,"11");
					isHeadUpdating = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CROP_PHOTO_HEAD: // 头像裁切结束
			try {
				if (photoUri != null) {
					uploadImg(userIdA, "png", picFile,"10");
					isHeadUpdating = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODEDS: // 编辑页回调
			// Position 0 makes fillData enable signature editing again after the edit screen.
			getUserHomePageInfo(true, userIdA, userIdB, 0);
			break;
		case REQUEST_CODED: // 个人签名回调
			String signText = data.getStringExtra("DF_SA");
			setSignatureText(signText);
			break;
		}
	}

	/**
	 * 裁切图片后显示(背景图裁切)
	 * 
	 * @param uri
	 */
	private void cropImageUriByTakePhoto(Uri uri) {
		String path = null;
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From KitKat on, the picked URI is resolved to a file path and sent as a file URI; older
		// versions pass the URI unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			path = UriPathResolver.getPath(context, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		setIntentParams(intent);
		startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * 裁切图片后显示(头像裁切)
	 * @param uri
	 */
	private void cropImageUriByTakePhotoHead(Uri uri) {
		String path = null;
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			path = UriPathResolver.getPath(context, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		setIntentParamsX(intent);
		startActivityForResult(intent, CROP_PHOTO_HEAD);
	}

	private void setIntentParamsX(Intent intent) {
		// Square crop at head_width × head_width. The output goes to photoUri with no inline data,
		// so LOAD_IMG_SUCCESS reads the image back from the file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", head_width);
		intent.putExtra("outputY", head_width);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	private void setIntentParams(Intent intent) {
		// 5:3 crop sized to the full screen width by 214dp, written to photoUri like the head
		// crop.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", screenWidth);
		intent.putExtra("outputY", bg_height);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * 上传图片
	 * @param userId
	 * @param fileType
	 * @param propertyFile
	 * @param imgType
	 */
	private void uploadImg(final String userId, final String fileType, final File propertyFile, final String imgType) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {

				// Only an IOException from the upload posts LOAD_IMG_FAILED; a returned response,
				// including a non-"0" code, goes to LOAD_IMG_SUCCESS, which checks the code
				// itself.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				try {
					imgInfo = ServerApi.createInstance().uploadImg(userId, fileType, propertyFile, imgType, "1");
					handler.sendEmptyMessage(LOAD_IMG_SUCCESS);
				} catch (IOException e) {
					handler.sendEmptyMessage(LOAD_IMG_FAILED);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * UriAsBitmap获取到bitmap
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Returns null when the URI cannot be opened or decoded; the caller then sets a null
			// bitmap on the view.
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 界面登陆验证
	 */
	private boolean checkLogin() {
		// No user data means not signed in; the login prompt is shown and the caller's action is
		// skipped.
		ThisApp baseApp = ThisApp.instance;
		if (baseApp.getUserData() == null) {
			myAlertDialog().show();
			return false;
		}
		return true;
	}

	/**
	 * 取消关注的 提示框
	 * 
	 * @return
	 */
	private CustomAlertDialog getDialog() {
		myAlertDialog = new CustomAlertDialog(context).build().setMessage("确定不再关注此人?")
				.setSize(DensityUtil.dipToPx(context, 250), DensityUtil.dipToPx(context, 150))
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}
				}).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flag "1" is the unfollow request sent to updateUserFocus.
						updUserFocus(ThisApp.instance.getUserData().getUserId(), "1");
					}
				});
		return myAlertDialog;
	}

	/**
	 * 关注取消关注
	 * @param userId
	 * @param flag 为0表示添加关注,为1表示取消关注
	 */
	private void updUserFocus(final String userId, final String flag) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The worker stores the response in info; INIT_DATA then updates the button and
				// fan count on the main thread.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				info = ServerApi.createInstance().updateUserFocus(userId, userIdB, flag);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	/**
	 * 点击加关注提示登陆
	 * 
	 * @return
	 */
	private CustomAlertDialog myAlertDialog() {
		// Login prompt: an empty negative button, and a positive button that opens the phone login
		// screen.
		myAlertDialog = new CustomAlertDialog(context).build()
				.setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
				.setSize(DensityUtil.dipToPx(context, 250), DensityUtil.dipToPx(context, 150))
				.setNegativeButton("", null)
				.setPositiveButton("马上去", new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(UserHomeActivity.this, LoginPhoneActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}
				});
		return myAlertDialog;
	}

	private CustomAlertDialog myDialog() {
		// Notice shown when the resume open flag is not "0"; its only button dismisses it.
		myAlertDialog = new CustomAlertDialog(context).build()
				.setTitle("提示").setMessage("亲，该用户未公开简历，所以不能查看哦！")
				.setSize(DensityUtil.dipToPx(context, 250), DensityUtil.dipToPx(context, 150))
				.setNegativeButton("", null)
				.setPositiveButton("确定", new View.OnClickListener() {
					public void onClick(View view) {
						myAlertDialog.dismiss();
					}
				});
		return myAlertDialog;
	}

	/**
	 * 关注加一
	 */
	private void addFocusNum() {
		// Parses the displayed count and writes it back plus or minus one. For example, "12"
		// becomes "13", so the label must hold a plain integer as set by fillData.
		tv_focus_num.setText(String.valueOf((Integer.parseInt(tv_focus_num.getText().toString())+1)));
	}

	/**
	 * 关注减一
	 */
	private void minusFocusNum() {
		tv_focus_num.setText(String.valueOf((Integer.parseInt(tv_focus_num.getText().toString())-1)));
	}

	/**
	 * 粉丝加一
	 */
	private void addFansNum() {
		tv_fans_num.setText(String.valueOf((Integer.parseInt(tv_fans_num.getText().toString())+1)));
	}

	/**
	 * 粉丝减一
	 */
	private void minusFansNum() {
		tv_fans_num.setText(String.valueOf((Integer.parseInt(tv_fans_num.getText().toString())-1)));
	}

	/**
	 * The fans and focus list fragments call these four methods when the user follows or unfollows
	 * from a list, keeping this page's focus count in step.
	 */
	@Override
	public void fansAddFocusNum() {
		addFocusNum();
	}

	@Override
	public void fansMinusFocusNum() {
		minusFocusNum();
	}

	@Override
	public void focusAddFocusNum() {
		addFocusNum();
	}

	@Override
	public void focusMinusFocusNum() {
		minusFocusNum();
	}

	@Override
	protected void didLoginSuccess() {
		// After login userIdA may now equal userIdB, so the page type is recomputed before the
		// fragment is told and the data is reloaded.
		userIdA = UserHelper.getUserId();
		if (userIdB == null || userIdB.equals(userIdA)) {
			currentType = 0;
		} else {
			currentType = 1;
		}
		home2FFDelegate.setPadding(currentType);
		initAndRefreshData();
	}
	
	/**
	 * 数据初始化
	 */
	private void initAndRefreshData() {
		// The own page registers the head receiver, shows the edit controls and enables the head
		// and background pickers. Another user's page shows the bottom menu instead and fetches
		// without the progress overlay.
		if (currentType == 0) {
			registerBroadcastReceiver();
			getUserHomePageInfo(true, userIdA, userIdB, currentType);
			include_bottom_menu.setVisibility(View.GONE);
			rl_edit.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
			userhome_view.setOnClickListener(this);
			iv_head.setOnClickListener(this);
		} else {
			getUserHomePageInfo(false, userIdA, userIdB, currentType);
			include_bottom_menu.setVisibility(View.VISIBLE);
			rl_edit.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
			userhome_view.setOnClickListener(null);
			iv_head.setOnClickListener(null);
		}
	}
	
	
	@Override
	public void refreshHomePageInfo() {
		// REFRESH stops getUserHomePageInfo from showing the progress overlay during this reload.
		type = InitDataType.REFRESH;
		initAndRefreshData();
	}

	/**
	 * Notified by didLoginSuccess of the new page type; initViewPager leaves it pointing at
	 * focusFragment.
	 */
	private UserHomeToFansAndFocusDelegate home2FFDelegate;
}
