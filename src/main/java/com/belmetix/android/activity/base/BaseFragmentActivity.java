/*
 * Same lifecycle skeleton as the plain-activity base, but on a support FragmentActivity so
 * subclasses can host support fragments. onCreate stores the context, builds RGB_565 image options
 * with memory and disk caching, registers the exit and login-success receivers, and then calls the
 * four init hooks in order. The receivers stay registered until onDestroy, and each login-success
 * broadcast is forwarded to didLoginSuccess.
 */
package com.belmetix.android.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belmetix.android.broadcastreceiver.ExitAppReceiver;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.AppContext;
import unnamed.DisplayImageOptions;
import unnamed.ImageOptions;

public abstract class BaseFragmentActivity extends FragmentActivity {

	// 用来退出整个APP
	protected ExitAppReceiver exitReceiver = new ExitAppReceiver(this);
	//登录成功后的广播接收
	private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread for every "com.belmetix.login_success" broadcast until
			// onDestroy, even while the activity is in the background.
			didLoginSuccess();

		}
	};
	

	/** 图片加载相关配置 */
	protected DisplayImageOptions options;

	/** context常用引用 */
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first in onCreate and refreshed in onResume, so AppContext holds the most recently
		// created or resumed activity.
		AppContext.setContext(this);

		context = this;

		// 图片加载配置
		options = new ImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// 注册广播接收器
		registerExitReceiver();
		
		registerLoginSuccessReceiver();

		// The hooks run in this order: controls, views, data, listeners. A later hook can rely on
		// what the earlier ones set up.
		initControl();

		initView();

		initData();

		setListener();

	}
	
	protected void unRegisterLoginSuccessReceiver(){
		unregisterReceiver(loginSuccessReceiver);
	}
	
	protected void registerLoginSuccessReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belmetix.login_success");
		registerReceiver(loginSuccessReceiver, filter);
	}

	protected void registerExitReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belmetix.exit_app");
		registerReceiver(exitReceiver, filter);
	}

	protected void unRegisterExitReceiver() {
		unregisterReceiver(exitReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each unregister call expects the receiver that was registered in onCreate. If a register
		// method is overridden to skip registration, the matching unregister method must be
		// overridden too, since unregisterReceiver throws for an unknown receiver.
		unRegisterExitReceiver();
		unRegisterLoginSuccessReceiver();
	}

	// 初始化控件
	protected abstract void initControl();

	// 初始化视图
	protected abstract void initView();

	// 初始化数据
	protected abstract void initData();

	// 初始化监听
	protected abstract void setListener();
	
	//登录成功的时候，执行的操作，由实现者定义具体操作
	protected abstract void didLoginSuccess();

	@Override
	protected void onResume() {
		super.onResume();

		AppContext.setContext(this);
	}

}
