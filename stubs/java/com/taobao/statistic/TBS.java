// Stand-in for the IM SDK type TBS (outside code that can't be had).
package com.taobao.statistic;

public class TBS {
}
