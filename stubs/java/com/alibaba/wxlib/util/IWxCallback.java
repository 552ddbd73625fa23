// Stand-in for the IM SDK type IWxCallback (outside code that can't be had).
package com.alibaba.wxlib.util;

public interface IWxCallback {
}
