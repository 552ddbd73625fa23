// Stand-in for the IM SDK type DegradeStrategyMgr (outside code that can't be had).
package com.alibaba.mobileim.channel;

public class DegradeStrategyMgr {
}
