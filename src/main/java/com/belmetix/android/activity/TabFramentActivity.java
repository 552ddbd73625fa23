/*
 * Runs the main screen: four tab buttons switch fragment stacks, and a collapsible panel opens the
 * user's own screens, sending anyone not logged in to LoginPhoneActivity. showTab builds each
 * tab's TabFragmentManager on first use and publishes the showing one through the static
 * currentTabFragManager, which onKeyDown reads. Two broadcast receivers, onResume and login
 * success all end in showBadges, which adds the chat unread count to the SysMsgDao count. Server
 * calls run on TaskExecutor. The message count comes back through handler to open
 * UserMsgHomeActivity, while syncBaseData rewrites the dictionary tables without touching the UI.
 */
package com.belmetix.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseFragmentActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BasicInformationInfo;
import com.belmetix.android.bean.MsgCountInfo;
import com.belmetix.android.fragment.CompListFragment;
import com.belmetix.android.fragment.HRListFragment;
import com.belmetix.android.fragment.JobListFragment;
import com.belmetix.android.fragment.PerListFragment;
import com.belmetix.android.fragment.base.BaseFragment;

import unnamed.CategoryDao;
import unnamed.EducationDao;
import unnamed.IMSdkFacade;
import unnamed.JobTypeDao;
import unnamed.LocationDao;
import unnamed.SalaryDao;
import unnamed.ServerApi;
import unnamed.SysMsgDao;
import unnamed.TabFragmentManager;
import unnamed.TaskExecutor;
import unnamed.WordDataLoader;
import unnamed.WorkYearLoader;

/**
 * 主界面：职位、企业、HR、人物四个标签页，以及"我的"入口（个人主页、消息、收藏、简历、设置）。
 * Each tab keeps its own stack of fragments in R.id.tabs_contents; the showing tab's stack is
 * currentTabFragManager. On start the dictionaries are synced from the server into the local
 * database.
 */
