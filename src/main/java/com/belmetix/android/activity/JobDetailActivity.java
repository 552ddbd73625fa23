/*
 * Shows one job posting and lets the user favorite or unfavorite it, send an interest note, submit
 * a micro-resume, open the HR profile, or share it. Each network call runs on a TaskExecutor
 * thread, stores its response in a field such as jobDetailInfo, focusInfo, baseInfo or resumeInfo,
 * then posts a message code. The main-thread handler reads that field and updates the views.
 * Loading starts in initData from the JOB_ID extra and ends in setJobDetailData, which records
 * jobFlag, interestedFlag, HR_ID and HR_NAME for later clicks. Resume submission is two chained
 * requests: the resume id is fetched first, then the resume is sent with it.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.JobDetailData;
import com.belmetix.android.bean.JobDetailInfo;
import com.belmetix.android.bean.JobDetailTagData;
import com.belmetix.android.bean.ResumeInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.widget.InterestedPopupwindowDialog;
import com.belmetix.android.widget.InterestedPopupwindowDialog.InterestedPopupwindowDialogDelegate;
import com.belmetix.android.widget.Tag;
import com.belmetix.android.widget.TagListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CustomAlertDialog;
import unnamed.DateFormatUtils;
import unnamed.DensityUtil;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.ShareActionListener;
import unnamed.ShareDialog;
import unnamed.ShareSender;
import unnamed.StatusToast;
import unnamed.StringSelectListener;
import unnamed.TaskExecutor;
import unnamed.TextToast;

/**
 * Implements PlatformActionListener so ShareSDK reports share outcomes here, and
 * InterestedPopupwindowDialogDelegate so the interest dialog can ask for the keyboard to be
 * hidden.
 */
public class JobDetailActivity extends BaseActivity implements OnClickListener,PlatformActionListener,InterestedPopupwindowDialogDelegate{
	private LinearLayout ll_hr_detail,top_progress,ll_left,ll_right,ll_send_resume,ll_interested,ll_focus_job,ll_hr,ll_content;
	private TextView job_name,enterprise_name,tv_workyears,tv_loction,job_description,hr_name,hr_level,hr_enterprise,hr_email,post_time,job_address,job_duty;
	private ImageView enterprise_icon,hr_icon,iv_left,iv_right,iv_interested,iv_focus_job;
	private TagListView ll_job_tags;
	private TextView tv_salary,title,tv_empty,tv_interested_status,tv_focus_job_status;
	
	/**
	 * Each response field is written on a worker thread just before its message code is posted,
	 * and read by the matching handler branch. baseInfo holds whichever of the interest or resume
	 * responses arrived last.
	 */
	private ResumeInfo resumeInfo;
    private BaseInfo baseInfo;
    private FocusInfo focusInfo;
    private JobDetailInfo jobDetailInfo;
    private Resources resources;
    

    /**
     * VISIBLE_PROGRESS is posted by the focus and interest workers before their request, so the
     * overlay shows while that request runs.
     */
    private static final int VISIBLE_PROGRESS =0;
    private static final int GONE_PROGRESS =1;
    
    /**
     * Each result code is posted by the worker that filled the matching response field, and that
     * field is what the handler branch inspects.
     */
    private static final int INIT_DATA =2;
    private static final int ADD_JOB_FOCUS =3;
    private static final int SEND_INTERESTED =4;
    private static final int SEND_RESUME =5;
    private static final int GET_RESUME_INFO =6;

