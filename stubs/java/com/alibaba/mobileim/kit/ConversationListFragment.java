// Stand-in for the IM kit's conversation list (not in the tree): a plain list of the user's
// conversations, each with its last message and unread count, read through the tree's own
// conversation classes.
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

import unnamed.Conversation;
import unnamed.IMSdkFacade;

public class ConversationListFragment extends Fragment {

	public static ConversationListFragment newInstance(String userId, String appKey) {
		ConversationListFragment fragment = new ConversationListFragment();
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putString("appKey", appKey);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		StringBuilder text = new StringBuilder();
		YWIMKit kit = IMSdkFacade.getIMKit(getArguments().getString("userId"), getArguments().getString("appKey"));
		List<Conversation> conversations = kit == null ? null : kit.getConversationService().getConversationList();
		if (conversations != null) {
			for (Conversation conversation : conversations) {
				YWMessage last = conversation.getLastMessage();
				text.append(conversation.getConversationId()).append(" (").append(conversation.getUnreadCount()).append(")");
				if (last != null)
					text.append(": ").append(last.getMessageBody().getContent());
				text.append('\n');
			}
		}
		view.setText(text);
		return view;
	}
}
