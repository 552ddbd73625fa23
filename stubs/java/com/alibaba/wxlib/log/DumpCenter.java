// Stand-in for the IM SDK type DumpCenter (outside code that can't be had).
package com.alibaba.wxlib.log;

public class DumpCenter {
}
