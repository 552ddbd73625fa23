// Stand-in for the IM kit's outside type TCMResult (push SDK; outside code that can't be had).
package com.alibaba.tcms;

import org.json.JSONException;
import org.json.JSONObject;

/** A push call's outcome: a code (0 = success), its data and a message; toString() is its JSON. */
public class TCMResult<T> {

	private int code;
	private T data;
	private String msg;

	public TCMResult() {
	}

	public TCMResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			if (data != null)
				json.put("data", data);
			if (msg != null)
				json.put("msg", msg);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
