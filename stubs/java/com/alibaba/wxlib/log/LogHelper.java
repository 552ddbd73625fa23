// Stand-in for the IM SDK type LogHelper (outside code that can't be had).
package com.alibaba.wxlib.log;

public class LogHelper {
}
