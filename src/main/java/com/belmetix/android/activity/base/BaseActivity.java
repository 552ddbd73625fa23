/*
 * Base for plain activities that passes itself to AppContext, builds shared image display options,
 * and listens for the app-wide exit and login-success broadcasts from onCreate until onDestroy.
 * onCreate runs a fixed sequence: register both receivers, then initControl, initView, initData
 * and setListener, so subclass hooks run with context and options already set. didLoginSuccess is
 * the subclass callback for the login broadcast.
 */
package com.belmetix.android.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belmetix.android.broadcastreceiver.ExitAppReceiver;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.AppContext;
import unnamed.DisplayImageOptions;
import unnamed.ImageOptions;

public abstract class BaseActivity extends Activity {

	// 用来退出整个APP
	protected ExitAppReceiver exitReceiver = new ExitAppReceiver(this);
	/**
	 * Anonymous receiver held in a field so that the same instance can be passed to
	 * unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver loginSuccessReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread for every "com.belmetix.login_success" broadcast between
			// onCreate and onDestroy, including while the activity is paused or stopped.
			didLoginSuccess();
			
		}};
	
	/** 图片加载相关配置 */
	protected DisplayImageOptions options;

	/** context常用引用 */
	protected Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Handed to AppContext here and again in onResume, so after returning to an older
		// activity, this one is the last that was set.
		AppContext.setContext(this);
		context = this;
		
		// 图片加载配置
		options = new ImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// Both receivers are registered before the init hooks run, so a broadcast sent from a
		// subclass hook is already received.
		registerExitReceiver();
		
		registerLoginSuccessReceiver();
		
		initControl();
		
		initView();

		initData();

		setListener();

	}
	
	
	protected void registerLoginSuccessReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belmetix.login_success");
		
		registerReceiver(loginSuccessReceiver,filter);
				
	}

	protected void registerExitReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belmetix.exit_app");
		registerReceiver(exitReceiver, filter);
	}

	protected void unRegisterExitReceiver() {
		unregisterReceiver(exitReceiver);
	}
	
	protected void unRegisterLoginSuccessReceiver(){
		unregisterReceiver(loginSuccessReceiver);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate. A subclass that overrides a
		// register method without registering must also override the matching unregister method,
		// because unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered.
		super.onDestroy();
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
