// Stand-in for the IM kit's outside type ResultMessage (push SDK; outside code that can't be had).
package com.alibaba.tcms.client;

/** The push service's reply to a command: its result code and data. */
public class ResultMessage {

	private final int resultCode;
	private final String result;

	public ResultMessage(int resultCode, String result) {
		this.resultCode = resultCode;
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
