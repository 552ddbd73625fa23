// Stand-in for the IM SDK type TribeOperationMgr (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.tribe;

public class TribeOperationMgr {
}
