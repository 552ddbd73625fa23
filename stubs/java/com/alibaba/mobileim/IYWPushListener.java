// Stand-in for the IM SDK type IYWPushListener (outside code that can't be had).
package com.alibaba.mobileim;

public interface IYWPushListener {
}
