// Stand-in for ShareSDK (third-party sign-in and sharing, outside code that can't be had here): a plain stand-in.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** The SinaWeibo platform; get it from ShareSDK.getPlatform(SinaWeibo.NAME). */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
