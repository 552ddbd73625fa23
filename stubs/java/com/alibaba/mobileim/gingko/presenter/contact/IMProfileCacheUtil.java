// Stand-in for the IM SDK type IMProfileCacheUtil (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.contact;

public class IMProfileCacheUtil {
}
