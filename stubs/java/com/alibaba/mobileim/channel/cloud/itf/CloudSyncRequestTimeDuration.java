// Stand-in for the IM SDK type CloudSyncRequestTimeDuration (outside code that can't be had).
package com.alibaba.mobileim.channel.cloud.itf;

public class CloudSyncRequestTimeDuration {
	private long startTime;

	public long getStartTime() {
		return startTime;
	}
	private int endTime;

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
}
