// Stand-in for the IM SDK type IMConstants (outside code that can't be had).
package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;

public class IMConstants {

	/** The kit's folder for downloaded and cached files. */
	public static String rootPath = SysUtil.sApp != null
			? new File(SysUtil.sApp.getFilesDir(), "openim").getAbsolutePath()
			: new File(System.getProperty("java.io.tmpdir"), "openim").getAbsolutePath();
}
