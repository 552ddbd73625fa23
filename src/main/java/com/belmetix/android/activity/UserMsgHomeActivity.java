package com.belmetix.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseFragmentActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.MsgCountInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.widget.MyUserMsgItemView;

import unnamed.LoginSession;

/**
 * 个人中心—消息界面
 */
public class UserMsgHomeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final int SYS = 3000;

	private ImageView iv_left;
	private TextView title;
	private LinearLayout ll_left;

	private MyUserMsgItemView item_rec_resume, item_commets, item_hr_ret,
			item_system, item_ints;
	private int resumeNum;

	private YWIMKit mIMKit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_msg_home);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		item_rec_resume = (MyUserMsgItemView) findViewById(R.id.item_rec_resume);
		item_commets = (MyUserMsgItemView) findViewById(R.id.item_commets);
		item_hr_ret = (MyUserMsgItemView) findViewById(R.id.item_hr_ret);
		item_system = (MyUserMsgItemView) findViewById(R.id.item_system);
		item_ints = (MyUserMsgItemView) findViewById(R.id.item_ints);
	}

	@Override
	protected void initView() {
		Resources res = getResources();
		title.setText(res.getString(R.string.my_msg));
		iv_left.setImageResource(R.drawable.back);
		item_commets.setLogo(R.drawable.msg_commts);
		item_hr_ret.setLogo(R.drawable.msg_hr);
		item_system.setLogo(R.drawable.msg_sys);
		item_ints.setLogo(R.drawable.msg_ints);
		item_rec_resume.setLogo(R.drawable.rev_resume);

		item_rec_resume.setTitle("收到简历");
		item_commets.setTitle(res.getString(R.string.comment));
		item_hr_ret.setTitle(res.getString(R.string.hr_ret));
		item_system.setTitle(res.getString(R.string.sys_msg));
		item_ints.setTitle(res.getString(R.string.ints_msg));

		UserInfo.UserData userData = ThisApp.instance().getUserData();
		if (userData.getUserType().equals("04")
				|| userData.getUserType().equals("05")) {
			item_ints.setVisibility(View.VISIBLE);
			item_hr_ret.setVisibility(View.GONE);
			item_rec_resume.setVisibility(View.VISIBLE);
		}

		mIMKit = (YWIMKit) LoginSession.getIMKit(ThisApp.instance.getUserData()
				.getUserId(), ThisApp.instance.getAPP_KEY());
		Fragment fragment = mIMKit.getConversationFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.msg_contents, fragment);
		transaction.commit();
	}

	@Override
	protected void initData() {
		context = this;
		
		// 注册广播
		registBroadCastReceiver();

		// 处理badgeView
		Intent intent = getIntent();
		if (intent != null) {
			MsgCountInfo.MsgCountInfoData msgCountData = (MsgCountInfo.MsgCountInfoData) intent
					.getSerializableExtra("MSG_COUNT_DATA");
			String sysMsgCount = intent.getStringExtra("SYS_MSG_COUNT");
			setBadgeNumEach(msgCountData, sysMsgCount);
		}

	}

	/** 设置广播点击后的接收 */
	private BroadcastReceiver cmmtMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			item_commets.setBadgeViewGone();
		}
	};
	private BroadcastReceiver hrMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			item_hr_ret.setBadgeViewGone();
		}
	};
	private BroadcastReceiver intsMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			item_ints.setBadgeViewGone();
		}
	};
	private BroadcastReceiver ResumeReadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			resumeNum--;
			setBadgeNum(item_rec_resume, String.valueOf(resumeNum));
		}
	};

	/**
	 * 注册广播
	 */
	private void registBroadCastReceiver() {
		IntentFilter intentFilter1 = new IntentFilter("com.belmetix.cmmt_had_read");
		registerReceiver(cmmtMsgReceiver, intentFilter1);

		IntentFilter intentFilter2 = new IntentFilter(
				"com.belmetix.hrret_had_read");
		registerReceiver(hrMsgReceiver, intentFilter2);

		IntentFilter intentFilter3 = new IntentFilter(
				"com.belmetix.ints_had_read");
		registerReceiver(intsMsgReceiver, intentFilter3);

		IntentFilter intentFilter4 = new IntentFilter(
				"com.belmetix.resume_had_read");
		registerReceiver(ResumeReadReceiver, intentFilter4);
	}

	@Override
	protected void didLoginSuccess() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(cmmtMsgReceiver);
		unregisterReceiver(hrMsgReceiver);
		unregisterReceiver(intsMsgReceiver);
		unregisterReceiver(ResumeReadReceiver);

	}

	private void setBadgeNum(MyUserMsgItemView item, String msgNum) {
		if (msgNum.length() > 0) {
			int count = Integer.parseInt(msgNum);
			if (count > 0) {
				if (count > 99) {
					item.setBadgeNum("99+");

				} else {
					item.setBadgeNum(msgNum);
				}
				item.setBadgeViewVisible();
			}
		}
	}

	/**
	 * 设置小红点
	 * 
	 * @param msgCountData
	 *            消息数量
	 * @param sysMsgCount
	 *            系统消息数量
	 */
	private void setBadgeNumEach(MsgCountInfo.MsgCountInfoData msgCountData,
			String sysMsgCount) {

		// 系统消息
		String systemMsg = sysMsgCount;
		setBadgeNum(item_system, systemMsg);

		// 评论
		String commentsMsg = msgCountData.getCmmtNum();
		setBadgeNum(item_commets, commentsMsg);

		// HR回复
		String hrRetMsg = msgCountData.getHrReplyNum();
		setBadgeNum(item_hr_ret, hrRetMsg);

		// 公司感兴趣
		String isntMsg = msgCountData.getIntrestNum();
		setBadgeNum(item_ints, isntMsg);
		// 收到简历
		String resuemMsg = msgCountData.getHrReceiveResumeNum();
		resumeNum = Integer.parseInt(resuemMsg);
		setBadgeNum(item_rec_resume, resuemMsg);

	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		item_commets.setOnClickListener(this);
		item_hr_ret.setOnClickListener(this);
		item_system.setOnClickListener(this);
		item_ints.setOnClickListener(this);
		item_rec_resume.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		this.finishActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SYS) {
			item_system.setBadgeViewGone();
		}
	}

	/**
	 * 结束当前Activity,restart之前的Activtiy
	 */
	private void finishActivity() {
		this.finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			this.finishActivity();
			break;
		case R.id.item_commets:
			Intent intent1 = new Intent(context, UserMsgCmmtListActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.item_rec_resume:
			Intent intent2 = new Intent(context, HrRevResumeActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.item_hr_ret:
			Intent intent3 = new Intent(context, UserMsgHRRetListActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.item_ints:
			Intent intent4 = new Intent(context, UserMsgIntstListActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.item_system:
			Intent intent5 = new Intent(context, UserMsgSysActivity.class);
			startActivityForResult(intent5, 100);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		default:
			break;
		}
	}
}
