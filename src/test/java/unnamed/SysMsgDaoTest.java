/*
 * Steps one SysMsgDao through save, markAllRead and delete, and checks the unread count and the
 * stored list after each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.belmetix.android.bean.SendMsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system-message store: saved unread, all marked read together, deleted by send id. */
@RunWith(RobolectricTestRunner.class)
public class SysMsgDaoTest {

	private static SendMsgInfo message(String id, String title) {
		SendMsgInfo msg = new SendMsgInfo();
		msg.setSendId(id);
		msg.setTitle(title);
		// The body is built from the id, so each row differs in send id, title and body.
		msg.setSendMessage("内容" + id);
		msg.setAfterOpen(1);
		return msg;
	}

	@Test
	public void saveMarkReadAndDelete() {
		SysMsgDao dao = new SysMsgDao(RuntimeEnvironment.getApplication());
		dao.saveMessage(message("m1", "系统通知"));
		dao.saveMessage(message("m2", "职位推荐"));
		assertEquals(2, dao.getUnreadCount());
		assertEquals(2, dao.getMessages().size());

		dao.markAllRead();
		assertEquals(0, dao.getUnreadCount());
		// A message saved after markAllRead counts as unread, so marking only affects rows already
		// stored.
		dao.saveMessage(message("m3", "新消息"));
		assertEquals(1, dao.getUnreadCount());

		dao.deleteMessage("m1");
		assertEquals(2, dao.getMessages().size());
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (SendMsgInfo left : dao.getMessages()) {
			ids.add(left.getSendId());
		}
		// A set is compared, so only which messages remain is tested, not their order.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("m2", "m3")), ids);
	}
}
