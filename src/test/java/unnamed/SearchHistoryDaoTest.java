/*
 * Runs one shared scenario, checkHistory, against four history DAOs. Each DAO's save, list and
 * clear methods are passed as a Consumer, a Supplier and a Runnable, so one body covers them all.
 * Since the two DAO styles name their list method getHistory or queryHistory, the method
 * references absorb the difference.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four search histories: one row a name, newest first, at most 15, cleared on demand. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void checkHistory(Consumer<String> save, Supplier<List<String>> list, Runnable clear)
			throws InterruptedException {
		save.accept("java");
		Thread.sleep(1100); // dates are kept to the second
		save.accept("android");
		// The later save lists first.
		assertEquals(Arrays.asList("android", "java"), list.get());

		// The same pause gives the second save of java a later second than android, so it can move
		// to the top.
		Thread.sleep(1100);
		save.accept("java"); // saved again: moves to the top, no second row
		assertEquals(Arrays.asList("java", "android"), list.get());

		// Twenty new names plus the two already kept make 22 distinct entries; only 15 are listed.
		for (int i = 0; i < 20; i++) {
			save.accept("word" + i);
		}
		assertEquals(15, list.get().size());

		clear.run();
		assertEquals(0, list.get().size());
	}

	@Test
	public void jobHistory() throws Exception {
		final JobHistoryDao dao = new JobHistoryDao(context);
		checkHistory(dao::saveHistory, dao::getHistory, dao::clearHistory);
	}

	@Test
	public void hrHistory() throws Exception {
		final HtHistoryDao dao = new HtHistoryDao(context);
		checkHistory(dao::saveHistory, dao::queryHistory, dao::clearHistory);
	}

	@Test
	public void personHistory() throws Exception {
		final PersonalHistoryDao dao = new PersonalHistoryDao(context);
		checkHistory(dao::saveHistory, dao::getHistory, dao::clearHistory);
	}

	@Test
	public void companyHistory() throws Exception {
		final EnterpriseHistoryDao dao = new EnterpriseHistoryDao(context);
		checkHistory(dao::saveHistory, dao::queryHistory, dao::clearHistory);
	}
}
