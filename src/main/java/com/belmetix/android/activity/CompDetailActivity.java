/*
 * Shows the detail page of one enterprise, chosen by the "enterpriseId" intent extra. It loads the
 * enterprise record on a background task and renders the name, logo, background image and focus
 * state. It hosts four fragments in a ViewPager under a tab row with a sliding underline, and
 * passes the profile text to the last fragment. Background runnables write their results into the
 * shared fields data and baseInfo, then post a message so handler applies them on the main thread.
 * One comment box serves every reply kind: a tag map on btn_submit records the kind and positions,
 * and onClick routes each submit to the delegate.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseFragmentActivity;
import com.belmetix.android.adapter.CompcommtAdapter;
import com.belmetix.android.adapter.FragmentViewPagerAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.CmmtListInfo;
import com.belmetix.android.bean.EnterpriseInfo;
import com.belmetix.android.bean.EnterpriseInfoData;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.bean.WordData;
import com.belmetix.android.fragment.CompCommtFragment;
import com.belmetix.android.fragment.CompDetailFragment;
import com.belmetix.android.fragment.CompHRListFragment;
import com.belmetix.android.fragment.CompJobListFragment;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.WordDataLoader;
import unnamed.DensityUtil;
import unnamed.ShareSender;
import unnamed.ImageUrlBuilder;
import unnamed.TextToast;
import unnamed.ContentFormatter;
import unnamed.AppPrefs;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.CustomAlertDialog;
import unnamed.ShareDialog;
import unnamed.ShareActionListener;
import unnamed.ImageLoaderHelper;

/**
 * Acts as the click and touch listener for its own views, as the share-result listener, and as the
 * delegate of the comment adapter and the comment fragment.
 */
