// Stand-in for the IM SDK type NetWorkState (outside code that can't be had).
package com.alibaba.mobileim.lib.model.httpmodel;

public class NetWorkState {
}
