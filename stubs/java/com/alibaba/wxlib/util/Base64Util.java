// Stand-in for the IM SDK type Base64Util (outside code that can't be had).
package com.alibaba.wxlib.util;

public class Base64Util {
}
