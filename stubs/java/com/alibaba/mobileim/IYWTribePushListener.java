// Stand-in for the IM SDK type IYWTribePushListener (outside code that can't be had).
package com.alibaba.mobileim;

public interface IYWTribePushListener {
}
