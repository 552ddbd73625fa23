/*
 * Walks the user through a three-page vertical pager of images and then collects a name and phone
 * number in a dialog to file an application. The submit button opens the dialog. The dialog's
 * submit callback validates the input and posts the request on a worker thread. That thread stores
 * the reply in baseInfo and messages the main-thread handler. The handler toggles the progress
 * overlay and, on a "0" result, turns the dialog into a countdown that closes the screen.
 * currentPositon, updated by the page listener, is what the pager's "next" callback advances from.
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

public class HRRegisterActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ApplyVerticalPagerView.ApplyVerticalPagerViewDelegate, MyEditReqDialog.MyEditReqDialogDelegate{

	private LinearLayout ll_back;
	
	private LinearLayout top_progress;
	private TextView tv_title;
	private ImageView iv_left;
	private TextView tv_apply_phonenum;
	private Button btn_submit_apply;
	
	private VerticalViewPager viewPager;
	private ArrayList<ApplyVerticalPagerView> imageList = new ArrayList<ApplyVerticalPagerView>();
	private int[] imgs = {R.drawable.edit_apply_3, R.drawable.edit_apply_4, R.drawable.edit_apply_5};
	private int currentPositon;
	
	private FixedSpeedScroller mScroller = null;  
	
	private MyEditReqDialog dialog;
	
	/**
	 * Leading zeros make these octal literals, but 1, 2 and 4 read the same in decimal.
	 */
	private static final int VISIBLE_PROGRESS = 0001;
	private static final int GONE_PROGRESS = 0002;
	protected static final int POST_APPLY_ONLINE_SUCCESS = 0004;
	
	private String addUserId;
	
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
				// baseInfo was written by the worker thread before it posted this message. Any
				// other result code, or a null reply, just hides the progress bar and leaves the
				// dialog open.
				if (baseInfo != null && baseInfo.getResultCode().equals("0")) {
					getDialog().closeSoftInput();
					final TextView tv = new TextView(context);
					tv.setTextSize(18);
					tv.setBackgroundResource(R.drawable.shape_rect_white_bg);
					int padding = DensityUtil.dpToPx(context, 40);
					tv.setPadding(padding, padding, padding, padding);
					tv.setText(" 成功提交申请\n3秒后自动返回");
					// Replaces the form in the dialog's window with a plain message, so the dialog
					// stays shown while the timer runs.
					getDialog().getWindow().setContentView(tv);
					CountDownTimer ct = new CountDownTimer(4000, 1000) {  
				        
				        @Override  
				        public void onTick(long millisUntilFinished) {  
				        		// Swaps the "3" in the message for the whole seconds left. For
				        		// example, 2,950 ms remaining gives 2950 / 1000 = 2.
				        		tv.setText(" 成功提交申请\n3秒后自动返回".replace("3", String.valueOf(millisUntilFinished / 1000)));
				        }  
				          
				        @Override  
				        public void onFinish() {  
				        	finishActivity();
				        }  
				    };
				    ct.start();
				}
				// Reached after success or failure, so the overlay never stays up once the reply
				// has been handled.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}
	};
	
	
	/**
	 * 当前界面
	 * 
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hr_register);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化控件
	 * 
	 * */
	@Override
	protected void initControl() {
		ll_back = (LinearLayout) findViewById(R.id.ll_left);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		tv_title = (TextView) findViewById(R.id.title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_apply_phonenum = (TextView) findViewById(R.id.tv_apply_phonenum);
		btn_submit_apply = (Button) findViewById(R.id.btn_submit_apply);
	}

	/**
	 * 初始化界面
	 * 
	 * */
	@Override
	protected void initView() {
		tv_title.setText(R.string.register_hr_title);
		iv_left.setImageResource(R.drawable.back);
		initViewPager();
	}

	/**
	 * 初始化数据
	 * 
	 * */
	@Override
	protected void initData() {
		context = this;
		SystemInfo.SystemData systemData = ThisApp.instance.getSystemData();
		if (systemData != null) {
			String hrPhoneNum = systemData.getHrPhoneNum();
			tv_apply_phonenum.setText(hrPhoneNum);
		} else {
			tv_apply_phonenum.setText("");
		}
		// Without logged-in user data the request is still sent, with a fixed placeholder id.
		if (ThisApp.instance.getUserData() != null) {
			addUserId = ThisApp.instance.getUserData().getUserId();
		} else {
			addUserId = "xx";
		}
	}
	
	/**
	 * Creates the dialog on first use and registers this activity for its cancel and submit
	 * callbacks. Later calls return the same instance.
	 */
	private MyEditReqDialog getDialog() {
		if (dialog == null) {
			dialog = new MyEditReqDialog(context);
			dialog.setDelegate(this);
		}
		return dialog;
	}
	
	
	/**
	 * 初始化ViewPager组件
	 * 
	 * */
	private void initViewPager() {
		viewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
		controlViewPagerSpeed();
		viewPager.setPageTransformer(false, new DefaultTransformer());
		// Builds one page per drawable in imgs, so the pager has three pages.
		for (int i = 0; i < imgs.length; i++) {
			ApplyVerticalPagerView view = new ApplyVerticalPagerView(context);
			view.setDelegate(this);
			view.setImageViewContent(imgs[i]);
			int padding = DensityUtil.dpToPx(context, 15);
			imageList.add(view);
			// The first two pages get 50 dp as the fourth padding argument. The last page gets 15
			// dp and hides its arrow, because there is no next page to move to.
			if (i == 0 || i == 1) {
				view.setImageViewPadding(0, 0, padding, DensityUtil.dpToPx(context, 50));
			} else {
				view.setImageViewPadding(0, 0, padding, DensityUtil.dpToPx(context, 15));
			}
			if (i == 2) {
				view.setArrowViewVisibility(false);
			}
		}
		EditReqImgAdapter adapter = new EditReqImgAdapter(imageList);
		viewPager.setAdapter(adapter);
		// Turns off the overscroll glow at either end of the pager.
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	/**
	 * 显示dialog
	 * 
	 * */
	private void showApplyDialog() {
		// A fresh EditText is passed to the dialog on every show. dialog is read directly after
		// getDialog(), which guarantees it is non-null.
		EditText editText = new EditText(context);
		getDialog().setView(editText);
		dialog.show();
	}
	
	/**
	 * 点击返回
	 * 
	 * */
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	protected void didLoginSuccess() {
		
	}

	/**
	 * 设置viewPager控制滑动的速度
	 * 
	 * */
	private void controlViewPagerSpeed(){  
        try {  
            Field mField;  
                                // Reflection replaces ViewPager's private scroller with one using
                                // a linear 600 ms duration. If the field lookup or assignment
                                // throws, the trace is printed and the pager keeps its default
                                // scroll speed.
                                mField = ViewPager.class.getDeclaredField("mScroller");  
            mField.setAccessible(true);  
              
            mScroller = new FixedSpeedScroller(context,new LinearInterpolator());  
            mScroller.setmDuration(600);
              
            mField.set(viewPager, mScroller);  
              
        } catch (Exception e) {   
            e.printStackTrace();  
        }      
    }
	
	/**
	 * 关闭当前界面
	 * 
	 * */
	private void finishActivity() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	private BaseInfo baseInfo;
	/**
	 * Name and phone are read from the dialog's own window. An empty name, an empty phone, or a
	 * phone rejected by FormatValidator each shows a toast and sends nothing.
	 */
	private void postApply() {
		final String userName = ((EditText) getDialog().getWindow().findViewById(R.id.et_apply_name)).getText().toString();
		if (userName.length() == 0) {
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "姓名"));
		} else {
			final String userPhone = ((EditText) getDialog().getWindow().findViewById(R.id.et_apply_phone)).getText().toString();
			if (userPhone.length() == 0) {
				TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号"));
			} else if (!FormatValidator.isPhoneNumber(userPhone)) {
				TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号"));
			} else {
				TaskExecutor.execute(new Runnable() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(VISIBLE_PROGRESS);
						// This network call runs off the main thread. The result is published
						// through the shared field and read by the handler only after the
						// following message arrives.
						baseInfo = ServerApi.createInstance().postApply(userName, userPhone, "01", addUserId);
						handler.sendEmptyMessage(POST_APPLY_ONLINE_SUCCESS);
					}
				});
			}
		}
	}
	
	/**
	 * 为控件设置监听器
	 * 
	 * */
	@Override
	protected void setListener() {
		ll_back.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// Setting even a null listener makes the overlay clickable, so taps on it are consumed
		// instead of reaching the views underneath.
		top_progress.setOnClickListener(null);
		btn_submit_apply.setOnClickListener(this);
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
		case R.id.btn_submit:
			showApplyDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * ViewPager监听的方法
	 * 
	 * */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		currentPositon = arg0;
	}

	/**
	 * ApplyVerticalPagerView 的代理方法
	 * 
	 * */
	@Override
	public void didBackPressed() {
		finishActivity();
	}

	@Override
	public void didClickNext() {
		// Moves one page down from the page last reported selected, with smooth scrolling.
		viewPager.setCurrentItem(currentPositon + 1, true);
	}
	
	/**
	 * MyEditReqDialog 的代理方法
	 * 
	 * */
	@Override
	public void didClickCancleButton() {
		getDialog().dismiss();
	}

	@Override
	public void didClickSubmitButton() {
		// Validation and sending live in postApply. The dialog stays open until the request
		// succeeds.
		postApply();
	}
}