public class TabFramentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** The fragment manager of the tab pages, shared with BaseFragment */
	public static FragmentManager SysManager;
	/** The stack of the tab that is showing */
	public static TabFragmentManager currentTabFragManager;

	/**
	 * The what code handler checks; any other message is ignored.
	 */
	private static final int MSG_COUNT_READY = 1;

	/**
	 * One slot per tab, indexed 0 job, 1 comp, 2 HR, 3 per, in the same order as tabViews and
	 * newTabPage; a slot stays null until its tab is first shown.
	 */
	private final TabFragmentManager[] tabManagers = new TabFragmentManager[4];
	private TextView[] tabViews;
	private TextView tabMine;
	private TextView mineMsg;
	private View mineMenu;
	/**
	 * -1 tells showTab there is nothing to hide on its first call.
	 */
	private int currentTab = -1;
	/** Unread chat messages, from the last unread_msg_flag broadcast or the chat kit on resume */
	private int unreadChatCount;

	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the count rather than adding to it; a broadcast without the extra resets it
			// to 0.
			unreadChatCount = intent.getIntExtra("unReadMsgCount", 0);
			showBadges();
		}
	};

	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Carries no count itself; showBadges rereads the system-message total from SysMsgDao.
			showBadges();
		}
	};

	/**
	 * Built with the no-argument constructor on the UI thread, so handleMessage runs there even
	 * though the message is sent from a TaskExecutor thread; this is what lets it start an
	 * activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COUNT_READY) {
				MsgCountInfo info = (MsgCountInfo) msg.obj;
				Intent intent = new Intent(context, UserMsgHomeActivity.class);
				// A failed or null reply still opens the message screen, only without
				// MSG_COUNT_DATA; SYS_MSG_COUNT is always added, as a string.
				if (info != null && "0".equals(info.getResultCode())) {
					intent.putExtra("MSG_COUNT_DATA", info.getData());
				}
				intent.putExtra("SYS_MSG_COUNT", String.valueOf(new SysMsgDao(context).getUnreadCount()));
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		}
	};

	@Override
	protected void initControl() {
		// showBadges and showTab use the views found here, so this must run before initData and
		// initView.
		setContentView(R.layout.activity_tabs);
		SysManager = getSupportFragmentManager();
		tabViews = new TextView[] { (TextView) findViewById(R.id.tab_job), (TextView) findViewById(R.id.tab_comp),
				(TextView) findViewById(R.id.tab_hr), (TextView) findViewById(R.id.tab_per) };
		tabMine = (TextView) findViewById(R.id.tab_mine);
		mineMsg = (TextView) findViewById(R.id.tv_mine_msg);
		mineMenu = findViewById(R.id.ll_mine_menu);
	}

	@Override
	protected void initView() {
		showTab(0);
	}

	@Override
	protected void initData() {
		// The badges read the local database first, so it is created here before the sync's
		// thread writes to it.
		showBadges();
		syncBaseData();
	}

	@Override
	protected void setListener() {
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		tabMine.setOnClickListener(this);
		findViewById(R.id.tv_mine_home).setOnClickListener(this);
		mineMsg.setOnClickListener(this);
		findViewById(R.id.tv_mine_focus).setOnClickListener(this);
		findViewById(R.id.tv_mine_resume).setOnClickListener(this);
		findViewById(R.id.tv_mine_set).setOnClickListener(this);
		registerReceiver(unreadReceiver, new IntentFilter("com.belmetix.unread_msg_flag"));
		registerReceiver(pushReceiver, new IntentFilter("com.belmetix.push_msg_come"));
	}

	@Override
	protected void didLoginSuccess() {
		showBadges();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Conversations read meanwhile count no more.
		unreadChatCount = ((YWIMKit) IMSdkFacade.getIMKit()).getUnreadCount();
		showBadges();
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on setListener having run.
		unregisterReceiver(unreadReceiver);
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_job:
			showTab(0);
			break;
		case R.id.tab_comp:
			showTab(1);
			break;
		case R.id.tab_hr:
			showTab(2);
			break;
		case R.id.tab_per:
			showTab(3);
			break;
		case R.id.tab_mine:
			mineMenu.setVisibility(mineMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.tv_mine_home:
			openMine(UserHomeActivity.class);
			break;
		case R.id.tv_mine_msg:
			// needLogin has already opened the login screen, and the panel is left open.
			if (needLogin()) {
				break;
			}
			mineMenu.setVisibility(View.GONE);
			// The user id is read on the UI thread before the task starts; the background thread
			// only calls the server and posts the result to handler.
			final String userId = ThisApp.instance.getUserData().getUserId();
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					MsgCountInfo info = ServerApi.getInstance().getMessageCount(userId);
					handler.obtainMessage(MSG_COUNT_READY, info).sendToTarget();
				}
			});
			break;
		case R.id.tv_mine_focus:
			openMine(UserFocusActivity.class);
			break;
		case R.id.tv_mine_resume:
			openMine(UserResumeSetActivity.class);
			break;
		case R.id.tv_mine_set:
			// Settings skips needLogin, so it opens whether or not anyone is logged in.
			mineMenu.setVisibility(View.GONE);
			startActivity(new Intent(context, SysSetHomeActivity.class));
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		default:
			break;
		}
	}

	/**
	 * Back closes the "mine" panel or an open job filter panel first, then leaves the app and
	 * tells every screen to close.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mineMenu.getVisibility() == View.VISIBLE) {
				mineMenu.setVisibility(View.GONE);
				return true;
			}
			// currentTabFragManager is null until showTab has run once.
			BaseFragment top = currentTabFragManager.peek();
			if (top instanceof JobListFragment && ((JobListFragment) top).isShowPopupWindow()) {
				((JobListFragment) top).closePopupWindow();
				return true;
			}
			// Back is always consumed, so the default handling never finishes this activity;
			// leaving relies on the exit_app broadcast.
			sendBroadcast(new Intent("com.belmetix.exit_app"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Shows the top fragment of tab index, creating the tab's first page when it is first shown. */
	private void showTab(int index) {
		// Tapping the tab already showing does nothing, so its stack is left as it is.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = SysManager.beginTransaction();
		if (currentTab >= 0) {
			// The old tab's top fragment is hidden, not removed, so its state is kept for when the
			// tab returns.
			transaction.hide(tabManagers[currentTab].peek());
		}
		if (tabManagers[index] == null) {
			tabManagers[index] = new TabFragmentManager();
			// push takes the fragment and its own manager and returns the fragment, which is then
			// added to the container.
			transaction.add(R.id.tabs_contents, tabManagers[index].push(newTabPage(index), tabManagers[index]));
		} else {
			transaction.show(tabManagers[index].peek());
		}
		transaction.commit();
		// Example: showTab(2) highlights tab_hr and gives tabs 0, 1 and 3 the common color.
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.highlight_text_color : R.color.common_text_color));
		}
		currentTab = index;
		currentTabFragManager = tabManagers[index];
	}

	private BaseFragment newTabPage(int index) {
		switch (index) {
		case 0:
			return new JobListFragment();
		case 1:
			return new CompListFragment();
		case 2:
			return new HRListFragment();
		default:
			// Any index other than 0, 1 or 2 yields PerListFragment.
			return new PerListFragment();
		}
	}

	/** Opens one of the user's own screens, or the login screen when nobody is logged in. */
	private void openMine(Class<?> screen) {
		if (needLogin()) {
			return;
		}
		mineMenu.setVisibility(View.GONE);
		startActivity(new Intent(context, screen));
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	private boolean needLogin() {
		// A non-null getUserData counts as logged in. Otherwise the login screen opens and the
		// caller must stop.
		if (ThisApp.instance.getUserData() != null) {
			return false;
		}
		startActivity(new Intent(context, LoginPhoneActivity.class));
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		return true;
	}

	/** The "mine" tab counts unread chat and system messages. */
	private void showBadges() {
		// Example: 3 unread chats plus 2 unread system messages show 我的(5) and 消息(5); a sum of 0
		// or less shows the bare labels.
		int unread = unreadChatCount + new SysMsgDao(context).getUnreadCount();
		tabMine.setText(unread > 0 ? "我的(" + unread + ")" : "我的");
		mineMsg.setText(unread > 0 ? "消息(" + unread + ")" : "消息");
	}

	/** Fetches the dictionaries and replaces the local copies the pickers and filters read. */
	private void syncBaseData() {
		// The task holds the application context rather than the activity, so it does not keep a
		// finished activity alive.
		final Context appContext = getApplicationContext();
		final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// With nobody logged in the request sends "xx" as the user id. The device id falls back to
		// "xx" the same way, and three further arguments are always "xx".
		final String userId = ThisApp.instance.getUserData() == null ? "xx" : ThisApp.instance.getUserData().getUserId();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BasicInformationInfo info = ServerApi.getInstance().getBaseData(Build.VERSION.RELEASE, "android",
						deviceId == null ? "xx" : deviceId, "xx", "xx", "xx", userId);
				// A null reply, a result code other than "0" or a missing data block leaves every
				// local table as it was.
				if (info == null || !"0".equals(info.getResultCode()) || info.getData() == null) {
					return;
				}
				BasicInformationInfo.BasicInformationData data = info.getData();
				LocationDao locationDao = new LocationDao(appContext);
				// Each table is cleared and then refilled in two separate calls, one table after
				// another, so a reader in between can find it empty.
				locationDao.clearLocations();
				locationDao.saveLocations(data.getLocations());
				CategoryDao categoryDao = new CategoryDao(appContext);
				categoryDao.clearCategories();
				categoryDao.saveCategories(data.getCategories());
				SalaryDao salaryDao = new SalaryDao(appContext);
				salaryDao.clearSalaries();
				salaryDao.saveSalaries(data.getSalaries());
				JobTypeDao jobTypeDao = new JobTypeDao(appContext);
				jobTypeDao.clearJobTypes();
				jobTypeDao.saveJobTypes(data.getJobTypes());
				EducationDao educationDao = new EducationDao(appContext);
				educationDao.clearEducation();
				educationDao.saveEducation(data.getEducations());
				// Work years and words are saved without a clear call of their own.
				new WorkYearLoader(appContext).save(data.getWorkYears());
				new WordDataLoader(appContext).save(data.getWords());
			}
		});
	}
}
