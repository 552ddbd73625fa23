/*
 * Builds an account with its own conversation manager and a conversation service bound to that
 * account, then registers a push listener. Two messages are fed straight into the manager as the
 * channel would hand them: one from a peer, and one the account itself sent from another device.
 * After the main looper is idled, only the peer's message has reached the listener and counts as
 * unread. The account's own message has become the conversation's last message. Marking the
 * conversation read brings the total to zero and leaves it as the only conversation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A message the channel pushes reaches the conversation service's push listeners and counts as
 * unread; the account's own message (sent from another device) joins the list but not the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationPushTest {

	/** The account, with its conversation manager and no contact manager behind it. */
	static class Account extends LoginAccount {
		/**
		 * getConversationManager always returns this one instance, so the pushes below go into the
		 * same manager the service reads.
		 */
		final ConversationManagerImpl conversations;

		Account(AccountSession session) {
			super(session);
			conversations = new ConversationManagerImpl(this, RuntimeEnvironment.getApplication(), null);
		}

		@Override
		public IConversationManager getConversationManager() {
			return conversations;
		}

		@Override
		public IContactManager getContactManager() {
			// Returns a new ContactManager on every call; none is kept.
			return new ContactManager();
		}
	}

	/** A message as the channel hands it over. */
	static class Pushed extends MessageItem implements IMsg {
		private final long id;
		private final String author;
		private final String text;

		Pushed(long id, String author, String text) {
			this.id = id;
			this.author = author;
			this.text = text;
		}

		public long getMsgId() { return id; }
		public int getSubType() { return 0; }
		/**
		 * Each time is a fixed base plus the id, so a higher id is always a later message.
		 */
		public long getTime() { return 1700000000L + id; }
		public String getAuthorId() { return author; }
		public String getAuthorName() { return author; }
		public String getContent() { return text; }
		/**
		 * No blob and no from value; the author serves as both the author id and the name.
		 */
		public byte[] getBlob() { return null; }
		public String getFrom() { return null; }
	}

	@Test
	public void pushedMessageReachesPushListenersAndCountsAsUnread() throws Exception {
		Account account = new Account(new AccountSession(new TestEgoAccount("cnhhupanme000001")));
		ConversationServiceImpl service = new ConversationServiceImpl();
		final List<YWMessage> heard = new ArrayList<YWMessage>();
		final List<IYWContact> senders = new ArrayList<IYWContact>();
		service.addPushListener(new IYWPushListener() {
			@Override
			public void onPushMessage(IYWContact contact, YWMessage message) {
				senders.add(contact);
				heard.add(message);
			}

			@Override
			public void onPushMessage(YWTribe tribe, YWMessage message) {
			}
		});
		// The listener is in place before the account is set and before any message is pushed.
		service.setAccount(account);

		List<MessageItem> fromPeer = new ArrayList<MessageItem>();
		fromPeer.add(new Pushed(1, "cnhhupanpeer0001", "你好"));
		account.conversations.onPushMessage("cnhhupanpeer0001", fromPeer, true);
		account.conversations.onPushSyncContactMsg("cnhhupanpeer0001", new Pushed(2, "cnhhupanme000001", "在的"), true);
		// Idling the main looper runs the work both pushes posted there before the checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, heard.size());
		assertEquals("你好", heard.get(0).getMessageBody().getContent());
		// The contact given to the listener has the conversation id without its leading cnhhupan,
		// so its user id is peer0001.
		assertEquals("peer0001", senders.get(0).getUserId());
		// Only the peer's message counts: the total is 1, and the conversation's own count is also
		// 1, although the account's message came later and is the last one.
		assertEquals(1, service.getAllUnreadCount());
		Conversation conversation = service.getConversationByConversationId("cnhhupanpeer0001");
		assertEquals(1, conversation.getUnreadCount());
		assertEquals("在的", conversation.getLastMessage().getMessageBody().getContent());

		service.markReaded(conversation);
		assertEquals(0, service.getAllUnreadCount());
		// After marking read, the list holds exactly this conversation, the same instance looked
		// up above.
		assertEquals(Collections.singletonList(conversation), service.getConversationList());
	}
}
