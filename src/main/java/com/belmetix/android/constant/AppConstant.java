/*
 * Path fragments for the app's storage root and its image and upload subdirectories.
 */
package com.belmetix.android.constant;

public interface AppConstant {
	
	   /** 存储在SD卡中的文件根目录 */
		public static final String FILE_ROOT_PATH = "/belmetix";
		/** 存储在SD卡中的临时图片目录 */
	    public static final String IMAGE_PATH = "/images";
	    public static final String UPLOAD_PATH = "/upload";
	    
}