    /**
     * jobFlag and interestedFlag are server strings in which "1" draws the on state. jobFlag
     * starts as "0" and is flipped by updateFocusView after each accepted favorite request.
     * jobName, enLogo and jobDesc feed the share texts.
     */
    private String JOB_ID,jobName="",enLogo="",HR_ID,HR_IMG,jobDesc="",shareUrl="",jobFlag="0",interestedFlag,HR_NAME="";
    /**
     * SHARE_TYPE goes unchanged into every share record. SHARE_PLATFORM is overwritten by
     * whichever share callback ran last and is read later in onComplete.
     */
    private String SHARE_TYPE="2",SHARE_PLATFORM="99";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_job_detail);		
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here, before the share dialog can be opened from the title bar.
		ShareSDK.initSDK(this);
    }  
	
    @Override
	protected void initControl() {
		post_time=(TextView)findViewById(R.id.post_time);
		job_address=(TextView)findViewById(R.id.job_address);
		job_duty=(TextView)findViewById(R.id.job_duty);
		ll_hr_detail=(LinearLayout)findViewById(R.id.ll_hr_detail);
		tv_interested_status=(TextView)findViewById(R.id.tv_interested_status);
		tv_focus_job_status=(TextView)findViewById(R.id.tv_focus_job_status);
		top_progress=(LinearLayout)findViewById(R.id.top_progress);
		ll_left=(LinearLayout)findViewById(R.id.ll_left);
		iv_left=(ImageView)findViewById(R.id.iv_left);
		title=(TextView)findViewById(R.id.title);
		ll_right=(LinearLayout)findViewById(R.id.ll_right);
		iv_right=(ImageView)findViewById(R.id.iv_right);
		enterprise_icon =(ImageView)findViewById(R.id.enterprise_icon);
		job_name =(TextView)findViewById(R.id.job_name);
		enterprise_name =(TextView)findViewById(R.id.enterprise_name);
		tv_salary=(TextView)findViewById(R.id.tv_salary);
		tv_workyears=(TextView)findViewById(R.id.tv_workyears);
		tv_loction=(TextView)findViewById(R.id.tv_loction);
		ll_job_tags=(TagListView)findViewById(R.id.ll_job_tags);
		job_description=(TextView)findViewById(R.id.job_description);
		hr_icon =(ImageView)findViewById(R.id.hr_icon);
		hr_name =(TextView)findViewById(R.id.hr_name);
		hr_level =(TextView)findViewById(R.id.hr_level);
		hr_enterprise =(TextView)findViewById(R.id.hr_enterprise);
		hr_email =(TextView)findViewById(R.id.hr_email);
		ll_send_resume=(LinearLayout)findViewById(R.id.ll_send_resume);
		ll_interested=(LinearLayout)findViewById(R.id.ll_interested);
		ll_focus_job=(LinearLayout)findViewById(R.id.ll_focus_job);
		iv_interested =(ImageView)findViewById(R.id.iv_interested);
		iv_focus_job =(ImageView)findViewById(R.id.iv_focus_job);
		ll_hr=(LinearLayout)findViewById(R.id.ll_hr);
		tv_empty=(TextView)findViewById(R.id.tv_empty);
		ll_content=(LinearLayout)findViewById(R.id.ll_content);
	}

    @Override
	protected void initView() {
    	// resources is cached here for updateInterestedView; setJobDetailData and updateFocusView
    	// fetch their own local copy.
    	resources = getResources();
		title.setText(resources.getString(R.string.position_detail_title));
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.share);
		
		// Only the loading text shows until INIT_DATA arrives. On success the handler swaps it for
		// ll_content; on failure it keeps the text but replaces it with the busy message.
		tv_empty.setText(resources.getString(R.string.loading));
		tv_empty.setVisibility(View.VISIBLE);
		ll_content.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		if(intent!=null){
			// JOB_NAME and EN_LOGO seed the share fields so they hold something before the detail
			// loads. A successful load overwrites both with server values.
			JOB_ID=intent.getStringExtra("JOB_ID");
			jobName=intent.getStringExtra("JOB_NAME");
			enLogo=intent.getStringExtra("EN_LOGO");
		}
		// A placeholder user id is sent when nobody is logged in. didLoginSuccess repeats the
		// request with the real id, so the favorite and interest flags match that user.
		String userId = "xx";
		if(ThisApp.instance.getUserData() != null){
			userId = ThisApp.instance.getUserData().getUserId();
		}
		getJobInfo(userId,JOB_ID);
	}

	@Override
	protected void setListener() {
		ll_hr_detail.setOnClickListener(this);
		// In Android, passing null still marks the view clickable, so taps on the progress overlay
		// are consumed rather than passed on while it is visible.
		top_progress.setOnClickListener(null);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		ll_send_resume.setOnClickListener(this);
		ll_interested.setOnClickListener(this);
		ll_focus_job.setOnClickListener(this);
	}

	/**
	 * Binds one loaded job to the views and stores the ids and flags that later clicks need. It is
	 * called only from the INIT_DATA branch, after resultCode "0".
	 */
	public void setJobDetailData(JobDetailData jobDetailData){
    	Resources resources = getResources();
    	HR_ID = jobDetailData.getHrId();
    	jobFlag = jobDetailData.getJobFlag();
    	interestedFlag = jobDetailData.getInterestedFlag();
    	job_name.setText(jobDetailData.getJobName());
    	job_duty.setText(jobDetailData.getJobDuty());
    	job_address.setText(jobDetailData.getJobAddress());
    	post_time.setText("发布时间：" + DateFormatUtils.formatDate(jobDetailData.getAddTime()));
    	
    	// Only the on state is drawn here; any other flag value leaves the favorite and interest
    	// views as inflated.
    	if("1".equals(jobFlag)){
    		iv_focus_job.setImageResource(R.drawable.job_focus_on);
			tv_focus_job_status.setText("已收藏");
			tv_focus_job_status.setTextColor(resources.getColor(R.color.red_focus));
    	}
    	
    	if("1".equals(interestedFlag)){
    		tv_interested_status.setTextColor(resources.getColor(R.color.red_focus));
    		iv_interested.setImageResource(R.drawable.job_interested_on);
    	}
    	
    	enterprise_name.setText(jobDetailData.getEnterpriseName());
    	tv_workyears.setText(jobDetailData.getWorkYearsInfo());
    	tv_loction.setText(jobDetailData.getLocationName());
    	job_description.setText(jobDetailData.getJobDescription());
    	// getHrInfoFlag, getHrLevel and getHrImg are dereferenced directly, so this method expects
    	// them to be non-null.
    	if(jobDetailData.getHrInfoFlag().equals("1")){
    		ll_hr.setVisibility(View.VISIBLE);
    	} else {
    		ll_hr.setVisibility(View.GONE);
    	}
    	HR_NAME = jobDetailData.getHrName();
    	hr_name.setText(HR_NAME);
    	// The level is appended after a slash: level "Manager" shows as "/Manager" beside the
    	// name. An empty level leaves hr_level untouched.
    	if(jobDetailData.getHrLevel().length() > 0){
    		hr_level.setText("/"+jobDetailData.getHrLevel());
    	}
    	hr_enterprise.setText(jobDetailData.getHrCompanyName());
    	hr_email.setText(jobDetailData.getHrEmail());
    	
    	// Negotiable flag "1" replaces the range with a fixed label. Otherwise both bounds go
    	// through formatSalary and are joined as min + "-" + max.
    	if("1".equals(jobDetailData.getNegotiableFlag())){
    		tv_salary.setText("面议");
    	} else {
 		   String salaryMin = ImageUrlBuilder.formatSalary(jobDetailData.getSalaryMin());
 		   String salaryMax = ImageUrlBuilder.formatSalary(jobDetailData.getSalaryMax());
 		   tv_salary.setText(salaryMin + "-" + salaryMax);
    	}
    	
		// On failure, or when the loader completes with a null bitmap, the default enterprise
		// drawable is shown. A cancelled load changes nothing.
		ImageLoaderHelper.getInstance().display(ImageUrlBuilder.buildUrl(jobDetailData.getEnterpriseLogo()),enterprise_icon, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {	}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(view!=null){
					((ImageView) view).setImageResource(R.drawable.default_enterprise);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
					((ImageView) view).setImageBitmap(loadedImage);
				} else {
					((ImageView) view).setImageResource(R.drawable.default_enterprise);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});	
		
		HR_IMG = jobDetailData.getHrImg();
		// An empty HR image path skips the download and leaves hr_icon as inflated. The same path
		// is passed on to HRDetailActivity.
		if(HR_IMG.length() > 0){
			downloadhrImg();
		}
		
		addTagsView(jobDetailData.getJobTags());
	}
	
	/**
	 * Uses the same fallback pattern as the enterprise logo, with the default male HR drawable.
	 * The image is read from the HR_IMG field, so setJobDetailData must set that field first.
	 */
	private void downloadhrImg(){	
		ImageLoaderHelper.getInstance().display(ImageUrlBuilder.buildUrl(HR_IMG),hr_icon, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {	}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(view!=null){
					((ImageView) view).setImageResource(R.drawable.hr_default_male);
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage != null){
					((ImageView) view).setImageBitmap(loadedImage);
				} else {
					((ImageView) view).setImageResource(R.drawable.hr_default_male);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
	
    /**
     * Runs only after the server accepted a favorite request. "0" becomes "1" with the red label
     * and on icon, and "1" becomes "0" with the gray label and off icon. Any other value changes
     * nothing, and a failed request leaves the flag as it was.
     */
    public void updateFocusView(){
    	Resources resources = getResources();
		if("0".equals(jobFlag)){
			TextToast.show(context, "已添加收藏");
			tv_focus_job_status.setTextColor(resources.getColor(R.color.red_focus));
			tv_focus_job_status.setText("已收藏");
			jobFlag="1";
			iv_focus_job.setImageResource(R.drawable.job_focus_on);
		} else if("1".equals(jobFlag)){
			TextToast.show(context, "已取消收藏");
			tv_focus_job_status.setText("收藏职位");
			tv_focus_job_status.setTextColor(resources.getColor(R.color.common_text_gray));
			jobFlag = "0";
			iv_focus_job.setImageResource(R.drawable.job_focus_off);
		}
    }
    
    /**
     * Turns the interest views on without touching interestedFlag. Nothing here turns them back
     * off.
     */
    public void updateInterestedView(){	    	
    	iv_interested.setImageResource(R.drawable.job_interested_on);
		tv_interested_status.setTextColor(resources.getColor(R.color.red_focus));
    }
	
    /**
     * Each server tag becomes a pre-checked Tag with id 0 and the server's tag text, in the
     * server's order.
     */
    public void addTagsView(List<JobDetailTagData> tags){
		List<Tag> tagList=new ArrayList<Tag>();		
		for(JobDetailTagData tag:tags){
			Tag cTag=new Tag();
			cTag.setId(0);
			cTag.setChecked(true);
			cTag.setTitle(tag.getTagInfo());
			tagList.add(cTag);
		}	
		ll_job_tags.setTags(tagList);
	}
	
	/**
	 * Fetches the detail off the main thread. The INIT_DATA branch handles both a null response
	 * and a non-"0" result code.
	 */
	public void getJobInfo(final String userId,final String jobId) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				jobDetailInfo = ServerApi.createInstance().getJobInfo(userId, jobId);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}
	
	//添加/取消焦点
	public void addJobFocus(final String userId,final String jobId,final String focusTag,final String operateType) {
		// The only caller passes focusTag "3". It passes operateType "0" when jobFlag is "0" (not
		// yet favorited) and "1" when jobFlag is "1".
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				focusInfo = ServerApi.createInstance().addJobFocus(userId, jobId, focusTag, operateType);
				handler.sendEmptyMessage(ADD_JOB_FOCUS);
			}
		});
	}
	
	//意向投递
	public void sendSelfRecommend(final String userId,final String jobId,final String hrId,final String description) {
		// description is the string picked in the interest dialog. The SEND_INTERESTED branch
		// marks the interest and hides the keyboard.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.createInstance().sendSelfRecommend(userId, jobId, hrId, description);
				handler.sendEmptyMessage(SEND_INTERESTED);				
			}
		});
	}
	
	//微简历投递
	public void sendResume(final String userId,final String resumeSubmissionId,final String jobId,final String hrId) {
		// Second step of resume submission, started from GET_RESUME_INFO with the fetched resume
		// id. Unlike the focus and interest workers, it does not post VISIBLE_PROGRESS.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
			   baseInfo = ServerApi.createInstance().sendResume(userId, resumeSubmissionId, jobId, hrId);
			   handler.sendEmptyMessage(SEND_RESUME);				
			}
		});
	}
	
	public void getResumeInfo(final String userId) {
		// The sending status toast is shown on the calling main thread before the worker starts.
		// The outcome toast comes later from GET_RESUME_INFO or SEND_RESUME.
		StatusToast.show(context, R.drawable.resume_sending);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {			
			   resumeInfo = ServerApi.createInstance().getResumeInfo(userId);		   
			   handler.sendEmptyMessage(GET_RESUME_INFO);				
			}
		});
	}
	
	public void addShareRecord(final String shareJobId,final String userId,final String shareType,final String sharePlatform) {
		// No message is posted and the response is not read, so the UI gets no feedback from
		// recording a share.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {		
			   ServerApi.createInstance().addShareRecord(shareJobId, userId, shareType, sharePlatform);		 		
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Every action except back and the HR profile first checks for a logged-in user.
		switch (v.getId()) {
		case R.id.ll_left:
			finishActivity();
			break;
		case R.id.ll_right:
			// Without a user, a login prompt offers to open LoginPhoneActivity, and the click ends
			// there. The same prompt guards resume, interest and favorite.
			if(ThisApp.instance.getUserData() == null){
				CustomAlertDialog alertDialog = new CustomAlertDialog(context);
				alertDialog.build().setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
				.setSize(DensityUtil.dp2px(context, 250.0F), DensityUtil.dp2px(context, 150.0F))
				.setNegativeButton("", null).setPositiveButton("马上去", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LoginPhoneActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}
				}).show();
				return;
			}	
			showSharePopupWindow();	
			break;
		case R.id.ll_hr_detail:
			// HR_ID and HR_IMG stay null, and HR_NAME empty, until setJobDetailData runs. HR_MOTTO
			// is passed as an empty string.
			Intent intent=new Intent(context,HRDetailActivity.class);
			intent.putExtra("HR_ID", HR_ID);
			intent.putExtra("HR_NAME", HR_NAME);
			intent.putExtra("HR_MOTTO", "");
			intent.putExtra("HR_IMG", HR_IMG);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
			break;
		case R.id.ll_send_resume:
			if(ThisApp.instance.getUserData() == null){
				CustomAlertDialog alertDialog = new CustomAlertDialog(context);
				alertDialog.build().setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
				.setSize(DensityUtil.dp2px(context, 250.0F), DensityUtil.dp2px(context, 150.0F))
				.setNegativeButton("", null).setPositiveButton("马上去", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LoginPhoneActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}
				}).show();
				return;
			}	
			// userResumeFlag "1" leads to a confirm dialog that starts getResumeInfo. Any other
			// value offers to open ResumeDetailActivity for this user instead.
			if(ThisApp.instance.getUserData().getUserResumeFlag().equals("1")){
				new CustomAlertDialog(context).build().setTitle("")
		    	.setMessage("亲，您确定要投微简历?").setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						getResumeInfo(ThisApp.instance.getUserData().getUserId());
					}
		    	}).setNegativeButton("取消",null).show();
			} else {
				new CustomAlertDialog(context).build().setTitle("")
		    	.setMessage("亲，您还没有完善微简历，快去完善吧！").setPositiveButton("确定",new OnClickListener() {				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, ResumeDetailActivity.class);
						intent.putExtra("USER_ID",ThisApp.instance.getUserData().getUserId());	
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}
				}).setNegativeButton("取消",null).show();
			}
			break;
		case R.id.ll_interested:
			if(ThisApp.instance.getUserData() == null){
				CustomAlertDialog alertDialog = new CustomAlertDialog(context);
				alertDialog.build().setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
				.setSize(DensityUtil.dp2px(context, 250.0F), DensityUtil.dp2px(context, 150.0F))
				.setNegativeButton("", null).setPositiveButton("马上去", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LoginPhoneActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}
				}).show();
				return;
			}	
			showInterestedPopupWindow();	
			break;
		case R.id.ll_focus_job:
			if(ThisApp.instance.getUserData() == null){
				CustomAlertDialog alertDialog = new CustomAlertDialog(context);
				alertDialog.build().setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
				.setSize(DensityUtil.dp2px(context, 250.0F), DensityUtil.dp2px(context, 150.0F))
				.setNegativeButton("", null).setPositiveButton("马上去", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LoginPhoneActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
					}
				}).show();
				return;
			}	
			// Both checks read jobFlag before any request returns, so at most one fires. For
			// example, jobFlag "0" sends operateType "0", and the second check still sees "0" and
			// is skipped. A value other than "0" or "1" sends nothing.
			String userId = ThisApp.instance.getUserData().getUserId();
			if("0".equals(jobFlag)){
				addJobFocus(userId, JOB_ID, "3", "0");
			} 
			if("1".equals(jobFlag)){
				addJobFocus(userId, JOB_ID, "3", "1");
			}
			break;
		}	
	}
	
	public void closeSoftInput(){
		// peekDecorView returns null before the window has a decor view; then there is nothing to
		// hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public void showInterestedPopupWindow() {
		InterestedPopupwindowDialog dialog=new InterestedPopupwindowDialog(context);
		dialog.setDelegate(this);
		// The selection callback re-reads the current user rather than trusting the earlier check.
		// It falls back to the placeholder id if none is found.
		dialog.build().setStringSelectListener(new StringSelectListener() {
			@Override
			public void onSelected(String selectedString) {
				String userId = "xx";
				if(ThisApp.instance.getUserData() != null){
					userId = ThisApp.instance.getUserData().getUserId();
				}	
				sendSelfRecommend(userId, JOB_ID, HR_ID, selectedString);
			}
		}).show();
	}

	/**
	 * Builds the job's page link from the resource server base. For example, JOB_ID "123" gives
	 * base + "/belmetix/Job/html/123_main.html". Without system data it returns an empty string.
	 * The result is also stored in the shareUrl field.
	 */
	public String shareUrl(){
		SystemInfo.SystemData systemData = ThisApp.instance.getSystemData();
		if(systemData != null){
			shareUrl = systemData.getResourceServerUrl() + "/belmetix/Job/html/" +JOB_ID+ "_main.html";
		} else {
			shareUrl = "";
		}
		return shareUrl;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void showSharePopupWindow() {
		// Each platform callback does the same setup before sending. It trims jobDesc and titles
		// the share as HR name + "诚聘" + job name. It sets SHARE_PLATFORM for the later share
		// record and resolves the logo through buildUrl unless enLogo is null.
		new ShareDialog(this).build()
		.setListener(new ShareActionListener() {
			@Override
			public void onWeixinShare() {
			   String text = jobDesc;
			   text = ImageUrlBuilder.trimDescription(text);
			   SHARE_PLATFORM = "02";
			   String title = HR_NAME + "诚聘" + jobName;
			   String logoUrl = enLogo;
			   if(enLogo != null){
				   logoUrl = ImageUrlBuilder.buildUrl(enLogo);
			   }
			   String shareLink = shareUrl();
			   ShareSender.sendWechatMoments(context,title, text, logoUrl, shareLink);
			}			
			@Override
			public void onWechatShare() {
				String text = jobDesc;
				text = ImageUrlBuilder.trimDescription(text);
				SHARE_PLATFORM = "01";
				String title = HR_NAME + "诚聘" + jobName;
				// This sender takes no separate link argument, so the link leads the text,
				// separated by a space.
				String content = shareUrl() + " " + text;
				String logoUrl = enLogo;
				if(enLogo != null){
					logoUrl = ImageUrlBuilder.buildUrl(enLogo);
				}
				ShareSender.sendWechat(context,title, content,logoUrl);
			}		
			@Override
			public void onSinaShare() {	
				String text = jobDesc;
				text = ImageUrlBuilder.trimDescription(text);
				SHARE_PLATFORM = "03";
				String title = HR_NAME + "诚聘" + jobName;
				String logoUrl = enLogo;
				if(enLogo != null){
					logoUrl = ImageUrlBuilder.buildUrl(enLogo);
				}
				String shareLink = shareUrl();
				ShareSender.sendWeibo(context,title, text, logoUrl, shareLink);
			}		
			@Override
			public void onQqShare() {	
				String text = jobDesc;
				text = ImageUrlBuilder.trimDescription(text);
				SHARE_PLATFORM = "04";
				String title =  HR_NAME + "诚聘" + jobName;
				String logoUrl = enLogo;
				if(enLogo != null){
					logoUrl = ImageUrlBuilder.buildUrl(enLogo);
				}
				String shareLink = shareUrl();
				// sendQq takes the link before the text, in a different argument order from the
				// other senders.
				ShareSender.sendQq(context,title, shareLink, text, logoUrl);
			}
		}).show();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;	
			case INIT_DATA:
				// Success needs a non-null response with resultCode "0". The share fields are
				// cached from the server data before binding, replacing the intent values.
				if(jobDetailInfo!=null && "0".equals(jobDetailInfo.getResultCode())){		
					tv_empty.setVisibility(View.GONE);
					ll_content.setVisibility(View.VISIBLE);
					JobDetailData jobDetailData=jobDetailInfo.getData();
					jobName = jobDetailData.getJobName();
					enLogo = jobDetailData.getEnterpriseLogo();
					jobDesc = jobDetailData.getJobDescription();
					setJobDetailData(jobDetailData);
				} else {
					// With a null response no server message is toasted, and only the busy text
					// replaces the loading text.
					if(jobDetailInfo != null){
						TextToast.show(context, jobDetailInfo.getResultMsg());
					}
					tv_empty.setText("网络繁忙，请稍后重试。");	
				}
				top_progress.setVisibility(View.GONE);
				break;
			case ADD_JOB_FOCUS:
				// A null focusInfo shows no message; the branch only hides the overlay.
				if(focusInfo != null){
					String resultCode=focusInfo.getResultCode();
					if("0".equals(resultCode)){
					   updateFocusView();
					}else{
					   TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				top_progress.setVisibility(View.GONE);
				break;	
			case SEND_INTERESTED:
				if(baseInfo != null){
					String resultCode=baseInfo.getResultCode();
					if("0".equals(resultCode)){
						updateInterestedView();
						TextToast.show(context, "发送成功");
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				// The keyboard is hidden and the overlay removed on every outcome, including a
				// null response.
				closeSoftInput();
				top_progress.setVisibility(View.GONE);
				break;	
			case SEND_RESUME:
				if(baseInfo != null){
					if("0".equals(baseInfo.getResultCode())){
						StatusToast.showSuccess(context);
					} else {
						StatusToast.showFailed(context);
					}
				} else {
					StatusToast.showFailed(context);
				}
				top_progress.setVisibility(View.GONE);
				break;
			case GET_RESUME_INFO:
				// Success chains straight into sendResume with the fetched resume id. This branch
				// leaves the overlay as it is, and SEND_RESUME hides it later.
				if(resumeInfo != null){
					if("0".equals(resumeInfo.getResultCode())){   
						String userId = ThisApp.instance.getUserData().getUserId();
						String value = resumeInfo.getData().getResumeId();
						sendResume(userId, value, JOB_ID, HR_ID);				
					}else {
						StatusToast.showFailed(context);
					}   
				} else {
					StatusToast.showFailed(context);
				}
				break;	
			// Any unlisted code just hides the overlay.
			default:
				top_progress.setVisibility(View.GONE);
				break;
			}
		}
	};
	
    @Override
    public void onBackPressed() {
    	finishActivity(); 
    }
    
    private void finishActivity(){
    	// The broadcast goes out only when the detail loaded successfully and the job is
    	// unfavorited at exit. Receivers of this action learn that state; back press takes the
    	// same path.
    	if(jobDetailInfo != null && jobDetailInfo.getResultCode().equals("0") && jobFlag.equals("0")){
    		Intent intent = new Intent("com.belmetix.job_cancle_focus");
    		sendBroadcast(intent);
    	}
    	finish();
		overridePendingTransition(R.anim.left_enter,R.anim.right_exit);
    }

	@Override
	public void onCancel(Platform platform, int action) {
		TextToast.show(context,"分享已经取消");
	}

	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> result) {
		TextToast.show(context, "分享成功");	
		String userId = ThisApp.instance.getUserData().getUserId();
		addShareRecord(JOB_ID, userId,SHARE_TYPE,SHARE_PLATFORM);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		TextToast.show(context, "分享失败");	
	}
	
	@Override
	protected void didLoginSuccess() {
		// Reloads the detail with the new user id so the favorite and interest flags reflect that
		// account. Rebinding draws only on-state flags over the current views.
		getJobInfo(ThisApp.instance.getUserData().getUserId(), JOB_ID);
	}

	@Override
	public void didCloseSoftInput() {
		closeSoftInput();
	}
}
