// Stand-in for the IM kit's outside type CustomTribeAtTabAdvice (IM SDK; outside code that can't be had).
package com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat;

import com.alibaba.mobileim.aop.Advice;

/** The resources of the tribe @-message tabs; 0 means the kit's own. */
public interface CustomTribeAtTabAdvice extends Advice {

	int getCustomAtMsgTabIndicatorColorId();

	int getCustomRecAtMsgTabIndicatorImageSrcId();

	int getCustomSendAtMsgTabIndicatorImageSrcId();

	boolean isNeedDrawIndicatorLine();
}
