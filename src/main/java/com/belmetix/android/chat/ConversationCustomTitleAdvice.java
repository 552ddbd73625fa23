/*
 * Shapes the IM SDK's conversation-list title bar. It asks for the default title to be hidden and
 * supplies custom_conversation_title_bar in its place. It ignores progress-bar requests and does
 * not ask to hide the no-network warning.
 */
package com.belmetix.android.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationTitleBarAdvice;
import com.belmetix.android.R;

public class  ConversationCustomTitleAdvice extends BaseAdvice implements CustomConversationTitleBarAdvice{
    public ConversationCustomTitleAdvice(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }

    @Override
    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater layoutInflater) {

        // Inflated without a parent, so layout parameters on the layout's root are not applied
        // here.
        return layoutInflater.inflate(R.layout.custom_conversation_title_bar, null);
    }

    @Override
    public void setCustomTitleProgressBar(Fragment fragment, View titleView, boolean isShow) {
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }


}