public class CompDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		View.OnTouchListener, PlatformActionListener,
		CompcommtAdapter.CompcommtAdapterDelagete, CompCommtFragment.CompCommtFragmentDelegate {

	/**
	 * Message codes for handler; background tasks post them to get UI work onto the main thread.
	 */
	private final int VISIBLE_PROGRESS = 0;
	private final int GONE_PROGRESS = 1;
	private final int INIT_DATA = 2;
	private final int JOBFOCUS = 3;

	/**
	 * Keys and values of the map stored as btn_submit's tag, which tells the submit branch what
	 * kind of comment is being written.
	 */
	private final String SUPER_POSITION = "PS";
	private final String CHILD_POSITION = "PC";
	private final String TYPE = "TYPE";
	private final String TYPE_ROOT = "01";
	private final String TYPE_CHILD_TOP = "02";
	private final String TYPE_CHILD_OTHER = "03";

	private String enterpriseId;
	private String userId;
	/**
	 * Object type sent with every focus request made from this page.
	 */
	private String objectType = "2";
	/**
	 * Focus state of this enterprise: "0" is not focused and "1" is focused; set from the server
	 * on load and toggled only after a successful focus request.
	 */
	private String flag = "0";
	/**
	 * Platform code recorded with a completed share; each share option overwrites it before
	 * sharing.
	 */
	private String SHARE_PLATFORM = "99";
	/**
	 * Sent as the object type when a share is recorded.
	 */
	private String SHARE_TYPE = "3";

	private ImageView compview_image, compview_logo, compview_attention,
			iv_right, iv_left;
	private TextView compview_name, compview_assess, compview_employ,
			compview_hr, compview_synopsis, title;
	private LinearLayout compview_linear, progressTop, include_title, ll_left,
			ll_share, compview_return;
	private EditText et_comments;
	private Button btn_submit;
	private ViewPager compview_viewpager;
	/**
	 * Layout params of the tab underline and a quarter of the screen width; onPageScrolled moves
	 * the underline through lp.leftMargin in steps of screenWidth_4.
	 */
	private LinearLayout.LayoutParams lp;
	private int screenWidth_4;
	private EnterpriseInfo enterpriseInfo;
	private BaseInfo baseInfo;
	private CustomAlertDialog myAlertDialog;
	private EnterpriseInfoData data;
	private String enterpriseProfile;
	private List<String> wordDataDetail;
	private CompCommtFragment compCommtFragment;
	private CompJobListFragment compJobListFragment;
	private CompHRListFragment compHRListFragment;
	private CompDetailFragment compDetailFragment;
	/**
	 * True while the keyboard was opened for a reply; it keeps a tap on the comment box from
	 * resetting the reply target to a root comment.
	 */
	private boolean isKeyboardOpen;
	private String shareUrl;
	/**
	 * Receives submitted comments; it must be set through setDelegate before the submit button is
	 * used, since the submit branch calls it directly.
	 */
	private CompViewActivityDelegate delegate;
	private LinearLayout compview_write_cmmt_block;

	public void setDelegate(CompViewActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Slides the title bar down from 50dp above over 300 ms; the visibility check keeps repeated
	 * broadcasts from restarting the animation.
	 */
	private BroadcastReceiver titleDownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (include_title.getVisibility() != View.VISIBLE) {
				TranslateAnimation translateA = new TranslateAnimation(0, 0,
						-DensityUtil.dpToPx(context, 50f), 0);
				translateA.setDuration(300);
				include_title.startAnimation(translateA);
				include_title.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Mirror of titleDownReceiver: slides the title bar up out of view and then hides it, only if
	 * it is not already gone.
	 */
	private BroadcastReceiver titleUpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (include_title.getVisibility() != View.GONE) {
				TranslateAnimation translateA = new TranslateAnimation(0, 0, 0,
						-DensityUtil.dpToPx(context, 50f));
				translateA.setDuration(300);
				include_title.startAnimation(translateA);
				include_title.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Created on the main thread with the activity, so handleMessage runs there even when the
	 * message is posted from a TaskExecutor runnable.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;

			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;

			// A null data only hides the progress. Result code "0" fills the header and the
			// profile page. Any other code shows a dialog that closes the page.
			case INIT_DATA:
				if (data != null) {
					if ("0".equals(data.getResultCode())) {
						// setcompview reads data directly, so it does not depend on
						// enterpriseInfo, which is assigned on the next line.
						setcompview();
						enterpriseInfo = data.getData();
						enterpriseProfile = enterpriseInfo
								.getEnterpriseProfile();
						if (compDetailFragment != null) {
							compDetailFragment.setData(enterpriseProfile);
						}
					} else {
						showErrorDialog();
					}
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			// Applies the focus result: on result code "0" the flag flips (for example, "0"
			// becomes "1" and the filled icon shows), so the flag keeps matching the server; on
			// other codes the flag is left alone.
			case JOBFOCUS:
				if (baseInfo != null) {
					if ("0".equals(baseInfo.getResultCode())) {
						if ("0".equals(flag)) {
							flag = "1";
							compview_attention
									.setImageResource(R.drawable.enterprise_attention_on);
							TextToast.show(context, "已添加收藏");
						} else {
							flag = "0";
							compview_attention
									.setImageResource(R.drawable.enterprise_attention);
							TextToast.show(context, "已取消收藏");
						}
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Its only button closes the activity with the same slide-out animation as the back button.
	 */
	protected void showErrorDialog() {
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.build()
				.setTitle("")
				.setMessage("该对象已失效！")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.left_enter,
								R.anim.right_exit);
					}
				}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		title = (TextView) findViewById(R.id.title);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		include_title = (LinearLayout) findViewById(R.id.include_title);
		compview_return = (LinearLayout) findViewById(R.id.compview_return);
		compview_image = (ImageView) findViewById(R.id.compview_image);
		compview_logo = (ImageView) findViewById(R.id.compview_logo);
		compview_name = (TextView) findViewById(R.id.compview_name);
		compview_attention = (ImageView) findViewById(R.id.compview_attention);
		compview_assess = (TextView) findViewById(R.id.compview_assess);
		compview_hr = (TextView) findViewById(R.id.compview_hr);
		compview_synopsis = (TextView) findViewById(R.id.compview_synopsis);
		compview_viewpager = (ViewPager) findViewById(R.id.compview_viewpager);
		compview_linear = (LinearLayout) findViewById(R.id.compview_linear);
		compview_employ = (TextView) findViewById(R.id.compview_employ);
		progressTop = (LinearLayout) findViewById(R.id.top_progress);

		et_comments = (EditText) findViewById(R.id.et_comments);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		compview_write_cmmt_block = (LinearLayout) findViewById(R.id.compview_write_cmmt_block);
	}

	@Override
	protected void initView() {
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.share);
		title.setText("获取失败");

		initViewPager();
		initViewPagerLine();
		setWriteBlockStatus();
	}

	/**
	 * Logged-out users see the comment block and are prompted to log in when they use it;
	 * logged-in users see it only when their ban flag is "0".
	 */
	private void setWriteBlockStatus() {
		UserInfo.UserData loginedUserData = ThisApp.instance.getUserData();
		if (loginedUserData != null) {
			String flag = loginedUserData.getBanFlag();
			if (flag.equals("0")) {
				compview_write_cmmt_block.setVisibility(View.VISIBLE);
			} else {
				compview_write_cmmt_block.setVisibility(View.GONE);
			}
		} else {
			compview_write_cmmt_block.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {

		IntentFilter filter = new IntentFilter("com.belmetix.should_scroll_up");
		registerReceiver(titleUpReceiver, filter);

		IntentFilter filter2 = new IntentFilter("com.belmetix.should_scroll_down");
		registerReceiver(titleDownReceiver, filter2);

		wordDataDetail = new ArrayList<String>();
		List<WordData> wordDataList = new WordDataLoader(context).load();

		if (wordDataList != null) {
			for (WordData data : wordDataList) {
				wordDataDetail.add(data.getWord());
			}
		}

		enterpriseId = this.getIntent().getExtras().getString("enterpriseId");

		if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
		} else {
			userId = "xx";
		}

		getEnterpriseInfo(enterpriseId, userId);

		// The pager starts on page 0, so the first tab is highlighted by hand; onPageSelected
		// handles later changes.
		compview_assess.setTextColor(getResources().getColor(
				R.color.highlight_text_color));

	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(titleDownReceiver);
		unregisterReceiver(titleUpReceiver);

		if (handler.hasMessages(INIT_DATA)) {
			handler.removeMessages(INIT_DATA);
		}
		super.onDestroy();
	}

	/**
	 * Requires data to hold a record (called only when the result code is "0"). It also takes the
	 * focus flag from the server, so the icon and later toggles start from the server's state.
	 */
	private void setcompview() {
		compview_image.setTag(data.getData().getEnterpriseBgImg());
		String enterpriseName = data.getData().getEnterpriseName();
		compview_name.setText(enterpriseName);
		title.setText(enterpriseName);

		flag = data.getData().getFocusFlag();

		if ("0".equals(flag)) {
			compview_attention.setImageResource(R.drawable.enterprise_attention);
		} else {
			compview_attention
					.setImageResource(R.drawable.enterprise_attention_on);
		}

		String enterpriseLogo = data.getData().getEnterpriseLogo();
		// A null logo path is passed to the image loader unchanged; only a non-null path is turned
		// into a full URL.
		if (enterpriseLogo != null) {
			enterpriseLogo = ImageUrlBuilder.buildUrl(enterpriseLogo);
		}

		ImageLoaderHelper.getInstance().displayImage(enterpriseLogo,
				compview_logo, options, new ImageLoadingListener() {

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
						((ImageView) view).setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		String enterpriseBgImg = data.getData().getEnterpriseBgImg();
		if (enterpriseBgImg != null) {
			enterpriseBgImg = ImageUrlBuilder.buildUrl(enterpriseBgImg);
		}

		ImageLoaderHelper.getInstance().displayImage(enterpriseBgImg,
				compview_image, options, new ImageLoadingListener() {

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
						((ImageView) view).setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

	/**
	 * The list order fixes the page index that onPageSelected and the tab clicks rely on: 0
	 * comments, 1 jobs, 2 HR list, 3 profile. An offscreen limit of 4 is at least the 3 neighbours
	 * needed, so every page stays alive.
	 */
	private void initViewPager() {
		List<BaseLazyFragment> fragmentList = new ArrayList<BaseLazyFragment>();

		compCommtFragment = new CompCommtFragment();
		compJobListFragment = new CompJobListFragment();
		compHRListFragment = new CompHRListFragment();
		compDetailFragment = new CompDetailFragment();

		fragmentList.add(0, compCommtFragment);
		fragmentList.add(1, compJobListFragment);
		fragmentList.add(2, compHRListFragment);
		fragmentList.add(3, compDetailFragment);

		FragmentViewPagerAdapter ftAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		compview_viewpager.setAdapter(ftAdapter);
		compview_viewpager.setOffscreenPageLimit(4);

		compview_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each page highlights its tab after resetting all four. Only page 0 can show the
				// comment block, and even then only under setWriteBlockStatus's ban rule.
				switch (position) {
				case 0:
					resetColor();
					compview_assess.setTextColor(getResources().getColor(
							R.color.highlight_text_color));
					setWriteBlockStatus();
					break;
				case 1:
					resetColor();
					compview_employ.setTextColor(getResources().getColor(
							R.color.highlight_text_color));
					compview_write_cmmt_block.setVisibility(View.GONE);
					break;
				case 2:
					resetColor();
					compview_hr.setTextColor(getResources().getColor(
							R.color.highlight_text_color));
					compview_write_cmmt_block.setVisibility(View.GONE);
					break;
				case 3:
					resetColor();
					compview_synopsis.setTextColor(getResources().getColor(
							R.color.highlight_text_color));
					compview_write_cmmt_block.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Moves the underline with the swipe. For example, with a quarter width of 270,
				// position 1 and offset 0.5 give 270 + 135 = 405 pixels.
				lp.leftMargin = (int) ((position * screenWidth_4) + (screenWidth_4 * positionOffset));

				compview_linear.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void resetColor() {
		compview_assess.setTextColor(getResources().getColor(
				R.color.common_text_color));
		compview_employ.setTextColor(getResources().getColor(
				R.color.common_text_color));
		compview_hr.setTextColor(getResources().getColor(
				R.color.common_text_color));
		compview_synopsis.setTextColor(getResources().getColor(
				R.color.common_text_color));
	}

	@Override
	protected void setListener() {

		ll_left.setOnClickListener(this);

		progressTop.setOnClickListener(null);

		compview_attention.setOnClickListener(this);
		compview_return.setOnClickListener(this);
		compview_viewpager.setOnClickListener(this);
		compview_employ.setOnClickListener(this);
		compview_hr.setOnClickListener(this);
		compview_synopsis.setOnClickListener(this);
		compview_assess.setOnClickListener(this);
		et_comments.setOnClickListener(this);
		et_comments.setOnTouchListener(this);
		btn_submit.setOnClickListener(this);

		iv_right.setOnClickListener(this);

		ll_share.setOnClickListener(this);

	}

	/**
	 * 返回按钮的监听
	 */
	private void finishActivity() {
		// After a successful load, leaving while the flag is "0" sends the cancel-focus broadcast
		// so that other screens can react to the enterprise no longer being focused.
		if (data != null) {
			if (data.getResultCode().equals("0")) {
				if (flag.equals("0")) {
					Intent broadcast = new Intent();
					broadcast.setAction("com.belmetix.com_cancle_focus");
					sendBroadcast(broadcast);
				}
			}
		}
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	/**
	 * 分享
	 */
	@SuppressLint("SimpleDateFormat")
	public void showSharePopupWindow() {
		// Requires enterpriseInfo to be loaded; onClick checks this before calling. Every option
		// sets SHARE_PLATFORM first so that onComplete records the platform that was actually
		// used.
		String enterpriseProfile = enterpriseInfo.getEnterpriseProfile();
		final String text = ImageUrlBuilder.toShareText(enterpriseProfile);

		final String title = enterpriseInfo.getEnterpriseName();

		ShareDialog dialog = new ShareDialog(this);
		dialog.build().setListener(new ShareActionListener() {

			@Override
			public void onWechatShare() {
				SHARE_PLATFORM = "01";

				String target = title;
				// For this option the page URL travels inside the description text, while the
				// other options pass it as its own argument.
				String desc = shareUrl() + " " + text;

				String enterpriseLogo = enterpriseInfo.getEnterpriseLogo();
				if (enterpriseLogo != null) {
					enterpriseLogo = ImageUrlBuilder.buildUrl(enterpriseLogo);
				}

				ShareSender.shareWechat(context, target, desc, enterpriseLogo);

			}

			@Override
			public void onWeixinShare() {
				SHARE_PLATFORM = "02";
				ShareSender.shareWechatMoments(context, title, text, null,
						shareUrl());
			}

			@Override
			public void onQqShare() {
				SHARE_PLATFORM = "04";
				ShareSender.shareQq(context, title, shareUrl(), text, null);

			}

			@Override
			public void onSinaShare() {
				SHARE_PLATFORM = "03";
				ShareSender.shareQzone(context, title, text, null, shareUrl());

			}
		}).show();
	}

	/**
	 * Builds the page URL from the resource server URL, the fixed enterprise html path, the
	 * enterprise id and the "_main.html" suffix. It yields an empty string when there is no system
	 * data, and it caches the result in the shareUrl field.
	 */
	public String shareUrl() {
		SystemInfo.SystemData systemData = ThisApp.instance.getSystemData();
		Intent intent = getIntent();
		if (systemData != null && intent != null) {
			shareUrl = systemData.getResourceServerUrl()
					+ "/belmetix/Enterprise/html/" + enterpriseId + "_main.html";
		} else {
			shareUrl = "";
		}
		return shareUrl;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_left:
		case R.id.compview_return:// 返回键
			closeSoftInput();
			finishActivity();
			break;

		case R.id.iv_right:
		case R.id.ll_share:
			// Sharing needs a logged-in user and a loaded record; without a record only a toast is
			// shown.
			if (checkLogin()) {
				if (enterpriseInfo != null) {
					showSharePopupWindow();
				} else {
					TextToast.show(context, "网络繁忙，请稍后重试。");
				}
			}
			break;

		case R.id.compview_attention:
			if (checkLogin()) {
				// The current flag is the action sent: "0" asks to add focus and "1" asks to
				// cancel it; any other value does nothing.
				if ("0".equals(flag)) {// flag == 0在上一层中关注状态为未关注
					addJobFocus(userId, enterpriseId, objectType, "0");
				} else if ("1".equals(flag)) {// 这层接口调用为取消关注动作
					addJobFocus(userId, enterpriseId, objectType, "1");// 取消关注
				}
			}

			break;

		case R.id.compview_assess:
			compview_viewpager.setCurrentItem(0);
			closeSoftInput();
			break;

		case R.id.compview_employ:
			closeSoftInput();
			compview_viewpager.setCurrentItem(1);
			break;

		case R.id.compview_hr:
			closeSoftInput();
			compview_viewpager.setCurrentItem(2);

			break;

		case R.id.compview_synopsis:
			closeSoftInput();
			compview_viewpager.setCurrentItem(3);
			break;

		case R.id.btn_submit:

			// The text is trimmed and formatted, then validated. The button stays disabled until
			// submitEnable is called. The tag map decides the delegate method: root comment, reply
			// to a thread, or reply to a child comment.
			if (checkLogin()) {
				String content = et_comments.getText().toString().trim();
				content = ContentFormatter.format(content);

				if (checkData(content)) {
					btn_submit.setEnabled(false);
					Map<String, String> tag = (Map<String, String>) btn_submit
							.getTag();
					if (tag.get(TYPE).equals(TYPE_ROOT)) {
						delegate.submitCmmtRoot(content, tag);
					} else if (tag.get(TYPE).equals(TYPE_CHILD_TOP)) {
						delegate.submitCmmtChildTop(content, tag);
					} else if (tag.get(TYPE).equals(TYPE_CHILD_OTHER)) {
						delegate.submitCmmtChild(content, tag);
					}
					closeSoftInput();
				}
			}

			break;

		// Tapping an empty box when no reply is in progress resets the box to a root comment with
		// the default hint.
		case R.id.et_comments:
			if (!isKeyboardOpen
					&& et_comments.getText().toString().length() == 0) {
				et_comments.setHint(getResources()
						.getString(R.string.cmmt_hint));
				Map<String, String> tag = new HashMap<String, String>();
				tag.put(TYPE, TYPE_ROOT);
				btn_submit.setTag(tag);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Rejects empty text, then text whose formatted length is outside 2 to 200 inclusive (1 fails,
	 * 200 passes, 201 fails), then text that contains any entry of the word list as a substring.
	 */
	private boolean checkData(String content) {

		if (ImageUrlBuilder.isEmpty(content)) {
			String tips = "请输入XXX信息";
			tips = tips.replace("XXX", "评论");
			TextToast.show(context, tips);
			return false;
		}

		int j = ContentFormatter.formatContent(content).length();
		if (j < 2 || j > 200) {
			TextToast.show(context, R.string.wrong_length_cmmt);
			return false;
		}

		if (wordDataDetail != null) {
			for (String str : wordDataDetail) {
				if (content.contains(str)) {
					CustomAlertDialog dialog = new CustomAlertDialog(context);
					dialog.build()
							.setTitle("")
							.setMessage(
									getResources().getString(
											R.string.illegal_notice)).show();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 检测是否登录，需要登录的权限，没有登录的情况下提示用户登录
	 * 
	 * @return 返回true :已经登录 返回false :未登录
	 */
	private boolean checkLogin() {
		// Reuses one lazily built dialog that offers the login page.
		boolean state = true;
		UserInfo.UserData user = ThisApp.instance().getUserData();
		if (user == null) {
			myAlertDialog().show();
			state = false;
		}

		return state;
	}

	// 初始化ViewPager的下划线
	private void initViewPagerLine() {
		// Integer division, so a screen 1081 pixels wide gives an underline of 270.
		lp = (LinearLayout.LayoutParams) compview_linear.getLayoutParams();
		int screenWidth = AppPrefs.screenWidth(context);
		screenWidth_4 = screenWidth / 4;
		lp.width = screenWidth_4;
		compview_linear.setLayoutParams(lp);
	}

	/**
	 * 获取企业基本信息
	 * 
	 * @param enterpriseId
	 * @param userId
	 */
	public synchronized void getEnterpriseInfo(final String enterpriseId,
			final String userId) {
		// The result is passed back through the shared data field. VISIBLE_PROGRESS is posted
		// before the network call and INIT_DATA after it, so the progress shows for the whole
		// request.
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				data = ServerApi.getInstance().getEnterpriseInfo(userId,
						enterpriseId);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});

	}

	/**
	 * 添加关注
	 * 
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param focusFlag
	 *            "0"关注，"1"取消关注
	 */
	public void addJobFocus(final String userId, final String objectId,
			final String objectType, final String focusFlag) {
		// Same pattern as getEnterpriseInfo: the response lands in baseInfo and JOBFOCUS applies
		// it on the main thread.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.getInstance().addJobFocus(userId, objectId,
						objectType, focusFlag);
				handler.sendEmptyMessage(JOBFOCUS);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Routes the back key through finishActivity so it also sends the cancel-focus broadcast
		// and plays the exit animation.
		finishActivity();
	}

	private CustomAlertDialog myAlertDialog() {
		if (myAlertDialog == null) {
			myAlertDialog = new CustomAlertDialog(context)
					.build()
					.setTitle("提示")
					.setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dpToPx(context, 250f),
							DensityUtil.dpToPx(context, 150f))
					.setNegativeButton("", null)
					.setPositiveButton("马上去", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									LoginPhoneActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_enter,
									R.anim.left_exit);
						}
					});
		}
		return myAlertDialog;
	}

	private void openSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles, so it shows the keyboard only if it is currently hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onWriteCommtClick(int groupPosition,
			List<CmmtListInfo.CmmtListInfoDetail> list) {
		if (checkLogin()) {
			openSoftInput();
			String text = getResources().getString(R.string.reply) + " "
					+ list.get(groupPosition).getRootUserNickName() + ":";
			et_comments.setHint(text);
			et_comments.requestFocus();

			Map<String, String> tag = new HashMap<String, String>();
			tag.put(SUPER_POSITION, String.valueOf(groupPosition));
			tag.put(TYPE, TYPE_CHILD_TOP);
			btn_submit.setTag(tag);
			isKeyboardOpen = true;
		}

	}

	@Override
	public void onItemClick(int groupPosition, int childPosition,
			List<CmmtListInfo.CmmtListInfoDetail> list) {

		// Replies to a child comment only when its author is not the current user. The tag holds
		// both positions with the TYPE_CHILD_OTHER kind.
		if (checkLogin()) {
			CmmtListInfo.ChildCmmtListInfo childCmmtListInfo = (CmmtListInfo.ChildCmmtListInfo) list
					.get(groupPosition).getCmmtData().get(childPosition);
			if (checkLogin()) {
				if (!childCmmtListInfo.getChildUserId().equals(
						ThisApp.instance().getUserData().getUserId())) {
					openSoftInput();
					String text = getResources().getString(R.string.reply) + " "
							+ childCmmtListInfo.getChildUserNickName() + ":";
					et_comments.setHint(text);
					et_comments.requestFocus();
					Map<String, String> tag = new HashMap<String, String>();
					tag.put(TYPE, TYPE_CHILD_OTHER);
					tag.put(SUPER_POSITION, String.valueOf(groupPosition));
					tag.put(CHILD_POSITION, String.valueOf(childPosition));
					btn_submit.setTag(tag);
					isKeyboardOpen = true;
				}
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When logged in, it returns false so the edit box handles the touch normally. When logged
		// out, checkLogin shows the prompt and true consumes the touch, so the box does not take
		// focus.
		boolean eventcontinue = true;
		if (checkLogin()) {
			et_comments.requestFocus();
			eventcontinue = false;
		}
		return eventcontinue;
	}

	@Override
	public void showProgress() {
		// Posting through handler lets fragments call this, and dismissProgress, from any thread.
		handler.sendEmptyMessage(VISIBLE_PROGRESS);
	}

	@Override
	public void dismissProgress() {
		handler.sendEmptyMessage(GONE_PROGRESS);
	}

	/**
	 * Clearing isKeyboardOpen means the next tap on an empty box falls back to a root comment.
	 */
	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comments.getWindowToken(), 0);
		isKeyboardOpen = false;
	}

	@Override
	public void didCloseKeyBoard() {
		closeSoftInput();
	}

	@Override
	public void clearText() {
		et_comments.setText("");
	}

	@Override
	protected void didLoginSuccess() {
		userId = ThisApp.instance.getUserData().getUserId();
		getEnterpriseInfo(enterpriseId, userId);
		if (compview_viewpager.getCurrentItem() == 0) {
			String flag = ThisApp.instance.getUserData().getBanFlag();
			if (flag.equals("0")) {
				compview_write_cmmt_block.setVisibility(View.VISIBLE);
			} else {
				compview_write_cmmt_block.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void submitEnable() {
		// Re-enables the submit button that the submit branch disabled.
		btn_submit.setEnabled(true);

	}

	@Override
	public void onCancel(Platform platform, int action) {
		TextToast.show(context, "分享已经取消");

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		TextToast.show(context, "分享成功");
		addShareRecord(enterpriseId, userId, SHARE_TYPE, SHARE_PLATFORM);

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		TextToast.show(context, "认证失败，请确认认证信息再试。");

	}

	/**
	 * 添加分享记录
	 * 
	 * @param objectId
	 * @param userId
	 * @param objectType
	 * @param sharePlatform
	 */
	public void addShareRecord(final String objectId, final String userId,
			final String objectType, final String sharePlatform) {
		// Sends the record without waiting, and ignores the response. Note the argument order:
		// object id first, then user id.
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {

				ServerApi.getInstance().addShareRecord(objectId, userId,
						objectType, sharePlatform);
			}
		});
	}
}
