// Stand-in for the IM SDK type WxLibCheckVersion (outside code that can't be had).
package com.alibaba.wxlib.util;

public class WxLibCheckVersion {
}
