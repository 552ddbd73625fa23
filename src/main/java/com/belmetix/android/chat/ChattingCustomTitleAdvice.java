/*
 * Supplies the chat-screen title bar that the IM SDK requests through its advice hooks.
 * getCustomTitleView inflates the layout, picks the title text from the conversation type and
 * target, and wires two buttons. The left button closes the hosting activity, and the edit button
 * opens ChatSetActivity for a one-to-one contact.
 */
package com.belmetix.android.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.belmetix.android.R;
import com.belmetix.android.activity.ChatSetActivity;

import unnamed.AccountUtils;
import unnamed.Conversation;
import unnamed.ContactConversationTarget;
import unnamed.TribeConversationTarget;

public class  ChattingCustomTitleAdvice extends BaseAdvice implements CustomChattingTitleAdvice{
	
	
	 public ChattingCustomTitleAdvice(Pointcut pointcut) {
	        super(pointcut);

	    }

    /**
     * SDK内部 切面之初始化titleview的地方
     */
    @Override
    public View getCustomTitleView(final Fragment fragment,
                                   Context context,
                                   LayoutInflater layoutInflater,
                                   Conversation conversation) {
  
        // Inflated with a null parent, so layout parameters on the root of custom_chatting_title
        // are not applied until the view is attached.
        final View view = layoutInflater.inflate(R.layout.custom_chatting_title, null);
        LinearLayout ll_left=(LinearLayout)view.findViewById(R.id.ll_left);
        TextView title=(TextView)view.findViewById(R.id.title);
        LinearLayout ll_edit=(LinearLayout)view.findViewById(R.id.ll_edit);

        // Null whenever the target is not a contact, as in group chats; the edit click handler
        // checks this to decide whether to act.
        final ContactConversationTarget contactTarget=conversation.getTarget() instanceof ContactConversationTarget
        		? (ContactConversationTarget)conversation.getTarget() : null;

        String titleText=null;
        // The one-to-one title falls back in three steps: the contact's show name, then the name
        // from the SDK's cross-contact profile callback, then the raw user ID. Example: an empty
        // show name and a callback returning null give the user ID as the title.
        if(conversation.getConversationType()== YWConversationType.P2P) {
        	if (!TextUtils.isEmpty(contactTarget.getContact().getShowName())) {
        		titleText=contactTarget.getContact().getShowName();
        	} else {
        		 //类似这样的去获取用户昵称
        		IYWCrossContactProfileCallback callback = WXAPI.getInstance().getCrossContactProfileCallback();
        		if (callback != null) {
        			IYWContact iywContact = callback.onFetchContactInfo(contactTarget.getContact().getUserId(), contactTarget.getContact().getAppKey());
        			if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
        				titleText=iywContact.getShowName();
        			}
        		}
        		
        	}
        	if(TextUtils.isEmpty(titleText)){
        		titleText= contactTarget.getContact().getUserId();
        	}
		} else if (conversation.getTarget() instanceof TribeConversationTarget) {
			// Group chats show the tribe name, or the fixed placeholder text when that name is
			// empty.
			titleText= ((TribeConversationTarget)conversation.getTarget()).getTribe().getTribeName();
			if (TextUtils.isEmpty(titleText)) {
				titleText = "自定义的群标题";
			}
		} else if (conversation.getConversationType() == YWConversationType.SHOP) {
			// Shop chats take their title from AccountUtils, keyed by conversation ID. Any other
			// conversation type leaves titleText null.
			titleText= AccountUtils.getShopTitle(conversation.getConversationId());
		}

        title.setText(titleText);
        ll_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// overridePendingTransition is called right after finish so that this close uses
				// the left_enter and right_exit animations.
				fragment.getActivity().finish();
				fragment.getActivity().overridePendingTransition(R.anim.left_enter,R.anim.right_exit);
			}
		});
        ll_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Group and shop chats have no contact target, so the edit button does nothing
				// there.
				if (contactTarget == null) {
					return;
				}
				Intent intent=new Intent(fragment.getActivity(),ChatSetActivity.class);
				intent.putExtra("USER_ID", contactTarget.getContact().getUserId());
				fragment.getActivity().startActivity(intent);
				fragment.getActivity().overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
			}
		});
        return view;
    }
    /**
     * 是否需要隐藏titleview,如果返回true的话，将不会初始化传入的titleview，只有你返回false才会初始化titleview
     */
    @Override
    public boolean needHideTitleView(Fragment fragment, Conversation conversation) {
    	return false;
    }

    private boolean isP2PChat(Conversation conversation) {
        return conversation.getConversationType() == YWConversationType.P2P;
    }

    /**
     * 是否是店铺的会话
     */
    private boolean isShopChat(Conversation conversation) {
        return conversation.getConversationType() == YWConversationType.SHOP;
    }

}
