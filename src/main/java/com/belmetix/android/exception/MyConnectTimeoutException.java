/*
 * Unchecked exception whose constructor, on each creation, sends an ordered broadcast through the
 * application instance carrying an error title and a network-failure message to show.
 */
package com.belmetix.android.exception;

import android.content.Intent;

import com.belmetix.android.app.ThisApp;

public class MyConnectTimeoutException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	public MyConnectTimeoutException(){
		super("MyConnectTimeoutException");
		Intent intent = new Intent("base.activity.internet.exception");
		intent.putExtra("show_title_key", "错误");
		intent.putExtra("show_msg_key", "网络连接失败，请稍后重试或是确认网络环境。");
		ThisApp.instance().sendOrderedBroadcast(intent, null);
	}
	

}
