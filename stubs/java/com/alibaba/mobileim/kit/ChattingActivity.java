// Stand-in for the IM kit's chat screen (not in the tree): a plain screen that shows the
// conversation with one user through the tree's own conversation classes.
package com.alibaba.mobileim.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;

import unnamed.Conversation;
import unnamed.IMSdkFacade;

public class ChattingActivity extends Activity {

	public static final String EXTRA_USER_ID = "extraUserId";
	public static final String EXTRA_APP_KEY = "extraAppKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String userId = getIntent().getStringExtra(EXTRA_USER_ID);
		final String appKey = getIntent().getStringExtra(EXTRA_APP_KEY);
		TextView view = new TextView(this);
		StringBuilder text = new StringBuilder(userId == null ? "" : userId);
		final YWIMKit kit = IMSdkFacade.getIMKit();
		Conversation conversation = kit == null ? null : kit.getConversationService().getConversationByUserId(userId);
		if (conversation != null) {
			YWMessage last = conversation.getLastMessage();
			if (last != null)
				text.append('\n').append(last.getMessageBody().getContent());
		}
		view.setText(text);
		// A tap on the peer opens the profile screen the app registered for avatar clicks.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent profile = kit == null ? null : kit.getContactService().getProfileIntent(userId, appKey);
				if (profile != null)
					startActivity(profile);
			}
		});
		setContentView(view);
	}
}
