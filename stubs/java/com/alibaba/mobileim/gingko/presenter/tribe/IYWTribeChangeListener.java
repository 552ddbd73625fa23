// Stand-in for the IM SDK type IYWTribeChangeListener (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.tribe;

public interface IYWTribeChangeListener {
}
