/*
 * Shows a job list that is filtered and paged, with pull-to-refresh, and a row of four filter tabs
 * (category, location, salary, work years). Each tab opens or closes its own child fragment inside
 * the select_contents container. Choosing a value in one of them updates the matching filter field
 * and starts a refresh. Every refresh calls getJobInfo, which runs the server request on a
 * background task and stores the result in jobInfo. It then sends INIT_DATA to the main-thread
 * handler, which fills the adapter and sets whether the list can still load more. A broadcast
 * receiver, registered in initView and unregistered in onDestroy, lets other screens close every
 * open filter panel.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.JobListFocusActivity;
import com.belmetix.android.activity.JobSearchActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.adapter.PositionAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.LocationData;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomAlertDialog;
import unnamed.DensityUtil;
import unnamed.ImageLoaderHelper;
import unnamed.LocationDao;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TwoValueCallback;

public class JobListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Message code sent by the background request and read in handleMessage once jobInfo holds a
	 * fresh response.
	 */
	private static final int INIT_DATA = 2;
	// 标题
	private LinearLayout ll_right, ll_left;
	private ImageView iv_search;
	private PullToRefreshListView listView;
	private JobFragment jobFragment;
	private CityFragment cityFragment;
	private SalaryFragment salaryFragment;
	private WorkYearFragment workYearFragment;
	private PositionAdapter adapter;

	private Resources resources;
	private TextView tv_left, title, tv_category, tv_loction, tv_salary, tv_workyears;
	/**
	 * Holds the current page number; a pull from the top sets it back to 1, and a pull from the
	 * bottom adds one before each request.
	 */
	private PageInfo page = new PageInfo();
	/**
	 * Written on the background thread in getJobInfo and read on the main thread in handleMessage,
	 * so it always holds the most recent response, or null if the call gave none.
	 */
	private JobInfo jobInfo;

	private ImageView iv_category, iv_loction, iv_salary, iv_workyears;

	private String userId = "xx";
	private String jobCategoryId = "xx";
	private String locationId = "xx";
	/**
	 * Parent of the chosen location, found in the location database. It is passed to cityFragment
	 * when that panel is shown again.
	 */
	private String superLocationId = "xx";
	private String salaryId = "xx";
	private String workYearId = "xx";
	private String searchStr = "xx";
	/**
	 * Sent with every request: reset to "xx" on a pull from the top, and set to the first row's
	 * add time when loading more.
	 */
	private String lastTime = "xx";
	private String enterpriseId = "xx";
	private String hrId = "xx";
	private BroadcastReceiver hideAllFragmentReceiver;

	/**
	 * Non-null only while the "no more data" footer is attached to the inner ListView. Both
	 * refresh branches remove it and clear the field before reloading.
	 */
	private View NoMoreDataView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_position, container, false);
	}

	@Override
	protected void initControl() {
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		title = (TextView) findViewById(R.id.title);
		iv_search = (ImageView) findViewById(R.id.iv_right);
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		tv_category = (TextView) findViewById(R.id.tv_category);
		iv_category = (ImageView) findViewById(R.id.iv_category);
		tv_loction = (TextView) findViewById(R.id.tv_loction);
		iv_loction = (ImageView) findViewById(R.id.iv_loction);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		iv_salary = (ImageView) findViewById(R.id.iv_salary);
		tv_workyears = (TextView) findViewById(R.id.tv_workyears);
		iv_workyears = (ImageView) findViewById(R.id.iv_workyears);
		empty = (TextView) findViewById(R.id.empty);
	}

	/**
	 * Empty view for the list; its message is first set after a response has been handled.
	 */
	private TextView empty;

	@Override
	protected void initView() {
		resources = getResources();
		title.setText(resources.getString(R.string.tab_position_title));
		tv_left.setText("职位定制");
		iv_search.setImageResource(R.drawable.search);
		// initFragment must run before the receiver and setListener can be used, because
		// hideAllFragment and the tab clicks use the four child fragments it creates.
		listView.setEmptyView(empty);
		initFragment();

		hideAllFragmentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				hideAllFragment();
			}
		};
		// Registered on context here and removed in onDestroy. The two calls must stay paired, or
		// the receiver leaks or unregistering throws.
		registerHideAllFragmentReceiver();

	}

	private void registerHideAllFragmentReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("internet.hide.all.select.fragment.action");
		context.registerReceiver(hideAllFragmentReceiver, filter);
	}

	private void unRegisterHideAllFragmentReceiver() {
		context.unregisterReceiver(hideAllFragmentReceiver);
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		tv_category.setOnClickListener(this);
		tv_loction.setOnClickListener(this);
		tv_salary.setOnClickListener(this);
		tv_workyears.setOnClickListener(this);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getImageLoader(), false, true));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one for the pull-to-refresh header. With 10 rows,
				// positions 1 to 10 map to indices 0 to 9, and a click at position 12 is ignored
				// here.
				if (adapter.getDataList().size() + 2 == position) {
					return;
				}
				JobDataInfo data = adapter.getDataList().get(position - 1);
				Intent intent = new Intent(context, JobDetailActivity.class);
				intent.putExtra("JOB_ID", data.getJobId());
				intent.putExtra("JOB_NAME", data.getJobName());
				intent.putExtra("EN_LOGO", data.getEnterpriseLogo());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);

			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top, and the else branch (a refresh started in code with
				// setRefreshing), both reload page 1. A pull from the bottom asks for the next
				// page.
				if (listView.isHeaderShown()) {
					// 执行下拉刷新操作
					if (NoMoreDataView != null) {
						((ListView) listView.getRefreshableView()).removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}

					lastTime = "xx";
					page.setPageNo(1);
					// The user id is read again on each refresh, so logging in or out after the
					// fragment loads changes the next request.
					if (ThisApp.instance.getUserData() != null) {
						userId = ThisApp.instance.getUserData().getUserId();
					} else {
						userId = "xx";
					}
					getJobInfo(userId, jobCategoryId, locationId, salaryId, workYearId, page.getPageNo() + "", lastTime,
							searchStr, enterpriseId, hrId);

				} else if (listView.isFooterShown()) {
					// 执行加载更多操作
					page.setPageNo(page.getPageNo() + 1);
					// Loading more uses the add time of the current first row, so adapter must
					// already hold at least one row when the bottom pull is shown.
					lastTime = adapter.getDataList().get(0).getAddTime();
					if (ThisApp.instance.getUserData() != null) {
						userId = ThisApp.instance.getUserData().getUserId();
					} else {
						userId = "xx";
					}
					getJobInfo(userId, jobCategoryId, locationId, salaryId, workYearId, page.getPageNo() + "", lastTime,
							searchStr, enterpriseId, hrId);
				} else {
					if (NoMoreDataView != null) {
						((ListView) listView.getRefreshableView()).removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					lastTime = "xx";
					page.setPageNo(1);
					if (ThisApp.instance.getUserData() != null) {
						userId = ThisApp.instance.getUserData().getUserId();
					} else {
						userId = "xx";
					}
					getJobInfo(userId, jobCategoryId, locationId, salaryId, workYearId, page.getPageNo() + "", lastTime,
							searchStr, enterpriseId, hrId);
				}
			}
		});

	}

	/**
	 * Replaces the whole data list instead of appending to it, so each response, even for page N,
	 * is shown as the complete list.
	 */
	public void setAdapter(List<JobDataInfo> list) {
		if (adapter == null) {
			adapter = new PositionAdapter(list, context);
			listView.setAdapter(adapter);
		} else {
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}

	Handler refreshHandler = new Handler();

	/**
	 * Checks every 100 ms whether the list can start an automatic refresh. Once it can, it starts
	 * one, which calls the refresh listener and the first request.
	 */
	Runnable refreshaRunnable = new Runnable() {
		@Override
		public void run() {
			if (listView.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				listView.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// Stops the spinner first, so it ends whatever the response holds.
				listView.onRefreshComplete();
				if (jobInfo != null) {
					// Only a result code of "0" fills the list. Any other code shows an empty
					// list, and a null response keeps the current rows; in both cases only pulling
					// from the top is allowed.
					if ("0".equals(jobInfo.getResultCode())) {
						setAdapter(jobInfo.getData());

						// With N as getCurrentCount, if the returned list holds at least pageNo ×
						// N rows, another page may exist. For example, with N = 10 on page 2, 20
						// rows allow both pulls, but 15 rows add the "no more data" footer and
						// allow only pulls from the top.
						if (jobInfo.getData().size() >= page.getPageNo() * page.getCurrentCount()) {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							((ListView) listView.getRefreshableView()).addFooterView(NoMoreDataView);
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						setAdapter(new ArrayList<JobDataInfo>());
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Set here and not in initView, so the empty view shows no "nothing found" text
				// before the first response.
				empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "职位"));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
		} else {
			userId = "xx";
		}

		refreshHandler.postDelayed(refreshaRunnable, 100);
	}

	/**
	 * The request runs on TaskExecutor, and the result comes back through handler. The
	 * synchronized modifier only covers handing off the task, not the network call or writing
	 * jobInfo.
	 */
	private synchronized void getJobInfo(final String userId, final String jobCategoryId, final String locationId,
			final String salaryId, final String workYearId, final String pageNo, final String lastTime,
			final String searchStr, final String enterpriseId, final String hrId) {

		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				jobInfo = ServerApi.createInstance().getJobListPost(userId, jobCategoryId, locationId, salaryId,
						workYearId, pageNo, lastTime, searchStr, enterpriseId, hrId);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	/**
	 * Works as a toggle. If the category panel is open, it is closed and all tabs are reset.
	 * Otherwise any other open panel is hidden in the same transaction, then this panel is shown
	 * or added, and its tab is highlighted.
	 */
	public void showCategoryDialog() {
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();

		if (jobFragment.isVisible()) {
			fragmentTransaction.hide(jobFragment);
			fragmentTransaction.commit();
			initSelectView();
		} else {

			if (cityFragment.isVisible()) {
				fragmentTransaction.hide(cityFragment);
				initSelectView();
			}
			if (salaryFragment.isVisible()) {
				fragmentTransaction.hide(salaryFragment);
				initSelectView();
			}

			if (workYearFragment.isVisible()) {
				fragmentTransaction.hide(workYearFragment);
				initSelectView();
			}

			if (jobFragment.isAdded()) {
				fragmentTransaction.show(jobFragment);
			} else {
				fragmentTransaction.add(R.id.select_contents, jobFragment);
			}
			fragmentTransaction.commit();
			tv_category.setTextColor(Color.rgb(254, 99, 96));
			iv_category.setImageResource(R.drawable.select_on);
		}

	}

	/**
	 * Same toggle as the category panel. Before the location panel is shown again, it is given
	 * superLocationId, so the panel reopens at the parent of the current location.
	 */
	public void showLoctionDialog() {
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		if (cityFragment.isVisible()) {
			fragmentTransaction.hide(cityFragment);
			fragmentTransaction.commit();
			initSelectView();
		} else {
			if (jobFragment.isVisible()) {
				fragmentTransaction.hide(jobFragment);
				initSelectView();
			}
			if (salaryFragment.isVisible()) {
				fragmentTransaction.hide(salaryFragment);
				initSelectView();
			}
			if (workYearFragment.isVisible()) {
				fragmentTransaction.hide(workYearFragment);
				initSelectView();
			}
			if (cityFragment.isAdded()) {
				cityFragment.setSelectCountryId(superLocationId);
				fragmentTransaction.show(cityFragment);
			} else {
				fragmentTransaction.add(R.id.select_contents, cityFragment);
			}
			fragmentTransaction.commit();
			tv_loction.setTextColor(Color.rgb(254, 99, 96));
			iv_loction.setImageResource(R.drawable.select_on);
		}

	}

	/**
	 * Same toggle. The salary panel is given the current salaryId before it is shown again, so the
	 * current selection stays marked.
	 */
	public void showSalaryDialog() {
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		if (salaryFragment.isVisible()) {
			fragmentTransaction.hide(salaryFragment);
			fragmentTransaction.commit();
			initSelectView();
		} else {
			if (jobFragment.isVisible()) {
				fragmentTransaction.hide(jobFragment);
				initSelectView();
			}
			if (cityFragment.isVisible()) {
				fragmentTransaction.hide(cityFragment);
				initSelectView();
			}

			if (workYearFragment.isVisible()) {
				fragmentTransaction.hide(workYearFragment);
				initSelectView();
			}
			if (salaryFragment.isAdded()) {
				salaryFragment.setSelectId(salaryId);
				fragmentTransaction.show(salaryFragment);
			} else {
				fragmentTransaction.add(R.id.select_contents, salaryFragment);
			}
			fragmentTransaction.commit();
			tv_salary.setTextColor(Color.rgb(254, 99, 96));
			iv_salary.setImageResource(R.drawable.select_on);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null checks skip this until initControl and initFragment have run, because the
		// visibility hint can arrive before the views exist.
		if (isVisibleToUser && jobFragment != null && tv_category != null) {
			hideAllFragment();
		}
	}

	/**
	 * Same toggle. The work-years panel is given workYearId before it is shown again.
	 */
	public void showWorkyearsDialog() {

		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		if (workYearFragment.isVisible()) {
			fragmentTransaction.hide(workYearFragment);
			fragmentTransaction.commit();
			initSelectView();
		} else {
			if (jobFragment.isVisible()) {
				fragmentTransaction.hide(jobFragment);
				initSelectView();
			}
			if (cityFragment.isVisible()) {
				fragmentTransaction.hide(cityFragment);
				initSelectView();
			}

			if (salaryFragment.isVisible()) {
				fragmentTransaction.hide(salaryFragment);
				initSelectView();
			}
			if (workYearFragment.isAdded()) {
				workYearFragment.setSelectId(workYearId);
				fragmentTransaction.show(workYearFragment);
			} else {
				fragmentTransaction.add(R.id.select_contents, workYearFragment);
			}
			fragmentTransaction.commit();
			tv_workyears.setTextColor(Color.rgb(254, 99, 96));
			iv_workyears.setImageResource(R.drawable.select_on);
		}

	}

	/**
	 * Puts all four tabs back in the idle state (gray text and select_off icon). The show methods
	 * then highlight one tab in rgb(254, 99, 96).
	 */
	public void initSelectView() {
		tv_category.setTextColor(Color.rgb(51, 51, 51));
		tv_loction.setTextColor(Color.rgb(51, 51, 51));
		tv_salary.setTextColor(Color.rgb(51, 51, 51));
		tv_workyears.setTextColor(Color.rgb(51, 51, 51));

		iv_category.setImageResource(R.drawable.select_off);
		iv_loction.setImageResource(R.drawable.select_off);
		iv_salary.setImageResource(R.drawable.select_off);
		iv_workyears.setImageResource(R.drawable.select_off);
	}

	/**
	 * Resets the tab styles first, then hides every visible panel in a single transaction.
	 */
	public void hideAllFragment() {
		initSelectView();
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		if (jobFragment.isVisible()) {
			fragmentTransaction.hide(jobFragment);
		}

		if (cityFragment.isVisible()) {
			fragmentTransaction.hide(cityFragment);
		}

		if (salaryFragment.isVisible()) {
			fragmentTransaction.hide(salaryFragment);
		}

		if (workYearFragment.isVisible()) {
			fragmentTransaction.hide(workYearFragment);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Each panel reports a selection as an id and a label. The value "xx" puts the tab text back
	 * to its default string; any other value shows the label. After a selection, the list
	 * refreshes with the new filter and all panels close.
	 */
	public void initFragment() {
		jobFragment = new JobFragment();
		cityFragment = new CityFragment();
		salaryFragment = new SalaryFragment();
		workYearFragment = new WorkYearFragment();

		jobFragment.setmPopupClickdListener(new TwoValueCallback() {

			@Override
			public void onSelected(String value1, String value2) {
				jobCategoryId = value1;
				if ("xx".equals(jobCategoryId)) {
					tv_category.setText(context.getResources().getString(R.string.tab_position_category));
				} else {
					tv_category.setText(value2);
				}
				listView.setRefreshing(true);
				hideAllFragment();
			}
		});

		cityFragment.setmPopupClickdListener(new TwoValueCallback() {

			@Override
			public void onSelected(String value1, String value2) {
				LocationDao locationDao;
				LocationData location;
				locationId = value1;
				// Choosing "xx" also clears superLocationId. For any other id, the parent is
				// looked up, and if no row is found the previous parent is kept.
				if ("xx".equals(locationId)) {
					superLocationId = "xx";
					tv_loction.setText(context.getResources().getString(R.string.tab_position_loction));
				} else {
					tv_loction.setText(value2);
					locationDao = new LocationDao(context);
					location = locationDao.getLocationById(value1);
					if (location != null) {
						superLocationId = location.getSuperLocationId();
					}
				}
				listView.setRefreshing(true);
				hideAllFragment();
			}
		});

		salaryFragment.setmPopupClickdListener(new TwoValueCallback() {

			@Override
			public void onSelected(String value1, String value2) {
				salaryId = value1;
				if ("xx".equals(salaryId)) {
					tv_salary.setText(context.getResources().getString(R.string.tab_position_salary));
				} else {

					tv_salary.setText(value2);
				}
				listView.setRefreshing(true);
				hideAllFragment();
			}
		});

		workYearFragment.setmPopupClickdListener(new TwoValueCallback() {

			@Override
			public void onSelected(String value1, String value2) {
				workYearId = value1;
				if ("xx".equals(workYearId)) {
					tv_workyears.setText(context.getResources().getString(R.string.tab_position_workyears));
				} else {
					tv_workyears.setText(value2);
				}
				listView.setRefreshing(true);
				hideAllFragment();
			}
		});
	}

	/**
	 * True while any filter panel is visible. The host can check this before deciding what a back
	 * action should do.
	 */
	public boolean isShowPopupWindow() {
		return jobFragment.isVisible() || cityFragment.isVisible() || salaryFragment.isVisible()
				|| workYearFragment.isVisible();

	}

	public void closePopupWindow() {
		hideAllFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening the custom job list needs a logged-in user. Without user data, a dialog is shown
		// whose positive button opens the phone login screen.
		case R.id.ll_left:
			// 跳转职位定制
			if (ThisApp.instance.getUserData() == null) {
				new CustomAlertDialog(context).build()
						.setTitle("提示")
						.setMessage("亲，你还没有登录，快去登录吧！")
						.setSize(DensityUtil.dp2px(context, 250.0F), DensityUtil.dp2px(context, 150.0F))
						.setPositiveButton("马上去", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(context, LoginPhoneActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
							}
						}).show();
			} else {
				startActivity(new Intent(context, JobListFocusActivity.class));
				getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
			break;
		case R.id.ll_right:
			// 跳转搜索
			startActivity(new Intent(context, JobSearchActivity.class));
			getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.tv_salary:
			// 薪资待遇
			showSalaryDialog();
			break;
		case R.id.tv_workyears:
			// 工作经验
			showWorkyearsDialog();
			break;
		case R.id.tv_loction:
			// 工作地点
			showLoctionDialog();
			break;
		case R.id.tv_category:
			// 职位类别
			showCategoryDialog();
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterHideAllFragmentReceiver();
	}
}
