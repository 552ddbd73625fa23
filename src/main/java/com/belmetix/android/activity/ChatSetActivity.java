/*
 * Settings screen for a chat with one user, whose id comes from the USER_ID intent extra. On start
 * it reads whether that user is shielded through the IM core's is().This(userId, appKey) check and
 * shows the matching switch image. Tapping the switch calls addBlackContact or removeBlackContact,
 * depending on the current flag. Those calls report back through SDK callbacks that post to the
 * handler, and only the handler changes isShield and the image. A clear action deletes every
 * message in the conversation with that user.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;

import unnamed.IMSdkFacade;
import unnamed.TextToast;

/**
 * 聊天信息设置
 *
 */
public class ChatSetActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private LinearLayout ll_left,ll_edit;
	private ImageView iv_left,iv_shield;
	private TextView tv_right,tv_clear;
	private YWIMKit mIMKit;
	private String userId;
	/**
	 * Mirrors the state the switch image shows; onClick reads it to decide whether to add or
	 * remove.
	 */
	private boolean isShield=false;
	private final static int ADD_BLACKCONTACT = 1;
	private final static int REMOVE_BLACKCONTACT = 2;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_BLACKCONTACT:
				isShield = true;
				iv_shield.setImageResource(R.drawable.my_resume_open_on);
				break;
			case REMOVE_BLACKCONTACT:
				isShield = false;
				iv_shield.setImageResource(R.drawable.my_resume_open_off);
				break;
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout)findViewById(R.id.ll_left);
		iv_left = (ImageView)findViewById(R.id.iv_left);
		title = (TextView)findViewById(R.id.title);
		ll_edit = (LinearLayout)findViewById(R.id.ll_edit);
		tv_right = (TextView)findViewById(R.id.tv_right);
		iv_shield = (ImageView)findViewById(R.id.iv_shield);
		tv_clear = (TextView)findViewById(R.id.tv_clear);
	}

	@Override
	protected void initView() {
		title.setText("聊天信息设置");
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		mIMKit = (YWIMKit) IMSdkFacade.getIMKit();
		
		Intent intent = getIntent();
		// Without an intent, userId stays null and is passed to the IM calls as it is.
		if(intent != null) {
			userId = intent.getStringExtra("USER_ID");
		}
		
		// The initial state comes from this direct check, before any callback has run.
		isShield = mIMKit.getIMCore().is().This(userId, ThisApp.instance.getAPP_KEY());
		
		if(isShield) {
			iv_shield.setImageResource(R.drawable.my_resume_open_on);
		}else {
			iv_shield.setImageResource(R.drawable.my_resume_open_off);
		}
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		iv_shield.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.iv_shield:
			// The request depends on the current flag, but the flag itself changes only when the
			// handler gets the success message.
			if(isShield) {
				removeBlackContact(userId, ThisApp.instance.getAPP_KEY());
			}else {
				addBlackContact(userId, ThisApp.instance.getAPP_KEY());
			}
			break;
		case R.id.tv_clear:
			deleteAllMessage(userId, ThisApp.instance.getAPP_KEY());
		}
	}

	/**
	 * 删除全部消息
	 * @param userId
	 * @param appkey
	 */
	public void deleteAllMessage(String userId,String appkey) {
		// The toast is shown right after the call returns; it does not wait on any result.
		mIMKit.getIMCore().I().getConversation(userId).mine().deleteAllMessage();
		TextToast.show(context, "清除成功");
	}
	
	 /**将联系人加入黑名单
	*
	* @param userId 用户ID
	* @param appKey 应用Key
	*/
	public void addBlackContact(String userId,String appKey){	
		mIMKit.getIMCore().is().This(userId, appKey, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				// Posting to the handler makes the flag and image update on the handler's thread
				// instead of inside the callback.
				handler.sendEmptyMessage(ADD_BLACKCONTACT);
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			// An error leaves isShield and the switch image as they were.
			@Override
			public void onError(int code, String info) {
			}
		});
	}
	
	/**
     * 将联系人移出黑名单
     * @param userId 用户Id
     * @param appKey 应用Key
     */
	public void removeBlackContact(String userId,String appKey){
		mIMKit.getIMCore().is().thing(userId, appKey, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				handler.sendEmptyMessage(REMOVE_BLACKCONTACT);
			}
			
			@Override
			public void onProgress(int progress) {
			}
			
			@Override
			public void onError(int code, String info) {
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	protected void didLoginSuccess() {
	}
	
	
}
