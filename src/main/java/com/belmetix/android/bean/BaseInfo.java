/*
 * Every reply class here extends this one, so each inherits resultCode and resultMsg alongside its
 * own data field.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

/**
 * The envelope every server reply shares: resultCode "0" is success, "1" failure or no data.
 */
public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * TabFramentActivity tests this with "0".equals(...), which gives false rather than an error
	 * when the code is null.
	 */
	private String resultCode;
	private String resultMsg;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
