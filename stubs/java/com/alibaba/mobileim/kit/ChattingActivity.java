// Stand-in for the IM kit's chat screen (not in the tree): a plain screen that shows the
// conversation with one user through the tree's own conversation classes. As the kit's screen does,
// it opens (creates if needed) the conversation with that user and shows the title view of the
// chatting-title advice the app registered. Below the partner's id it lists the conversation's
// messages (its message list), and a text input with a send button sends a text message through the
// conversation's sender, as the tree's chat presenter does. While it shows, the conversation counts
// as read: the screen marks it read through the conversation service when it opens and when a
// message comes in.
package com.alibaba.mobileim.kit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWMessage;

import unnamed.Conversation;
import unnamed.BaseConversation;
import unnamed.IMSdkFacade;
import unnamed.MessageFactory;

public class ChattingActivity extends FragmentActivity {

	public static final String EXTRA_USER_ID = "extraUserId";
	public static final String EXTRA_APP_KEY = "extraAppKey";
	/** Tags of the message list, the text input and the send button. */
	public static final String TAG_MESSAGES = "messages";
	public static final String TAG_INPUT = "input";
	public static final String TAG_SEND = "send";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChattingFragment()).commit();
		}
	}

	/** The chat: the advice's title view over the partner's id, the messages, an input and a send button. */
	public static class ChattingFragment extends Fragment {

		private Conversation conversation;
		private YWIMKit kit;
		private LinearLayout messageViews;

		/** Lists the messages again whenever the conversation's messages change. */
		private final IYWMessageListener messageListener = new IYWMessageListener() {
			public void onItemUpdated() {
				showMessagesOnMainThread();
			}

			public void onItemComing() {
				showMessagesOnMainThread();
			}

			public void onInputStatus(byte status) {
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Intent intent = getActivity().getIntent();
			String userId = intent.getStringExtra(EXTRA_USER_ID);
			LinearLayout layout = new LinearLayout(inflater.getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			kit = IMSdkFacade.getIMKit();
			conversation = kit == null || userId == null ? null
					: kit.getConversationService().getConversationCreater().createConversation(userId);
			Object advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
			if (conversation != null && advice instanceof CustomChattingTitleAdvice
					&& !((CustomChattingTitleAdvice) advice).needHideTitleView(this, conversation)) {
				View title = ((CustomChattingTitleAdvice) advice).getCustomTitleView(this, inflater.getContext(), inflater, conversation);
				if (title != null)
					layout.addView(title);
			}
			TextView view = new TextView(inflater.getContext());
			view.setText(userId == null ? "" : userId);
			layout.addView(view);
			messageViews = new LinearLayout(inflater.getContext());
			messageViews.setOrientation(LinearLayout.VERTICAL);
			messageViews.setTag(TAG_MESSAGES);
			layout.addView(messageViews);
			final EditText input = new EditText(inflater.getContext());
			input.setTag(TAG_INPUT);
			layout.addView(input);
			Button send = new Button(inflater.getContext());
			send.setTag(TAG_SEND);
			send.setText("发送");
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = input.getText().toString();
					if (text.trim().length() == 0 || !(conversation instanceof BaseConversation))
						return;
					((BaseConversation) conversation).getMessageUpdater().send(MessageFactory.createTextMessage(text), 120L, null);
					input.setText("");
				}
			});
			layout.addView(send);
			if (conversation instanceof BaseConversation)
				((BaseConversation) conversation).addMessageListener(messageListener);
			showMessages();
			return layout;
		}

		@Override
		public void onDestroyView() {
			if (conversation instanceof BaseConversation)
				((BaseConversation) conversation).removeMessageListener(messageListener);
			super.onDestroyView();
		}

		private void showMessagesOnMainThread() {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				showMessages();
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						showMessages();
					}
				});
			}
		}

		/** One line a message of the conversation's message list, oldest first. */
		private void showMessages() {
			if (messageViews == null || conversation == null || conversation.getMessageService() == null)
				return;
			kit.getConversationService().markReaded(conversation);
			messageViews.removeAllViews();
			for (YWMessage message : conversation.getMessageService().darkness()) {
				TextView line = new TextView(messageViews.getContext());
				line.setText(message.getMessageBody() == null ? "" : message.getMessageBody().getContent());
				messageViews.addView(line);
			}
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			final Intent intent = getActivity().getIntent();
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
