/*
 * Screen that shows two instruction images in a vertical pager and lets the user apply through a
 * dialog by giving a name and mobile number. Lifecycle hooks look up views, fill the duty phone
 * number and user id, and build the pager. The submit button opens the dialog, and the dialog's
 * submit callback validates the input and posts it on a background task. A main-thread handler
 * receives the result; on success it swaps the dialog content for a countdown and finishes the
 * activity when the countdown ends. The progress bar and the result object are shared between that
 * task and the handler.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.EditReqImgAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.util.FixedSpeedScroller;
import com.belmetix.android.widget.ApplyVerticalPagerView;
import com.belmetix.android.widget.DefaultTransformer;
import com.belmetix.android.widget.MyEditReqDialog;
import com.belmetix.android.widget.VerticalViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.DensityUtil;
import unnamed.FormatValidator;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class EditReqActivity extends BaseActivity implements View.OnClickListener, ApplyVerticalPagerView.ApplyVerticalPagerViewDelegate, MyEditReqDialog.MyEditReqDialogDelegate  {
	
	
	private LinearLayout ll_left,top_progress;
	private TextView title, tv_apply_phonenum;
	private Button btn_submit_apply;
	private ImageView iv_left;
	private VerticalViewPager viewPager;

	/**
	 * Pages are built once in initViewPager, one per entry of imgs, and handed to the adapter in
	 * the same order.
	 */
	private ArrayList<ApplyVerticalPagerView> imageList = new ArrayList<ApplyVerticalPagerView>();
	/**
	 * Sets the page count: two drawables give two pages, and index 1 is the last page.
	 */
	private int[] imgs = { R.drawable.edit_apply_1,R.drawable.edit_apply_2};
	
	private FixedSpeedScroller mScroller = null;
	
	private static final int VISIBLE_PROGRESS = 1;
	private static final int GONE_PROGRESS = 2;
	protected static final int POST_APPLY_ONLINE_SUCCESS = 4;
	
	private MyEditReqDialog dialog;
	
	/**
	 * Id sent with every application; it falls back to "xx" when no user data exists.
	 */
	private String addUserId;
	
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_edit_req);
		super.onCreate(arg0);
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	protected void initControl() {
		viewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		title = (TextView) findViewById(R.id.title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_apply_phonenum = (TextView) findViewById(R.id.tv_apply_phonenum);
		btn_submit_apply = (Button) findViewById(R.id.btn_submit_apply);
	}

	@Override
	protected void initView() {
		title.setText(R.string.req_for_editor);
		iv_left.setImageResource(R.drawable.back);
		initViewPager();
	}

	@Override
	protected void initData() {
		context = this;
		
		//填充值班编辑的电话号码
		SystemInfo.SystemData systemData = ThisApp.instance.getSystemData();
		if (systemData != null) {
			String phone = systemData.getEditorPhoneNum();
			tv_apply_phonenum.setText(phone);
		}else{
			// Without system data the number is cleared rather than left at the layout's text.
			tv_apply_phonenum.setText("");
		}
		
		if (ThisApp.instance.getUserData() != null) {
			addUserId = ThisApp.instance.getUserData().getUserId();
		}else{
			addUserId = "xx";
		}
	}

	@Override
	protected void setListener() {

		ll_left.setOnClickListener(this);
		// Setting even a null listener makes the overlay clickable, so while it is visible it
		// takes taps instead of the views beneath it.
		top_progress.setOnClickListener(null);
		btn_submit_apply.setOnClickListener(this);
	}

	private void initViewPager() {
		viewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
		controlViewPagerSpeed();
		viewPager.setPageTransformer(false, new DefaultTransformer());

		for (int i = 0; i < imgs.length; i++) {
			ApplyVerticalPagerView imageView = new ApplyVerticalPagerView(context);
			imageView.setDelegate(this);
			imageView.setImageViewContent(imgs[i]);
			imageList.add(imageView);

			// Every page gets 15dp as the third padding argument; the fourth is 50dp on the first
			// page and 15dp on the second.
			int leftRight = DensityUtil.dip2px(context, 15);
			if (i == 0) {
				int topBottom = DensityUtil.dip2px(context, 50);
				imageView.setImageViewPadding(0, 0, leftRight, topBottom);
			} else {
				int topBottom = DensityUtil.dip2px(context, 15);
				imageView.setImageViewPadding(0, 0, leftRight, topBottom);
			}

			// Page 1 is the last page, so it shows no arrow leading further.
			if (i == 1) {
				imageView.setArrowViewVisibility(false);
			}
		}

		EditReqImgAdapter pagerAdapter = new EditReqImgAdapter(imageList);
		viewPager.setAdapter(pagerAdapter);
		// Turns off the over-scroll glow at both ends of the two-page pager.
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	
	
	/**
	 * 初始化dialog
	 */
	private MyEditReqDialog getDialog() {
		// Created once and reused, so every opening shows the same instance with this activity as
		// delegate.
		if (dialog == null) {
			dialog = new MyEditReqDialog(context);
			dialog.setDelegate(this);
		}
		return dialog;
	}	
	
	/**
	 * 申请值班编辑对话框
	 */
	private void showApplyDialog(){
		View currentFocus = new EditText(context);
		getDialog().setView(currentFocus);
		// dialog is non-null here because getDialog() has just created it if needed.
		dialog.show();
	}
	
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	
	/**
	 * 申请成功提醒结构体
	 */
	private BaseInfo baseInfo;
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case POST_APPLY_ONLINE_SUCCESS:
				// The worker writes baseInfo just before it sends this message; success means a
				// non-null result with code "0".
				if (baseInfo != null && baseInfo.getResultCode().equals("0") ) {
					getDialog().closeSoftInput();
					final TextView view = new TextView(context);
					view.setTextSize(18);
					view.setBackgroundResource(R.drawable.shape_rect_white_bg);
					int padding = DensityUtil.dip2px(context, 40);
					view.setPadding(padding, padding, padding, padding);
					view.setText(" 成功提交申请\n3秒后自动返回");
					// Replaces the whole dialog layout with the message, so the name and phone
					// fields are gone once the application succeeds.
					getDialog().getWindow().setContentView(view);
					// Runs for 4000 ms with a tick every 1000 ms; a tick with 2980 ms left gives
					// 2980/1000 = 2, so the "3" in the text becomes "2". onFinish then closes the
					// screen.
					CountDownTimer countDownTimer = new CountDownTimer(4000,1000) {
						@Override
						public void onTick(long time) {
							view.setText(" 成功提交申请\n3秒后自动返回".replace("3", String.valueOf(time/1000)));
						}
						@Override
						public void onFinish() {
							finishActivity();
						}
					};
					countDownTimer.start();
				}else{
					TextToast.show(context,"操作失败，请稍后再试");
				}
				// Hides the progress bar after both success and failure.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
				
			default:
				// Unknown codes also just hide the progress bar.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		};

		
	};
	
	/**
	 * 发起申请请求
	 */
	private void postApply() {
	
		// Fields are looked up in the dialog's window; each failed check shows one toast and
		// returns before any request is sent.
		final EditText editText = (EditText) getDialog().getWindow().findViewById(R.id.et_apply_name);
		final String name = editText.getText().toString();
		if(name.length()==0){
			String text = "您输入的XXX信息不正确，请确认。".replace("XXX", "姓名");
			TextToast.show(context,text);
			return;
		}
		EditText editText2 = (EditText) getDialog().getWindow().findViewById(R.id.et_apply_phone);
		final String phone = editText2.getText().toString();
		if(phone.length()==0){
			String text = "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号");
			TextToast.show(context,text);
			return;
		}
		
		// A non-empty number must still pass the mobile-format check, and a failure gets the same
		// message as an empty number.
		if (!FormatValidator.isMobile(phone)) {
			String text = "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号");
			TextToast.show(context,text);
			return;
		}
		
		
		// The request blocks, so it runs off the main thread; progress, result and completion
		// reach the UI only through handler messages, in that order.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.getInstance().postApply(name,phone,"00",addUserId);
				handler.sendEmptyMessage(POST_APPLY_ONLINE_SUCCESS);
			}
		});
		
	}

	/**
	 * 返回上一个Activity
	 */
	private void finishActivity() {
		// The back key, the toolbar back button and the dialog's back callback all end here, so
		// each leaves with the same slide animation.
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finishActivity();
			break;
		case R.id.btn_submit_apply:
			showApplyDialog();
			break;
		}
	}

	@Override
	public void didBackPressed() {
		finishActivity();
	}

	/**
	 * 对话框点击“取消”
	 */
	@Override
	public void didClickCancleButton() {
		getDialog().dismiss();
	}

	/**
	 * 对话框点击“提交”
	 */
	@Override
	public void didClickSubmitButton() {
		postApply();
	}

	
	/**
	 * 通过反射技术改变ViewPager滑动参数
	 */
	private void controlViewPagerSpeed() {
		try {
			// Swaps ViewPager's private scroller for one with a fixed 600 ms duration, so page
			// changes such as didClickNext animate at that speed. If the lookup or assignment
			// throws, the exception is printed and the pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);

			mScroller = new FixedSpeedScroller(context, new LinearInterpolator());
			mScroller.setmDuration(600);
			field.set(viewPager, mScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void didClickNext() {
		// Moves from the first page to the second, with animation, when a page's delegate asks for
		// the next page.
		viewPager.setCurrentItem(1, true);
	}
	

}
