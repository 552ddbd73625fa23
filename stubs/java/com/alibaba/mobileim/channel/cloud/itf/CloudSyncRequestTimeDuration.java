// Stand-in for the IM SDK type CloudSyncRequestTimeDuration (outside code that can't be had): one
// time range of a conversation's roaming timeline, startTime the newer bound, endTime the older.
package com.alibaba.mobileim.channel.cloud.itf;

public class CloudSyncRequestTimeDuration {
	private long startTime;
	private long endTime;

	public CloudSyncRequestTimeDuration() {
	}

	public CloudSyncRequestTimeDuration(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
