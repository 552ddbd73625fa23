// Stand-in for the IM SDK type WXFileTools (outside code that can't be had).
package com.alibaba.wxlib.util;

public class WXFileTools {
}
