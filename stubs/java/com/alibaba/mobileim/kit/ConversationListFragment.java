// Stand-in for the IM kit's conversation list (not in the tree): a plain list of the user's
// conversations, one row each with the partner, its unread count and its last message, read through
// the tree's own conversation classes and shown again when the list changes. A tap on a row of a
// one-to-one conversation opens the chat with that partner, as the kit's list does.
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWMessage;

import unnamed.Conversation;
import unnamed.ContactConversationTarget;
import unnamed.IMSdkFacade;

public class ConversationListFragment extends Fragment {

	private YWIMKit kit;
	private LinearLayout rows;

	private final IYWConversationListener listListener = new IYWConversationListener() {
		public void onItemUpdated() {
			showRows();
		}
	};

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
		rows = new LinearLayout(inflater.getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		kit = IMSdkFacade.getIMKit(getArguments().getString("userId"), getArguments().getString("appKey"));
		if (kit != null)
			kit.getConversationService().addConversationListener(listListener);
		showRows();
		return rows;
	}

	@Override
	public void onDestroyView() {
		if (kit != null)
			kit.getConversationService().removeConversationListener(listListener);
		super.onDestroyView();
	}

	private void showRows() {
		rows.removeAllViews();
		if (kit == null)
			return;
		for (Conversation conversation : kit.getConversationService().getConversationList()) {
			YWMessage last = conversation.getLastMessage();
			final IYWContact partner = conversation.getConversationTarget() instanceof ContactConversationTarget
					? ((ContactConversationTarget) conversation.getConversationTarget()).getContact() : null;
			TextView row = new TextView(rows.getContext());
			row.setText((partner == null ? conversation.getConversationId() : partner.getUserId()) + " ("
					+ conversation.getUnreadCount() + ")" + (last == null ? "" : ": " + last.getMessageBody().getContent()));
			if (partner != null) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(kit.getChattingActivityIntent(partner.getUserId()));
					}
				});
			}
			rows.addView(row);
		}
	}
}
