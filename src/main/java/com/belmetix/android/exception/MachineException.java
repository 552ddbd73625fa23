/*
 * Unchecked exception whose constructor, on each creation, sends an ordered broadcast with the
 * machine exception action and no extras through the application instance.
 */
package com.belmetix.android.exception;

import android.content.Intent;

import com.belmetix.android.app.ThisApp;

public class MachineException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	public MachineException(){
		super("MyConnectTimeoutException");
		Intent intent = new Intent("base.activity.machine.exception");
		ThisApp.instance().sendOrderedBroadcast(intent, null);
	}
	

}
