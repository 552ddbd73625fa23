/*
 * Shows one comment thread fetched from the server and lets the user reply to the root comment, to
 * any child comment, or to the comment that opened the screen. The screen data arrives as a
 * serialized extra, a background task loads the thread, and the handler on the main thread binds
 * it to the list adapter. The submit button's tag holds a small map saying which kind of reply is
 * pending and, for child replies, the child's index; click callbacks from the adapters rewrite
 * that map and the input hint. A submitted reply is sent on a background task, and on success a
 * local copy is inserted into the nested child list without reloading. Keyboard state is tracked
 * from root layout changes so scrolling can hide the keyboard.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.MsgChildCmmtAdapter;
import com.belmetix.android.adapter.MsgChildCmmtAdapter.ChildCmmtAdapterDelegate;
import com.belmetix.android.adapter.MsgCmmtDetailAdapter;
import com.belmetix.android.adapter.MsgCmmtDetailAdapter.PerCommtAdapterDelagete;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.MsgCmmtDetailInfo;
import com.belmetix.android.bean.MsgCmmtDetailInfo.MsgChildCmmtDetaildata;
import com.belmetix.android.bean.MsgCmmtDetailInfo.MsgCmmtDetailInfoData;
import com.belmetix.android.bean.UserCmmtListInfo.UserCmmtListInfoData;
import com.belmetix.android.bean.UserInfo.UserData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.ContentFormatter;
import unnamed.UserHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class MsgCmmtDetailActivity extends BaseActivity implements OnClickListener, OnLayoutChangeListener, OnTouchListener,
								OnScrollListener, ChildCmmtAdapterDelegate, PerCommtAdapterDelagete{
	/**
	 * Comment passed in through the "INFODATA" extra; its root comment id drives the detail
	 * request and its link type drives navigation and the submitted link type.
	 */
	private UserCmmtListInfoData infoData;
	private ImageLoaderHelper imageLoader;
	private TextView include_empty_view, title;
	private EditText et_comments;
	private Button btn_submit;
	private ImageView iv_left;
	private LinearLayout ll_left;
	private ListView msg_cmmt_detail_listview;
	private RelativeLayout rootview, rl_write_block;
	/**
	 * Written by the detail-loading background task and read on the main thread once the handler
	 * gets GET_CMMT_DETAIL_ONLINE_SUCCESS.
	 */
	private MsgCmmtDetailInfo msgCmmtDetailInfo;
	/**
	 * Result of the last add-comment request, checked by the handler to decide between inserting
	 * the reply and showing an error toast.
	 */
	private BaseInfo infoForAddCommt;
	private MsgCmmtDetailAdapter msgCmmtDetailAdapter;
	/**
	 * Set from root layout height changes in onLayoutChange; it is not read from the input method
	 * service.
	 */
	private boolean isKeyBoardOpen;
	private static final int GET_CMMT_DETAIL_ONLINE_SUCCESS = 1;
	private static final int DO_COMMT_ONLINE_SUCCESS = 2;
	/**
	 * Key in the submit button's tag map holding the child comment index as a string; only set
	 * together with TYPE_CHILD_OTHER.
	 */
	private static final String CHILD_POSITION = "PC";
	private static final String TYPE = "TYPE";
	/**
	 * Tag value meaning the reply goes to the thread's root comment and is appended at the end of
	 * the child list.
	 */
	private static final String TYPE_CHILD_TOP = "01"; 
	/**
	 * Tag value meaning the reply goes to a specific child comment, whose index is stored under
	 * CHILD_POSITION.
	 */
	private static final String TYPE_CHILD_OTHER = "02"; 
	/**
	 * Tag value meaning the reply goes to the comment described by infoData; set right after the
	 * thread loads.
	 */
	private static final String TYPE_REPLY = "03"; 
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Both messages are sent from TaskExecutor work, so this switch is where background
			// results are applied to views.
			switch (msg.what) {
			case GET_CMMT_DETAIL_ONLINE_SUCCESS:
				if(msgCmmtDetailInfo != null ){
					// A result code of "0" counts as success; any other code leaves the list empty
					// and the reply bar hidden.
					if(msgCmmtDetailInfo.getResultCode().equals("0")){
						MsgCmmtDetailInfoData data = msgCmmtDetailInfo.getData();
						msgCmmtDetailAdapter.setData(data);
						msgCmmtDetailAdapter.notifyDataSetChanged();
						rl_write_block.setVisibility(View.VISIBLE);
						et_comments.setHint(getResources().getString(R.string.reply)+" "+infoData.getUserName());
						et_comments.requestFocus();
						
						Map<String, String> map = new HashMap<String, String>();
						map.put(TYPE, TYPE_REPLY);
						btn_submit.setTag(map);
						
						// The short delay gives the focused input a moment before the keyboard is
						// toggled.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								openSoftInput();
							}
						}, 100);
					}
				}
				include_empty_view.setText("网络繁忙，请稍后重试。");
				break;
			case DO_COMMT_ONLINE_SUCCESS:
				// Re-enabled here whatever the result, since onClick disabled it before sending.
				btn_submit.setEnabled(true);
				if(infoForAddCommt != null && infoForAddCommt.getResultCode().equals("0")){
					et_comments.setText("");
					MsgChildCmmtDetaildata tempData = (MsgChildCmmtDetaildata) msg.obj;
					// arg1 is the child index the reply went to, or -1 for a reply appended at the
					// end.
					int position = msg.arg1;
					changeItemOnPosition(position , tempData);
				}else{
					TextToast.show(context, "网络繁忙，请稍后重试。");
				}
					
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msg_cmmt_detail);
		// The content view is set before the base onCreate, so any view lookup the base class
		// makes during it can find this layout's views.
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Inserts a just-posted reply into the nested child list of the first row and the backing data
	 * list together. Position -1 appends; any other position inserts directly after that child,
	 * e.g. replying to the child at index 2 places the new entry at index 3 and shifts later
	 * entries down.
	 */
	private void changeItemOnPosition(int position,MsgChildCmmtDetaildata tempData){
		ListView listView_discuss = (ListView) msg_cmmt_detail_listview.getChildAt(0).findViewById(R.id.listview_discuss);
		MsgChildCmmtAdapter adapter =  (MsgChildCmmtAdapter) listView_discuss.getAdapter();
		List<MsgChildCmmtDetaildata> datas = msgCmmtDetailInfo.getData().getCmmtData();
		if(position == -1){//表示在首条回复
			datas.add(tempData);
		}else{
			datas.add(position+1, tempData);
		}
		adapter.setDatas(datas);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Lazily fetches the shared image loader the first time it is needed and keeps it in the
	 * field.
	 */
	private ImageLoaderHelper imageLoader() {
		if(imageLoader == null){
			imageLoader  = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}
	
	@Override
	protected void initControl() {
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);
		et_comments = (EditText)findViewById(R.id.et_comments);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		rl_write_block = (RelativeLayout) findViewById(R.id.rl_write_block);
		rootview = (RelativeLayout) findViewById(R.id.rootview);
		msg_cmmt_detail_listview = (ListView) findViewById(R.id.msg_cmmt_detail_listview);
		// The adapter gets this activity both as a constructor argument and as its delegate, so
		// its row clicks come back to the callbacks below.
		msgCmmtDetailAdapter = new MsgCmmtDetailAdapter(context, options,imageLoader(),this);
		msgCmmtDetailAdapter.setDelagete(this);
		msg_cmmt_detail_listview.setAdapter(msgCmmtDetailAdapter);
		msg_cmmt_detail_listview.setEmptyView(include_empty_view);
		
	}

	
	@Override
	protected void initView() {
		title.setText(getResources().getString(R.string.comment));
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		// Must run after initControl, because include_empty_view and the adapter are used here and
		// in the request below.
		context = this;
		Intent intent = getIntent();
		infoData = (UserCmmtListInfoData) intent.getSerializableExtra("INFODATA");
		include_empty_view.setText(getResources().getString(R.string.loading));
		getUserCmmtInfoDetail();
	}

	private void getUserCmmtInfoDetail() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String rootCmmtId= infoData.getRootCmmtId();
				String linkContentType= infoData.getLinkContentType();
				// The link type is handed to the adapter before the response exists, so the row
				// can be drawn with it once data is set.
				msgCmmtDetailAdapter.setLinkType(linkContentType);
				msgCmmtDetailInfo = ServerApi.createInstance().getUserCmmtInfoDetail(UserHelper.getUserId(), rootCmmtId);
				// Sent even when the request returned nothing; the handler checks for null before
				// using the result.
				handler.sendEmptyMessage(GET_CMMT_DETAIL_ONLINE_SUCCESS);
			}
		});
	}

	@Override
	protected void setListener() {
		
		rootview.addOnLayoutChangeListener(this);
		ll_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		et_comments.setOnClickListener(this);
		et_comments.setOnTouchListener(this);
		msg_cmmt_detail_listview.setOnScrollListener(this);
	}

	/**
	 * The network call is scheduled 100 ms later on the main thread, while the keyboard is closed
	 * right away. The extra arguments are only carried through to addComment to build the local
	 * copy of the reply.
	 */
	private  void submitComments(final String rootCmmtId , final String cmmtId ,final String targetUserId ,final String msg,final String kind,
			final String nickname , final String position ,final String userType){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UserData user = ThisApp.instance().getUserData();
				String userId = user.getUserId();
				String linkObjId = infoData.getLinkObjId();
				String linkType= infoData.getLinkContentType();
				// Maps the intent's link content type to the code the add-comment call takes: "01"
				// becomes "0", "02" becomes "1", and anything else becomes "2".
				if(linkType.equals("01")){
					linkType = "0";
				}else if(linkType.equals("02")){
					linkType = "1";
				}else {
					linkType = "2";
				}
				addComment(userId,linkObjId,linkType,rootCmmtId,cmmtId,targetUserId,msg,kind,nickname,position,userType);
			}
		}, 100);
		closeSoftInput();
	}

	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comments.getWindowToken(), 0);
	}
	
	/**
	 * The server call and building the local reply both run on a background task; the reply object
	 * is built whatever the server answered, and the handler decides from infoForAddCommt whether
	 * to use it.
	 */
	private void addComment(final String userId ,final String linkObjId,final String linkType,final String rootCmmtId ,final String cmmtId ,final String targetId,
			final String  cmmtContent ,final String kind ,final String nickname ,final String position,final String userType){
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				infoForAddCommt = ServerApi.createInstance().addComment(userId, linkObjId, linkType, rootCmmtId, cmmtId, targetId, cmmtContent,kind);
				MsgChildCmmtDetaildata tempData = new MsgChildCmmtDetaildata();
				//评论用户
				UserData user = ThisApp.instance().getUserData();
				// The parent comment id and the target user's name, id and type describe who is
				// being replied to, while the child fields take the current user's data.
				tempData.setSuperCmmtId(cmmtId);
				tempData.setChildUserId(user.getUserId());
				tempData.setSuperNickname(nickname);//被回复人的昵称
				tempData.setSuperUserId(targetId);//被回复人用户id
				tempData.setChildNickName(user.getNickname());
				tempData.setChildCmmtContent(cmmtContent);
				tempData.setChildUserType(user.getUserType());
				tempData.setSuperUserType(userType);
				Message msg = Message.obtain();
				msg.obj = tempData;
				msg.what = DO_COMMT_ONLINE_SUCCESS;
				// The position string comes from onClick, either "-1" or the index of a child
				// comment, so it parses as an int.
				msg.arg1 = Integer.parseInt(position);//子评论位置，-1表示追加到末尾
				handler.sendMessage(msg);
			}
		});
	}

	private void openSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard rather than forcing it to show, so the current keyboard state
		// decides the outcome.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onDestroy() {
		rootview.removeOnLayoutChangeListener(this);
		super.onDestroy();
	}

	private void finishActivity() {
		closeSoftInput();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}
	
	/**
	 * Accepts non-empty text whose formatted length is between 2 and 200 characters inclusive; a
	 * 1-character or 201-character comment shows the length toast and returns false. An empty
	 * string shows the prompt toast instead.
	 */
	private boolean checkData( String msg ) {
		boolean flag = false;
		if (ImageUrlBuilder.isEmpty(msg)) {
			TextToast.show(context, "请输入XXX信息".replace("XXX", "评论"));
		} else {
			int length = ContentFormatter.formatContent(msg).length();
			if(length>=2 && length <=200){
				flag = true;
			}else{
				TextToast.show(context, R.string.wrong_length_cmmt);
			}	
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:// 返回
			finishActivity();
			break;
		case R.id.btn_submit:// 发送
			String msg = ContentFormatter.format(et_comments.getText().toString().trim());
			if(checkData(msg)){
				// Disabled until the handler gets DO_COMMT_ONLINE_SUCCESS, which keeps a second
				// tap from sending the same reply again.
				btn_submit.setEnabled(false);
				// The tag map decides the reply target; it is set by the handler after loading, by
				// the input click, and by the adapter callbacks.
				Map<String, String> map = (Map<String, String>) btn_submit.getTag();
				if(map.get(TYPE).equals(TYPE_CHILD_TOP)){
				MsgCmmtDetailInfoData data = msgCmmtDetailInfo.getData();
				//一级评论
				String rootCmmtId = data.getRootCmmtId();
				// Replying to the root comment uses its id as both root and parent id, and "-1" so
				// the reply is appended.
				submitComments(rootCmmtId,rootCmmtId,data.getRootUserId(),msg,"1",data.getRootUserNickName(),"-1",data.getUserType());
				}else if(map.get(TYPE).equals(TYPE_CHILD_OTHER)){
			    	//子评论
					String position = map.get(CHILD_POSITION);
					MsgCmmtDetailInfoData data = msgCmmtDetailInfo.getData();
					String rootCmmtId = data.getRootCmmtId();
					// The stored index is used to read the target child again from the current
					// list, so the id, user and nickname match the child that was tapped.
					MsgChildCmmtDetaildata detaildata = data.getCmmtData().get(Integer.parseInt(position));
					submitComments(rootCmmtId,detaildata.getChildCmmtId(),detaildata.getChildUserId(),msg,"1",detaildata.getChildNickName(),position,detaildata.getChildUserType());
				}else if(map.get(TYPE).equals(TYPE_REPLY)){//回复
					submitComments(infoData.getRootCmmtId(),infoData.getLinkContentId(),infoData.getUserId(),msg,"1",infoData.getUserName(),"-1",infoData.getUserType());
				}
		 }
			
			break;
		case R.id.et_comments:
			// Tapping the input only retargets the reply to the root comment when the keyboard is
			// closed and the field is empty, so a reply already being typed to someone else keeps
			// its target.
			if(!isKeyBoardOpen){
				if(et_comments.getText().toString().length() == 0){
					//@回复 
					et_comments.setHint(getResources().getString(R.string.reply)+" "+ msgCmmtDetailInfo.getData().getRootUserNickName());
					
					Map<String, String> map = new HashMap<String, String>();
					map.put(TYPE, TYPE_CHILD_TOP);
					btn_submit.setTag(map);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuperNicknameClick(int position) {
		MsgChildCmmtDetaildata data = msgCmmtDetailInfo.getData().getCmmtData().get(position);
		// Agent-type users open the HR detail screen; all others open the user home page.
		if(UserHelper.isAgentType(data.getSuperUserType(), "")){
			goToHrHomePage(data.getSuperUserId());
		}else{
			goToUserHomePage(data.getSuperUserId());
		}
	}

	@Override
	public void onChildNicknameClick(int position) {
		//子评论人
		MsgChildCmmtDetaildata data = msgCmmtDetailInfo.getData().getCmmtData().get(position);//获得评论
		if(UserHelper.isAgentType(data.getChildUserType(), "")){
			goToHrHomePage(data.getChildUserId());
		}else{
			goToUserHomePage(data.getChildUserId());
		}
	}
	private void goToHrHomePage(final String id ){
		Intent intent = new Intent(context, HRDetailActivity.class);
		intent.putExtra("HR_ID", id);
		// Only the id is known here, so the name, motto and image extras are sent as empty
		// strings.
		intent.putExtra("HR_NAME", "");
		intent.putExtra("HR_MOTTO", "");
		intent.putExtra("HR_IMG", "");
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}
	@Override
	public void onWriteCommtClick(int position) {
		//评论说说
		openSoftInput();
		et_comments.setHint(getResources().getString(R.string.reply)+" "+ msgCmmtDetailInfo.getData().getRootUserNickName());
		et_comments.requestFocus();
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, TYPE_CHILD_TOP);
		btn_submit.setTag(map);
	}
	
	@Override
	public void onItemClick(int position) {
		// Taps on the current user's own comment do nothing; any other child comment becomes the
		// reply target, with its list index stored for the insert after sending.
		MsgChildCmmtDetaildata data = msgCmmtDetailInfo.getData().getCmmtData().get(position);
		//回复 
		UserData user = ThisApp.instance().getUserData();
		if(!data.getChildUserId().equals(user.getUserId())){
			//非自己
			openSoftInput();
			et_comments.setHint(getResources().getString(R.string.reply)+" "+ data.getChildNickName() + ":");
			et_comments.requestFocus();
			Map<String, String> map = new HashMap<String, String>();
			map.put(TYPE, TYPE_CHILD_OTHER);
			map.put(CHILD_POSITION, String.valueOf(position));
			btn_submit.setTag(map);
		}
	}
	private void goToUserHomePage(final String id){
		Intent intent = new Intent(context, UserHomeActivity.class);
		intent.putExtra("USERIDB", id);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}
	@Override
	public void onRootUserNickameHeadClick() {
		MsgCmmtDetailInfoData data = msgCmmtDetailInfo.getData();
		// Unlike the child nickname checks, this one also passes the comment's audit flag to the
		// agent-type test.
		if(UserHelper.isAgentType(data.getUserType(), data.getAuditFlag())){
			Intent intent = new Intent(context, HRDetailActivity.class);
			intent.putExtra("HR_ID", data.getRootUserId());
			intent.putExtra("HR_NAME", data.getRootUserNickName());
			intent.putExtra("HR_MOTTO", "");
			intent.putExtra("HR_IMG", data.getRootUserImg());
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}else{
			goToUserHomePage(data.getRootUserId());
		}
	}

	@Override
	protected void didLoginSuccess() {
		
	}
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A root view whose bottom edge moves up is taken to mean the keyboard opened, and one
		// that moves down that it closed. Zero values are ignored, e.g. 1800 to 1000 marks it
		// open, while a first layout from 0 changes nothing.
		if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 0){
			isKeyBoardOpen = true;
		}else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > 0){
			isKeyBoardOpen = false;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		et_comments.requestFocus();
		// Returning false lets the touch carry on, so the input still gets its normal click and
		// cursor handling after the focus request.
		return false;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Only a drag started by the user's finger hides the keyboard; fling and idle states leave
		// it alone.
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if(isKeyBoardOpen){
				closeSoftInput();
			}
			break;
		}
	}

	@Override
	public void didClickLinkObj(int pos) {
		Intent intent;
		MsgCmmtDetailInfoData data = msgCmmtDetailInfo.getData();
		// Chooses the detail screen from the link content type: "01" opens the PerDetailActivity
		// screen, "02" the HR detail screen, and any other value the company detail screen, each
		// fed from the loaded thread data.
		if(infoData.getLinkContentType().equals("01")){
			intent = new Intent(context, PerDetailActivity.class);
			intent.putExtra("PID", data.getLinkObjId());
			intent.putExtra("PNAME",data.getLinkObjName());
			intent.putExtra("PSUMMARY", "");
			intent.putExtra("PIMG", data.getLinkObjImg());
			intent.putExtra("PSTORY", "");
		} else if(infoData.getLinkContentType().equals("02")){//Hr
			intent = new Intent(context, HRDetailActivity.class);
			intent.putExtra("HR_ID", data.getLinkObjId());
			intent.putExtra("HR_NAME", data.getLinkObjName());
			intent.putExtra("HR_MOTTO", data.getLinkObjInfo());
			intent.putExtra("HR_IMG", data.getLinkObjImg());
		}else{
			intent = new Intent(context, CompDetailActivity.class);
			intent.putExtra("enterpriseId", data.getLinkObjId());
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		} 
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}
	
}
