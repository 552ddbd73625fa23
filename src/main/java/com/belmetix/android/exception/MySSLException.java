/*
 * Unchecked exception whose constructor, on each creation, sends an ordered internet-exception
 * broadcast through the application instance carrying only a network-failure message, with no
 * title.
 */
package com.belmetix.android.exception;

import android.content.Intent;

import com.belmetix.android.app.ThisApp;

public class MySSLException extends RuntimeException{
	
	
	private static final long serialVersionUID = 1L;
	
	public MySSLException(){
		super("MySSLException");
		Intent intent = new Intent("base.activity.internet.exception");
		intent.putExtra("show_msg_key", "网络连接失败，请稍后重试或是确认网络环境。");
		ThisApp.instance().sendOrderedBroadcast(intent, null);
	}
	

}
