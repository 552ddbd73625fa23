// Stand-in for the IM kit's chat screen (not in the tree): a plain screen that shows the
// conversation with one user through the tree's own conversation classes. As the kit's screen does,
// it opens (creates if needed) the conversation with that user and shows the title view of the
// chatting-title advice the app registered.
package com.alibaba.mobileim.kit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.conversation.YWMessage;

import unnamed.Conversation;
import unnamed.IMSdkFacade;

public class ChattingActivity extends FragmentActivity {

	public static final String EXTRA_USER_ID = "extraUserId";
	public static final String EXTRA_APP_KEY = "extraAppKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChattingFragment()).commit();
		}
	}

	/** The chat: the advice's title view over the partner's id and the last message. */
	public static class ChattingFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Intent intent = getActivity().getIntent();
			String userId = intent.getStringExtra(EXTRA_USER_ID);
			LinearLayout layout = new LinearLayout(inflater.getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			YWIMKit kit = IMSdkFacade.getIMKit();
			Conversation conversation = kit == null || userId == null ? null
					: kit.getConversationService().getConversationCreater().createConversation(userId);
			Object advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
			if (conversation != null && advice instanceof CustomChattingTitleAdvice
					&& !((CustomChattingTitleAdvice) advice).needHideTitleView(this, conversation)) {
				View title = ((CustomChattingTitleAdvice) advice).getCustomTitleView(this, inflater.getContext(), inflater, conversation);
				if (title != null)
					layout.addView(title);
			}
			TextView view = new TextView(inflater.getContext());
			StringBuilder text = new StringBuilder(userId == null ? "" : userId);
			YWMessage last = conversation == null ? null : conversation.getLastMessage();
			if (last != null)
				text.append('\n').append(last.getMessageBody().getContent());
			view.setText(text);
			layout.addView(view);
			return layout;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			final Intent intent = getActivity().getIntent();
			final YWIMKit kit = IMSdkFacade.getIMKit();
			// A tap on the peer opens the profile screen the app registered for avatar clicks.
			getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent profile = kit == null ? null : kit.getContactService().getProfileIntent(
							intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_APP_KEY));
					if (profile != null)
						getActivity().startActivity(profile);
				}
			});
		}
	}
}
