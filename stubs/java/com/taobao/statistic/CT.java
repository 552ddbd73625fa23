// Stand-in for the IM SDK type CT (outside code that can't be had).
package com.taobao.statistic;

public class CT {
}
