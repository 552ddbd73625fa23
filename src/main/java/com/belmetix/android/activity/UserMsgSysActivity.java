/*
 * Lists system messages kept locally through SysMsgDao and lets the user delete one with a long
 * press. initData marks every stored message read, loads them into the adapter, and shows an
 * empty-state text when there are none. A confirmed long press deletes by send id and reloads the
 * whole list. Leaving through back or the left header sets result code 3000 for the caller.
 */
package com.belmetix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.MsgSysAdapter;
import com.belmetix.android.bean.SendMsgInfo;

import java.util.List;

import unnamed.CustomAlertDialog;
import unnamed.SysMsgDao;

public class UserMsgSysActivity extends BaseActivity implements OnClickListener, OnItemLongClickListener {

	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView title;
	private ListView msg_sys_listview;
	private MsgSysAdapter msgSysAdapter;
	/**
	 * Result code passed to setResult when the screen closes, so the starting activity can tell
	 * this screen's return apart.
	 */
	private final static int SYS = 3000;
	private TextView include_empty_view;
	private List<SendMsgInfo> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_msg_sys_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		msg_sys_listview = (ListView) findViewById(R.id.msg_sys_listview);
		msgSysAdapter = new MsgSysAdapter(context);
		msg_sys_listview.setAdapter(msgSysAdapter);
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);
		msg_sys_listview.setEmptyView(include_empty_view);
		ll_left = (LinearLayout) this.findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void initView() {
		title.setText(getResources().getString(R.string.sys_msg));
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		// The loading text shows while the DAO is read. It is replaced only when the list is
		// empty, because a filled adapter hides the empty view.
		include_empty_view.setText(getResources().getString(R.string.loading));
		context = this;
		SysMsgDao sysMsgDao = new SysMsgDao(context);
		// Opening this screen is enough to mark all messages read.
		sysMsgDao.markAllRead();
		infos = sysMsgDao.getMessages();
		if (infos.size() == 0) {
			include_empty_view.setText("亲，您暂时还没有任何系统消息哦!");
		} else {
			msgSysAdapter.setDatas(infos);
			msgSysAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		msg_sys_listview.setOnItemLongClickListener(this);
	}

	private void finishActivity() {
		setResult(SYS);
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	};

	@Override
	public void onBackPressed() {
		finishActivity();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finishActivity();
			break;
		}
	}

	@Override
	protected void didLoginSuccess() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The message is looked up by its position in infos when the dialog is confirmed. After
		// the delete the whole list is re-read from the DAO rather than one row being removed.
		new CustomAlertDialog(context).build().setTitle("").setMessage("确定删除?").setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				SysMsgDao sysMsgDao = new SysMsgDao(context);
				SendMsgInfo sendMsgInfo = infos.get(position);
				sysMsgDao.deleteMessage(sendMsgInfo.getSendId());
				infos = sysMsgDao.getMessages();
				if (infos.size() == 0) {
					include_empty_view.setText("亲,您暂时还没有任何系统消息哦!");
				}
				msgSysAdapter.setDatas(infos);
				msgSysAdapter.notifyDataSetChanged();
			}
		}).setNegativeButton("取消", null).show();
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
