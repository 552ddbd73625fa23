// Stand-in for the IM kit's outside type LogTrackOperator (push SDK; outside code that can't be had).
package com.alibaba.tcms.track.operator;

import java.io.File;

/** The push client's log files; the stand-in writes none and uploads nothing. */
public class LogTrackOperator {

	private static final LogTrackOperator instance = new LogTrackOperator();

	public static LogTrackOperator getInstance() {
		return instance;
	}

	public File getLogFileDir() {
		return null;
	}

	public void zipFile(File dir, int days, boolean deleteAfter) {
	}

	public void uploadFile() {
	}
}
