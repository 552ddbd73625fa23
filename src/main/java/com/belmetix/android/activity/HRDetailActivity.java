/*
 * Shows one HR's profile page: a header with name, motto, head image, background, fan and focus
 * counts, follow and chat buttons, and a three-page ViewPager for detail, comments and jobs.
 * Server calls run on TaskExecutor worker threads and store their results in fields (hrDetail,
 * focusInfo, imgInfo). Each then posts a message code to handler, which updates the views on the
 * main thread. Head and background changes go through pick or capture, crop, upload and decode,
 * all sharing the picFile and photoUri temp file. Comment submission is routed to delegate using a
 * tag map stored on btn_submit that names the reply target. initView relies on views bound by
 * initControl, and initViewPager relies on state set by initViewPagerLine.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseFragmentActivity;
import com.belmetix.android.adapter.FragmentViewPagerAdapter;
import com.belmetix.android.adapter.HRCommtAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.CmmtListInfo;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.HrDetail;
import com.belmetix.android.bean.ImgInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.bean.WordData;
import com.belmetix.android.fragment.HRCommtFragment;
import com.belmetix.android.fragment.HRDetailFragment;
import com.belmetix.android.fragment.HRJobListFragment;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.ActionSheetDialog;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppPrefs;
import unnamed.CustomAlertDialog;
import unnamed.ContentFormatter;
import unnamed.DensityUtil;
import unnamed.IMSdkFacade;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.KitLoginParam;
import unnamed.ServerApi;
import unnamed.ShareActionListener;
import unnamed.ShareDialog;
import unnamed.ShareSender;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UriPathResolver;
import unnamed.UserHelper;
import unnamed.WordDataLoader;

/**
 * Implements the click, layout-change and touch listeners itself, so one onClick switch serves
 * every header control. It also implements the ShareSDK result callbacks and the comment adapter
 * and fragment delegates, so replies chosen in the comment list are routed back here to set the
 * submit target.
 */
public class HRDetailActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener, PlatformActionListener, HRCommtAdapter.HRCommtAdapterDelagete, HRCommtFragment.HRCommtFragmentDelegate {

	private LinearLayout ll_left;
	private TextView title;
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_share;
	/**
	 * The three pages; hrDetailFragment is also kept as detailDelegate so server data can be
	 * pushed into it.
	 */
	private HRDetailFragment hrDetailFragment;
	private HRCommtFragment hrCommtFragment;
	private HRJobListFragment hrJobListFragment;
	private FragmentViewPagerAdapter adapter;
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout ll_viewpager_line;
	private ViewPager hr_detail_viewpager;
	private TextView tv_name;
	private Button fans_num;
	private Button focus_num;
	/**
	 * Last server response for this HR. It is written on a worker thread in getHRInfo and read by
	 * handler after GET_HR_ONLINE_SUCCESS, and stays null until the first load finishes.
	 */
	private HrDetail hrDetail;
	/**
	 * Values stored under TYPE in the btn_submit tag. ROOT is a new top-level comment, CHILD_TOP a
	 * reply to a top comment set by onWriteCommtClick, and CHILD_OTHER a reply to a child comment
	 * set by onItemClick.
	 */
	private static final String TYPE_ROOT = "01";
	private static final String TYPE_CHILD_TOP = "02";
	private static final String TYPE_CHILD_OTHER = "03";
	private static final String TYPE = "TYPE"; // 评论类型
	private static final String SUPER_POSITION = "PS"; // 父评论的位置
	private static final String CHILD_POSITION = "PC"; // 子评论的位置
	/**
	 * Words loaded in initData; checkData rejects any comment containing one of them as a
	 * substring.
	 */
	private List<String> wordDataDetail;
	private Button btn_submit;
	private EditText et_comments;
	private LinearLayout include_hr_bottom_menu;
	private LinearLayout include_write_cmmt_block;
	private LinearLayout top_progress;
	private TextView homepage;
	private TextView assess;
	private TextView job;
	private ImageView iv_back;
	private ImageView iv_head;
	private LinearLayout include_title;
	private String HRImgUrl;
	private String HRName;
	/**
	 * Receives comment submissions. onClick calls it without a null check, so setDelegate has to
	 * run before a comment is submitted.
	 */
	private HRDetailActivityDelegate delegate;
	/**
	 * Chooses between the head and background branches in handler after an upload.
	 * onActivityResult sets it for each upload.
	 */
	private boolean isHeadUpdating;
	private Resources resources;
	private LinearLayout ll_background;
	private TextView tv_motto;
	private LinearLayout ll_motto;
	private CustomAlertDialog myAlertDialog;
	private FrameLayout rootview;
	/**
	 * Set by onLayoutChange when the root view shrinks and cleared when it grows again; read by
	 * the et_comments click to keep a pending reply target.
	 */
	private boolean isKeyboardOpen;
	private boolean once;
	private int screenWidth;
	/**
	 * One third of the screen width in pixels, used both as the tab indicator width and as the
	 * indicator's step per page.
	 */
	private int screenWidth_3;
	/**
	 * Request codes for startActivityForResult: 7, 9 and 11 drive the head flow, and 6, 8 and 10
	 * the background flow.
	 */
	private static final int PIC_FROM_CAMERA_HEAD = 7;
	private static final int PIC_FROM＿LOCALPHOTO_HEAD = 9;
	private static final int CROP_PHOTO_HEAD = 11;
	/**
	 * Handler message code, not a request code; its value 12 stays clear of the handler codes 1 to
	 * 5.
	 */
	private static final int LOAD_IMG_FAILED  = 12;
	/**
	 * Head crop output size in pixels, 70dp converted in initData.
	 */
	private int head_width;
	private static final int PIC_FROM＿LOCALPHOTO = 6;
	private static final int PIC_FROM_CAMERA = 8;
	private static final int CROP_PHOTO = 10;
	/**
	 * Background crop output height in pixels, 200dp converted in initData.
	 */
	private int bg_height;
	/**
	 * Temp file and its Uri shared by the camera, crop and upload steps; the crop writes into
	 * photoUri, and the file is deleted after each upload and in onDestroy.
	 */
	private Uri photoUri;
	private File picFile;
	private ImageView iv_motto_compile;
	private static final int EDIT_MOTTO_CODE = 13;
	/**
	 * Both start empty and are filled in initView; selfLogin compares them to decide whether the
	 * viewer owns this page.
	 */
	private String HRId ="";
	private String userId ="";
	private String HRMotto;
	private String  shareUrl;
	/**
	 * Sent by addShareRecord when a share completes; SHARE_PLATFORM is overwritten by whichever
	 * share button was tapped last.
	 */
	private String  SHARE_TYPE="1";
	private String  SHARE_PLATFORM="99";
	/**
	 * Handler message codes posted by worker threads and delegate callbacks.
	 */
	private static final int VISIBLE_PROGRESS = 1;
	private static final int GONE_PROGRESS = 2;
	private static final int GET_HR_ONLINE_SUCCESS = 3;
	private static final int UPD_USER_FOCUS = 4;
	private static final int LOAD_IMG_SUCCESS = 5;
	private FocusInfo focusInfo;
	/**
	 * Relation code, filled from server data in setDefaultData and toggled locally by
	 * setFocusFlag; the initial "0" matters only to finishActivity.
	 */
	private String focusFlag ="0";
	private HRDetailActivityToDetailDelegate detailDelegate;
	private ImageView iv_focus_flag;
	private TextView tv_focus_desc;
	private LinearLayout ll_focus;
	private LinearLayout ll_im;
	
	/**
	 * Called from outside this class; no default delegate exists.
	 */
	public void setDelegate(HRDetailActivityDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Shown when the server result code is not "0"; its only button closes the page with the
	 * reverse slide animation.
	 */
	protected void showErrorDialog() {
		new CustomAlertDialog(context).build().setTitle("").setMessage("该对象已失效！").setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HRDetailActivity.this.finish();
				overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			}
		}).show();
	}
	

	@Override
	protected void onDestroy() {
		// Removes any leftover upload temp file if the page closes mid-flow.
		if (picFile != null && picFile.exists()) {
			picFile.delete();
		}

		// Undoes the three registrations made in initData; Android throws IllegalArgumentException
		// for a receiver that was never registered.
		unregisterReceiver(receiver);
		unregisterReceiver(titleDownReceiver);
		unregisterReceiver(titleUpReceiver);
		// Drops a pending load result so handler does not run setDefaultData and show dialogs for
		// a destroyed page.
		if (handler.hasMessages(GET_HR_ONLINE_SUCCESS)) {
			handler.removeMessages(GET_HR_ONLINE_SUCCESS);
		}
		super.onDestroy();
	}
	
	/**
	 * 设置关注状态及样式
	 * @param focusFlag 
	 */
	public void didUpdateFocusState(String focusFlag) {
		Resources resources = getResources();
		switch (focusFlag) {
		case "00":
			tv_focus_desc.setText("已关注");
			tv_focus_desc.setTextColor(resources.getColor(R.color.common_text_gray));
			iv_focus_flag.setImageResource(R.drawable.already_flag);
			break;
		case "01":
			tv_focus_desc.setText("关注");
			tv_focus_desc.setTextColor(resources.getColor(R.color.highlight_text_color));
			iv_focus_flag.setImageResource(R.drawable.add_focus);
			break;
		case "02":
			tv_focus_desc.setText("相互关注");
			tv_focus_desc.setTextColor(resources.getColor(R.color.common_text_gray));
			iv_focus_flag.setImageResource(R.drawable.follow_each_user);
			break;
		case "xx":
			tv_focus_desc.setText("关注");
			tv_focus_desc.setTextColor(resources.getColor(R.color.highlight_text_color));
			iv_focus_flag.setImageResource(R.drawable.add_focus);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 关注和取消关注
	 */
	private void setFocusFlag() {
		// Applied only after the server reports success (see UPD_USER_FOCUS), so the local state
		// mirrors the server without a reload. Example: "01" becomes "02", the add-follow toast
		// shows, and didUpdateFocusState switches to the mutual icon.
		switch (focusFlag) {
		case "00": // 已关注
			focusFlag = "xx"; //变成无关注
			TextToast.show(context, "已取消关注");
			break;
		case "01": 	// 	关注
			focusFlag ="02"; //变成相互关注
			TextToast.show(context, "已添加关注");
			break;
		case "02": //	相互关注
			focusFlag = "01"; // 变成关注
			TextToast.show(context, "已取消关注");
			break;
		case "xx": // 	无关注
			focusFlag ="00"; // 变成已关注
			TextToast.show(context, "已添加关注");
			break;
		default:
			break;
		}
		didUpdateFocusState(focusFlag);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup done during the base class's
		// onCreate finds this layout.
		setContentView(R.layout.activity_hr_detail);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reloads the head image when the head-update broadcast registered in initData arrives; an
	 * empty "imgUrl" extra is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String imgUrl = intent.getStringExtra("imgUrl");
                if (imgUrl.length() > 0) {
                	downloadHead(imgUrl);
                } 
            }
        }
    };
    
    
    /**
     * Fills the header from a successful load. The counts go through formatCount, the motto is
     * trimmed before the empty test in setMotto, and images are fetched only for non-empty paths.
     * An audit flag of "1" switches the head to its HR style.
     */
    private void setDefaultData(HrDetail.HrDetailData data) {
		title.setText(data.getHrName());
		tv_name.setText(data.getHrName());
		fans_num.setText("粉丝 " + ImageUrlBuilder.formatCount(data.getFocusNum()));
		focus_num.setText("关注 "+ImageUrlBuilder.formatCount(data.getAttentionNum()));
		// Adopts the server's relation code, so later follow clicks toggle from the server state.
		focusFlag = data.getFlag();
		String motto = data.getMotto();
		setMotto(motto.trim());
		
		String hrBgImg = data.getHrBgImg();
		if (hrBgImg.length() > 0) {
			downloadBgImg(hrBgImg);
		}
		
		if ("1".equals(data.getAuditFlag())) {
			RoundImageView iv = (RoundImageView)iv_head;
			iv.setHr(true);
		}
		
		String hrImg = data.getHrImg();
		if (hrImg.length() > 0) {
			downloadHead(hrImg);
		}
	}

	/**
	 * Loads the image without a target view and applies it as ll_background's drawable. A null
	 * bitmap falls back to the bundled background resource.
	 */
	private void downloadBgImg(String hrBgImg) {
		String url = ImageUrlBuilder.buildUrl(hrBgImg);
		ImageLoaderHelper.getInstance().loadImage(url, options, new ImageLoadingListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String bgImgUrl, View imageView, Bitmap loadedImage) {
				if (loadedImage != null) {
					BitmapDrawable d = new BitmapDrawable(resources, loadedImage);
					ll_background.setBackgroundDrawable(d);
				} else {
					ll_background.setBackgroundResource(R.drawable.hr_background);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (view != null) {
					ll_background.setBackgroundResource(R.drawable.hr_background);
				}
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
		});
	}

	/**
	 * Three cases: a non-empty motto is shown and the edit icon hidden; an empty motto on the
	 * owner's page shows a hint with the edit icon; an empty motto for other viewers shows a
	 * placeholder.
	 */
	private void setMotto(String motto) {
		if (motto.length() != 0) {
			tv_motto.setText(motto);
			iv_motto_compile.setVisibility(View.GONE);
		} else {
			if (selfLogin()) {
				tv_motto.setHint("编辑格言");
				tv_motto.setText("");
				iv_motto_compile.setVisibility(View.VISIBLE);
			} else {
				tv_motto.setText("暂无格言");
				iv_motto_compile.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads straight into iv_head; a null bitmap or a load failure falls back to the default head
	 * drawable. The casts assume iv_head is a RoundImageView.
	 */
	private void downloadHead(String imageUrl_head) {
		String url = ImageUrlBuilder.buildUrl(imageUrl_head);
		ImageLoaderHelper.getInstance().loadImage(url, iv_head, options, new ImageLoadingListener() {

			@Override
			public void onLoadingComplete(String bgImgUrl, View imageView, Bitmap loadedImage) {
				if (loadedImage == null) {
					((RoundImageView) imageView).setImageResource(R.drawable.hr_default_male);
				} else {
					((RoundImageView)imageView).setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (view != null) {
					((RoundImageView)view).setImageResource(R.drawable.hr_default_male);
				}
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
		});
	}
    
	/**
	 * True when the logged-in user's id equals the HR id, which gates the owner-only edit
	 * listeners and the motto hint.
	 */
	private boolean selfLogin() {
		if (userId.equals(HRId)) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * The first gray item has no listener and acts as a title; the album and camera items start
     * the head flow with their own request codes.
     */
    private void showUpdateHeadDialog() {
		new ActionSheetDialog(this)
				.init()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("修改头像",
						ActionSheetDialog.SheetItemColor.Gray, 14, null)
				.addSheetItem("从相册选择",
						ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {	//头像
								doHandlerPhotoHead(PIC_FROM＿LOCALPHOTO_HEAD);
							}
						})
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {	//头像
								doHandlerPhotoHead(PIC_FROM_CAMERA_HEAD);
							}
						}).show();
	}
    
    /**
     * Prepares upload/upload.png on external storage only when no temp file or Uri exists yet;
     * otherwise the existing picFile and photoUri are reused, including a file left by the
     * background flow.
     */
    private void doHandlerPhotoHead(int type) {
    	if (picFile == null || photoUri == null) {
    		// Without mounted external storage nothing is launched; the user only sees a toast.
    		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    			TextToast.show(context, "请确认存储卡状态");
    			return;
    		}
    		
    		File file = new File(Environment.getExternalStorageDirectory(), "/upload");
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		
    		picFile = new File(file, "upload.png");
    		if (!picFile.exists()) {
    			try {
					picFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		
    		// photoUri is assigned only if the file really exists, so a failed createNewFile
    		// leaves it null for the camera extra.
    		if (picFile.exists()) {
    			photoUri = Uri.fromFile(picFile);
    		}
		}

		// Failures such as no app handling the intent are printed and swallowed, leaving the page
		// unchanged.
		try {
			if (type == PIC_FROM＿LOCALPHOTO_HEAD) {
				Intent intent = new Intent("android.intent.action.GET_CONTENT",null);
				intent.setType("image/*");
				startActivityForResult(intent, PIC_FROM＿LOCALPHOTO_HEAD);
			} else {
				Intent intent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA_HEAD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
    
	/**
	 * 显示更改背景的对话框
	 */
	private void showUpdateBackgroundDialog() {
		new ActionSheetDialog(this)
				.init()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("修改个性背景",
						ActionSheetDialog.SheetItemColor.Gray, 14, null)
				.addSheetItem("从相册选择",
						ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhoto(PIC_FROM＿LOCALPHOTO);
							}
						})
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhoto(PIC_FROM_CAMERA);
							}
						}).show();
	}

	@Override
	public void onClick(View v) {
		// Single dispatch for every view registered in setListener.
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.ll_left:
			closeSoftInput();
			finishActivity();
			break;

		case R.id.iv_share:
		case R.id.iv_right:
			// Sharing requires a logged-in user; otherwise checkLogin shows the login prompt.
			if(checkLogin()){
				showSharePopupWindow();
			}
			break;
		
		case R.id.ll_background:		//背景修改
			showUpdateBackgroundDialog();
			break;
			
		case R.id.iv_head:				//头像修改
			showUpdateHeadDialog();
			break;
			
		// Focus and fans open the same list activity and differ only in the TYPE extra.
		case R.id.focus_num:
			Intent intent1 = new Intent(context, HRFansAndFocusListActivity.class);
			intent1.putExtra("TYPE", "0"); // 0代表关注，1代表粉丝
			intent1.putExtra("OBJID", HRId); 
			startActivity(intent1);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
			
		case R.id.fans_num:
			Intent intent2 = new Intent(context, HRFansAndFocusListActivity.class);
			intent2.putExtra("TYPE", "1"); // 0代表关注，1代表粉丝
			intent2.putExtra("OBJID", HRId); 
			startActivity(intent2);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
			
		// Reachable only on the owner's page, because setListener wires ll_motto only when
		// selfLogin; the edited text comes back under EDIT_MOTTO_CODE.
		case R.id.ll_motto:				//编辑格言
			Intent intent = new Intent(this, EditHRMottoActivity.class);
			intent.putExtra("HR_ID", HRId);
			intent.putExtra("MOTTO", tv_motto.getText().toString());
			startActivityForResult(intent, EDIT_MOTTO_CODE);		
			break;
			
		// Tab labels map to the fixed page order set in initViewPager; the keyboard is closed
		// first so it does not stay open over the new page.
		case R.id.homepage:
			closeSoftInput();
			hr_detail_viewpager.setCurrentItem(0);
			break;
		case R.id.assess:
			closeSoftInput();
			hr_detail_viewpager.setCurrentItem(1);
			break;
		case R.id.job:
			closeSoftInput();
			hr_detail_viewpager.setCurrentItem(2);
			break;
		// The text is trimmed, formatted and validated. The button then stays disabled until the
		// comment fragment calls submitEnable. The tag's TYPE decides whether a root comment or a
		// reply is sent, and the whole tag, positions included, goes to the delegate.
		case R.id.btn_submit:
			if(checkLogin()){
				String cmmtInfo = et_comments.getText().toString().trim();
				cmmtInfo = ContentFormatter.format(cmmtInfo);
				if (checkData(cmmtInfo)) {
					btn_submit.setEnabled(false);
					Map<String, String> tag = (Map<String, String>) btn_submit.getTag();
					if (tag.get(TYPE).equals(TYPE_ROOT)) {
						delegate.submitCmmtRoot(cmmtInfo, tag);
					} else if (tag.get(TYPE).equals(TYPE_CHILD_TOP)) {
						delegate.submitCmmtChildTop(cmmtInfo, tag);
					} else if (tag.get(TYPE).equals(TYPE_CHILD_OTHER)) {
						delegate.submitCmmtChild(cmmtInfo, tag);
					}
				}
			}
			
			break;
		// A tap on the field with the keyboard closed and no text resets the target to a root
		// comment. While the keyboard is open or text is present, the reply target chosen earlier
		// is kept.
		case R.id.et_comments:
			if(isKeyboardOpen || et_comments.getText().toString().length()!=0){
				// 不作处理
			}else{
				et_comments.setHint(getResources().getString(R.string.cmmt_hint));
				Map<String, String> tag = new HashMap<String, String>();
				tag.put(TYPE, TYPE_ROOT);
				btn_submit.setTag(tag);
			}
			break;
			
		case R.id.ll_focus:
			didClickFocus();
			break;
			
		case R.id.ll_im:
			didClickLoginIM();
			break;
		}
	}

	/**
	 * Checks run in this order: empty text is rejected with a toast, then the formatted length
	 * must be 2 to 200 inclusive, then any blocked word rejects with a dialog. Example: a
	 * 1-character comment fails the length test, 200 passes and 201 fails.
	 */
	private boolean checkData(String cmmtInfo) {
		if (ImageUrlBuilder.isEmpty(cmmtInfo)) {
			String info = "请输入XXX信息".replace("XXX", "评论");
			TextToast.show(context, info);
			return false;
		}
		
		int length = ContentFormatter.formatContent(cmmtInfo).length();
		if (length < 2 || length > 200) {
			TextToast.show(context, R.string.wrong_length_cmmt);
			return false;
		}
		
		if (wordDataDetail != null) {
			for (String s : wordDataDetail) {
				if(cmmtInfo.contains(s)){
					CustomAlertDialog dialog = new CustomAlertDialog(context).build();
					dialog.setTitle("").setMessage(getResources().getString(R.string.illegal_notice)).show();
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Shows progress, then opens the chat at once if the IM core already reports a successful
	 * login. Otherwise it logs in first and opens the chat from the success callback. Both
	 * callbacks hide progress through handler.
	 */
	public void loginIM(final String targetId) {
		handler.sendEmptyMessage(VISIBLE_PROGRESS);
		final YWIMKit imKit = (YWIMKit) IMSdkFacade.getIMKit();   
		
		if (imKit.getIMCore().of() == YWLoginState.success) {
			Intent chattingActivityIntent = imKit.getChattingActivityIntent(targetId);
			handler.sendEmptyMessage(GONE_PROGRESS);
			startActivity(chattingActivityIntent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			return;
		} else {
			// The credential depends on stored prefs. A login_type of "0" uses the stored login
			// password. A login_type of "1" uses the user id that ShareSDK keeps for the platform
			// named by account_type ("01" Sina Weibo, "02" WeChat, "03" QQ). Any other combination
			// leaves it empty.
			String imUserId = ThisApp.instance.getUserData().getUserId();
			String password = "";
			String loginType = AppPrefs.getString(context, "login_type");
			String accountType = AppPrefs.getString(context, "account_type");
			if ("0".equals(loginType)) {
				password = AppPrefs.getString(context, "login_password");
			} else if("1".equals(loginType)){
				if ("01".equals(accountType)) {
					password = ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserId();
				}
				if ("02".equals(accountType)) {
					password = ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId();
				}
				if ("03".equals(accountType)) {
					password = ShareSDK.getPlatform(QQ.NAME).getDb().getUserId();
				}
			}
			
			imKit.getLoginService().login(KitLoginParam.create(imUserId, password), new IWxCallback() {
						
						@Override
						public void onSuccess(Object... results) {
							handler.sendEmptyMessage(GONE_PROGRESS);
							Intent chattingActivityIntent = imKit.getChattingActivityIntent(targetId);
							startActivity(chattingActivityIntent);
							overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
						}
						
						@Override
						public void onProgress(int progress) {
						}
						
						@Override
						public void onError(int code, String message) {
							handler.sendEmptyMessage(GONE_PROGRESS);
							TextToast.show(context, "网络繁忙，请稍后重试。");
						}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so backing out of the picker, camera or crop stops the
		// flow without an upload.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// The background chain runs picker or camera, then the 5:3 crop (CROP_PHOTO), then an
			// upload with directory "11". The head chain mirrors it with the square crop and
			// directory "10".
			case PIC_FROM＿LOCALPHOTO:
				try {
					if (data != null) {
						Uri uri = data.getData();
						cropImageUriByTakePhoto(uri);
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			// The camera wrote to the EXTRA_OUTPUT Uri, so photoUri is cropped rather than
			// anything in data.
			case PIC_FROM_CAMERA:
				try {
					cropImageUriByTakePhoto(photoUri);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			// The crop wrote its output to photoUri, so picFile holds the image to upload.
			case CROP_PHOTO:
				try {
					if (photoUri != null) {
						uploadImg(HRId, "png", picFile, "11");
						// Setting the flag after queuing the upload still works: onActivityResult
						// runs on the main thread, so handler cannot process the upload result
						// before this method returns.
						isHeadUpdating = false;
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				
			case PIC_FROM＿LOCALPHOTO_HEAD:		
				if (data != null) {
					Uri uri = data.getData();
					try {
						cropImageUriByTakePhotoHead(uri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case PIC_FROM_CAMERA_HEAD:
				try {
					cropImageUriByTakePhotoHead(photoUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CROP_PHOTO_HEAD:
				try {
					if (photoUri != null) {
						uploadImg(HRId, "png", picFile, "10");
						isHeadUpdating = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The motto editor returns its text as "NEW_MOTTO", which then goes through the same
			// empty-motto rules.
			case EDIT_MOTTO_CODE:
				if (data != null) {
					setMotto(data.getStringExtra("NEW_MOTTO"));
				}
				break;
			}
		}
	}
	
	/**
	 * A null user counts as logged out; the shared prompt is shown and false is returned so the
	 * caller stops.
	 */
	private boolean checkLogin() {
		if(ThisApp.instance.getUserData() == null){
			myAlertDialog().show();
			return false;
		}
		return true;
	}
	
	/**
	 * Built once and reused, so repeated checks never stack dialogs. The positive button opens the
	 * phone login screen.
	 */
	private CustomAlertDialog myAlertDialog() {
		if (myAlertDialog == null) {
			myAlertDialog = new CustomAlertDialog(context).build();
			myAlertDialog.setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dp2px(context, 250),DensityUtil.dp2px(context, 150))
					.setNegativeButton("", null)
					.setPositiveButton("马上去", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LoginPhoneActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
						}
					});
		}
		return myAlertDialog;
	}

	/**
	 * Returns null on any failure; the handler passes the result straight to the view.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		 Bitmap bitmap = null;
		 try {
			 bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		  } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return bitmap;
	}

	/**
	 * saveFile writes the bitmap as a PNG at quality 100 to path/background.png. mkdir creates
	 * only the last folder, and stream errors reach the caller as IOException.
	 */
	String path = Environment.getExternalStorageDirectory() + "/belmetix/images";
	private static final String fileName = "background.png";
	
	public void saveFile(Bitmap bm) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();		
		}

		String subFile = path + "/" + fileName;
		File myCaptureFile = new File(subFile);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
	}
	
	/**
	 * Unlike the head flow, it always points picFile and photoUri at upload/background.png and
	 * skips the storage-state check; every exception is swallowed silently.
	 */
	private void doHandlerPhoto(int type) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "/upload");
			if (!file.exists()) {
				file.mkdirs();
			}
			
			picFile = new File(file, "background.png");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			
			photoUri = Uri.fromFile(picFile);
			if (type == PIC_FROM＿LOCALPHOTO) {
				Intent intent = new Intent("android.intent.action.GET_CONTENT",null);
				intent.setType("image/*");
				startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
		}
	
	}
	
	/**
	 * From API 19, picker Uris are resolved to a file path by UriPathResolver and passed as a file
	 * Uri; older versions pass the Uri unchanged. The result returns as CROP_PHOTO.
	 */
	private void cropImageUriByTakePhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT  >= 19) {
			String path = UriPathResolver.getPath(context, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
	    setIntentParams(intent);
	    startActivityForResult(intent, CROP_PHOTO);
	}
	
	/**
	 * Same resolution as the background crop, but with square parameters, returning as
	 * CROP_PHOTO_HEAD.
	 */
	private void cropImageUriByTakePhotoHead(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT  >= 19) {
			String path = UriPathResolver.getPath(context, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
	    setIntentParamsX(intent);
	    startActivityForResult(intent, CROP_PHOTO_HEAD);
	}
	
	/**
	 * A 1:1 crop scaled to head_width on both sides. "return-data" false plus EXTRA_OUTPUT means
	 * the image is written to photoUri rather than returned in the result intent.
	 */
	private void setIntentParamsX(Intent intent) {
		intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", head_width);
	    intent.putExtra("outputY", head_width);
	    intent.putExtra("noFaceDetection", true);
	    intent.putExtra("scale", true);
	    intent.putExtra("return-data", false);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图片格式
	}
	
	/**
	 * A 5:3 crop with output screenWidth by bg_height. Example: a 1080 px screen at density 3 asks
	 * for 1080 by 600 px.
	 */
	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 5);
	    intent.putExtra("aspectY", 3);
	    intent.putExtra("outputX", screenWidth);
	    intent.putExtra("outputY", bg_height);
	    intent.putExtra("noFaceDetection", true);
	    intent.putExtra("scale", true);
	    intent.putExtra("return-data", false);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图片格式
	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		include_title = (LinearLayout) findViewById(R.id.include_title);
		title = (TextView) findViewById(R.id.title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_focus_flag = (ImageView) findViewById(R.id.iv_focus_flag);
		tv_focus_desc = (TextView) findViewById(R.id.tv_focus_desc);
		ll_focus = (LinearLayout) findViewById(R.id.ll_focus);
		ll_im = (LinearLayout) findViewById(R.id.ll_im);
		fans_num = (Button) findViewById(R.id.fans_num);
		focus_num = (Button) findViewById(R.id.focus_num);
		iv_motto_compile = (ImageView) findViewById(R.id.iv_motto_compile);
		rootview = (FrameLayout) findViewById(R.id.rootview);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_comments = (EditText) findViewById(R.id.et_comments);
		include_hr_bottom_menu = (LinearLayout) findViewById(R.id.include_hr_bottom_menu);
		include_write_cmmt_block = (LinearLayout) findViewById(R.id.include_write_cmmt_block);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		hr_detail_viewpager = (ViewPager) findViewById(R.id.hr_detail_viewpager);
		ll_background = (LinearLayout) findViewById(R.id.ll_background);
		ll_viewpager_line = (LinearLayout) findViewById(R.id.ll_viewpager_line);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		homepage = (TextView) findViewById(R.id.homepage);
		assess = (TextView) findViewById(R.id.assess);
		job = (TextView) findViewById(R.id.job);
		tv_name = (TextView) findViewById(R.id.name);
		tv_motto = (TextView) findViewById(R.id.motto);
		ll_motto = (LinearLayout) findViewById(R.id.ll_motto);
	} 

	@Override
	protected void initView() {
		// context is assigned here, before initData and the helpers that use it.
		context = this;
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.share);

		// The viewer's id is read before setListener and initViewPager call selfLogin.
		userId = UserHelper.getUserId(); 
		
		// The intent extras give the HR id and the name, motto and image shown and shared until
		// the server load replaces them.
		Intent intent = getIntent();
		if (intent != null) {
			HRId = intent.getStringExtra("HR_ID");
			HRName = intent.getStringExtra("HR_NAME");
			title.setText(HRName);
			HRMotto = intent.getStringExtra("HR_MOTTO");
			HRImgUrl = intent.getStringExtra("HR_IMG");
		}
		
		// The indicator must be set up first because the page-scroll callback uses layoutParams
		// and screenWidth_3.
		initViewPagerLine();
		initViewPager();
		// Matches page 0: no comment box and the first tab highlighted.
		include_write_cmmt_block.setVisibility(View.GONE);
		homepage.setTextColor(Color.RED);
	}
	
	@Override
	protected void initData() {
		screenWidth = AppPrefs.screenWidth(context);
		bg_height = DensityUtil.dp2px(context, 200);
		head_width = DensityUtil.dp2px(context, 70);
		wordDataDetail = new ArrayList<String>();
		List<WordData> wordData = new WordDataLoader(context).load();
		if (wordData != null) {
			for (WordData s : wordData) {
				wordDataDetail.add(s.getWord());
			};
		}
		
		IntentFilter filter = new IntentFilter("com.belmetix.hr_update_head");
		registerReceiver(receiver, filter);

		// The scroll-up action goes to titleUpReceiver, which hides the title bar; the scroll-down
		// action goes to titleDownReceiver, which shows it.
		IntentFilter filter_down = new IntentFilter("com.belmetix.should_scroll_up");
		registerReceiver(titleUpReceiver, filter_down);

		IntentFilter filter_up = new IntentFilter("com.belmetix.should_scroll_down");
		registerReceiver(titleDownReceiver, filter_up);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, without the progress bar, so counts and the relation code
		// refresh after returning from the list, chat or motto screens.
		getHRInfo(false);  				
	}
    
	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// setOnClickListener makes the view clickable even with a null listener, so the visible
		// progress overlay absorbs touches meant for the views under it.
		top_progress.setOnClickListener(null);
		homepage.setOnClickListener(this);
		assess.setOnClickListener(this);
		job.setOnClickListener(this);
		ll_focus.setOnClickListener(this);
		ll_im.setOnClickListener(this);
		et_comments.setOnClickListener(this);
		rootview.addOnLayoutChangeListener(this);
		et_comments.setOnTouchListener(this);
		btn_submit.setOnClickListener(this);
		fans_num.setOnClickListener(this);
		focus_num.setOnClickListener(this);
		if (selfLogin()) {
			ll_motto.setOnClickListener(this);
			iv_head.setOnClickListener(this);
			ll_background.setOnClickListener(this);
		} else {
			iv_head.setOnClickListener(null);
		}
	}
	
	/**
	 * Page order is fixed (0 detail, 1 comments, 2 jobs) and matches both the tab handling in
	 * onClick and onPageSelected. An offscreen limit of 2 keeps all three pages alive. The job and
	 * comment pages share one bundle carrying HR_ID, and the detail page receives SELF_LOGIN.
	 */
	private void initViewPager() {
		List<BaseLazyFragment> fragments = new ArrayList<BaseLazyFragment>();
		hrDetailFragment = new HRDetailFragment();
		detailDelegate = hrDetailFragment;
		hrCommtFragment = new HRCommtFragment();
		hrJobListFragment = new HRJobListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("HR_ID", HRId);
		hrJobListFragment.setArguments(bundle);
		hrCommtFragment.setArguments(bundle);
		
		Bundle delegate = new Bundle();
		delegate.putBoolean("SELF_LOGIN", selfLogin());
		hrDetailFragment.setArguments(delegate);
		
		fragments.add(0, hrDetailFragment);
		fragments.add(1, hrCommtFragment);
		fragments.add(2, hrJobListFragment);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
		hr_detail_viewpager.setOffscreenPageLimit(2);
		hr_detail_viewpager.setAdapter(adapter);
		hr_detail_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				switch (index) {
				case 0:
					include_hr_bottom_menu.setVisibility(View.VISIBLE);
					include_write_cmmt_block.setVisibility(View.GONE);
					homepage.setTextColor(Color.RED);
					assess.setTextColor(Color.BLACK);
					job.setTextColor(Color.BLACK);
					break;
				// The comment box shows for logged-out viewers, whose touch then triggers the
				// login prompt in onTouch, and for users with ban flag "0"; any other flag hides
				// it.
				case 1:
					UserInfo.UserData userData = ThisApp.instance.getUserData();
					if (userData != null) {
						if (userData.getBanFlag().equals("0")) {
							include_write_cmmt_block.setVisibility(View.VISIBLE);
						} else {
							include_write_cmmt_block.setVisibility(View.GONE);
						}
					} else {
						include_write_cmmt_block.setVisibility(View.VISIBLE);
					}
					
					include_hr_bottom_menu.setVisibility(View.GONE);
					assess.setTextColor(Color.RED);
					homepage.setTextColor(Color.BLACK);
					job.setTextColor(Color.BLACK);
					break;
				case 2:
					include_hr_bottom_menu.setVisibility(View.GONE);
					include_write_cmmt_block.setVisibility(View.GONE);
					job.setTextColor(Color.RED);
					homepage.setTextColor(Color.BLACK);
					assess.setTextColor(Color.BLACK);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator margin is position times one third plus the scrolled fraction of a
				// third. Example: on a 1080 px screen the third is 360, so halfway from page 0 to
				// 1 gives 180 and page 1 settles at 360.
				layoutParams.leftMargin = (int) (position * screenWidth_3 + screenWidth_3 * positionOffset);
				ll_viewpager_line.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initViewPagerLine() {
		// Reuses the view's own layout params so onPageScrolled can change only the margin later.
		layoutParams = (LinearLayout.LayoutParams) ll_viewpager_line.getLayoutParams();  
		screenWidth_3 = AppPrefs.screenWidth(context) / 3;
		layoutParams.width = screenWidth_3;
		ll_viewpager_line.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onBackPressed() {
		// Routes the back key through finishActivity so it gets the same broadcast and slide
		// animation as the back buttons.
		finishActivity();
	}

	private void finishActivity() {
		// The cancel-focus broadcast is sent only after a successful load and only while focusFlag
		// is exactly "0"; the codes set elsewhere ("00", "01", "02", "xx") never trigger it.
		if (hrDetail != null) {
			if ("0".equals(hrDetail.getResultCode())) {
				if (focusFlag.equals("0")) {
					Intent intent = new Intent("com.belmetix.hr_cancle_focus");
					sendBroadcast(intent);
				}
			}
		}
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
    /**
     * Runs the request on a TaskExecutor worker and assigns hrDetail there; the handler picks it
     * up through GET_HR_ONLINE_SUCCESS. Progress is shown only when requested, as after login.
     */
    private void getHRInfo(final boolean showProgress) {
    	TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				if (showProgress) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				hrDetail  = ServerApi.createInstance().getHrInfo(userId, HRId);
				handler.sendEmptyMessage(GET_HR_ONLINE_SUCCESS);
			}
		});
    }
    
  	/**
  	 * Posts LOAD_IMG_SUCCESS with the response in imgInfo, or LOAD_IMG_FAILED on IOException.
  	 * Either way the handler deletes the temp file and hides progress.
  	 */
  	private void uploadImg(final String id,final String frmt,final File file,final String imgDir) {
  		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				try {
					imgInfo = ServerApi.createInstance().uploadImg(id, frmt, file, imgDir,"0");
					handler.sendEmptyMessage(LOAD_IMG_SUCCESS);
				} catch (IOException e) {
					handler.sendEmptyMessage(LOAD_IMG_FAILED);
					e.printStackTrace();
				}
			}
		});
  	}

	private ImgInfo imgInfo;
	
	/**
	 * Created during construction on the main thread, so every message posted by worker threads is
	 * handled there and may touch views.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
				
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
				
			// On success, the detail fragment and follow button are updated first. Then the name,
			// motto and image used by sharing are cached and the header is filled. A non-zero
			// result shows the invalid-object dialog, and a null response only hides progress.
			case GET_HR_ONLINE_SUCCESS:
				if (hrDetail != null) {
					if("0".equals(hrDetail.getResultCode())){    //判断是否有数据
						if (detailDelegate != null && detailDelegate instanceof HRDetailActivityToDetailDelegate) {
							detailDelegate.setDefaultData(hrDetail.getData());
							didUpdateFocusState(hrDetail.getData().getFlag());
						}
						HrDetail.HrDetailData data = hrDetail.getData();
						HRName = data.getHrName();
						HRMotto = data.getMotto();
						HRImgUrl = data.getHrImg();
						setDefaultData(data);
						// Non-owners get a head tap that opens the full-size image, using HRImgUrl
						// as it stands when tapped.
						if (!selfLogin()) {
							iv_head.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, SpaceImageDetailActivity.class);
									intent.putExtra("images", HRImgUrl);
									startActivity(intent);
								}
							});
						}
					}else{
						showErrorDialog();
					}
					
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
				
			case UPD_USER_FOCUS:
				if (focusInfo != null) {
					// On success the relation code is toggled locally and the fan count is taken
					// from the server's figure; a failure only toasts.
					if (focusInfo.getResultCode().equals("0")) {
						String focusNums = focusInfo.getData().getFocusNums();
						setFocusFlag();
						fans_num.setText("粉丝 "+ImageUrlBuilder.formatCount(focusNums));
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
				
			case LOAD_IMG_SUCCESS:
				// On success the cropped file at photoUri is decoded into the head or the
				// background. The head path also stores the new image URL in hrDetail so later
				// uses see it. A non-zero result code shows the matching failure toast.
				if (imgInfo != null) {
					if ("0".equals(imgInfo.getResultCode())) {
						if (isHeadUpdating) {
							Bitmap decodeUriAsBitmap = decodeUriAsBitmap(photoUri);
							iv_head.setImageBitmap(decodeUriAsBitmap);
							hrDetail.getData().setHrImg(imgInfo.getData().getImgUrl());
							TextToast.show(context, "头像上传成功");
						} else {
							Bitmap decodeUriAsBitmap = decodeUriAsBitmap(photoUri);
							ll_background.setBackgroundDrawable(new BitmapDrawable(decodeUriAsBitmap));
							TextToast.show(context, "背景图片上传成功");
						}
					} else {
						if (isHeadUpdating) {
							TextToast.show(context, "头像上传失败,请稍后再试。");
						} else {
							TextToast.show(context, "背景图片上传失败");
						}
					}
				}
				
				// The temp file is deleted after every upload outcome, so the next pick or capture
				// starts from a fresh file.
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
				
			case LOAD_IMG_FAILED:
				if (isHeadUpdating) {
					TextToast.show(context, "头像上传失败,请稍后再试。");
				} else {
					TextToast.show(context, "背景图片上传失败");
				}
				
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			default:
				// Unknown codes still hide progress, so the overlay is never left showing.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}
	};
	
	private BroadcastReceiver titleDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Slides the title in from 50dp above over 300 ms, but only when it is hidden, so
        	// repeated broadcasts do not re-animate.
        	if (include_title.getVisibility() != View.VISIBLE) {
        		TranslateAnimation animation = new TranslateAnimation(0, 0, -DensityUtil.dp2px(context, 50), 0);
        		animation.setDuration(300);
				include_title.startAnimation(animation);
        		include_title.setVisibility(View.VISIBLE);
			} 
        }
    };
    
    private BroadcastReceiver titleUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Mirror of the show receiver: slides the title up 50dp and hides it, only if it is
        	// not already gone.
        	if (include_title.getVisibility() != View.GONE) {
        		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -DensityUtil.dp2px(context, 50));
        		animation.setDuration(300);
        		include_title.startAnimation(animation);
        		include_title.setVisibility(View.GONE);
			}
        }
    };

    /**
     * didClickFocus passes "1" when the flag shows the user already follows ("00" or "02") and "0"
     * otherwise. The response goes to handler as UPD_USER_FOCUS.
     */
    private void updUserFocus(final String operate) {  
    	TaskExecutor.execute(new Runnable() {
    		
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				focusInfo = ServerApi.createInstance().updateUserFocus(userId, HRId, operate);
				handler.sendEmptyMessage(UPD_USER_FOCUS);
			}
		});
	}
	
	@Override
	public void showProgress() {
		// Posting through handler means the overlay changes on the main thread whichever thread
		// calls.
		handler.sendEmptyMessage(VISIBLE_PROGRESS);
	}

	@Override
	public void dismissProgress() {
		handler.sendEmptyMessage(GONE_PROGRESS);
	}
	
	
/********************************************  share block  ********************************************/
	
	public String shareUrl() {
		// Builds the page URL from the resource server URL and the HR_ID extra, and falls back to
		// an empty string without system data or an intent. The field keeps the last value built.
		SystemInfo.SystemData systemData = ThisApp.instance.getSystemData();
		Intent intent = getIntent();
		if (systemData != null && intent != null) {
			String id = intent.getStringExtra("HR_ID");
			shareUrl = systemData.getResourceServerUrl() + "/belmetix/HR/html/"+id+"_main.html";
		} else {
			shareUrl = "";
		}
		return shareUrl;
	}

	public void closeSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the comment field's window token, so it hides the keyboard whichever view holds
		// focus in this window.
		inputMethodManager.hideSoftInputFromWindow(et_comments.getWindowToken(), 0);
	}

	private void openSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput hides the keyboard if it is already showing.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 分享popupwindow
	 */
	@SuppressLint("SimpleDateFormat")
	public void showSharePopupWindow() {
		// Each callback sets SHARE_PLATFORM before sending, so onComplete records the platform
		// actually chosen. The text is the shortened motto, and the image stays null when no head
		// image is known.
		ShareDialog shareDialog = new ShareDialog(this).build();
		
		shareDialog.setListener(new ShareActionListener() {
			@Override
			public void onSinaShare() {
				String text = ImageUrlBuilder.shortText(HRMotto);
				SHARE_PLATFORM = "01";
				String title = HRName;
				// For this platform the shortened motto is appended to the URL after a space
				// instead of being sent separately.
				String url = shareUrl() + " " + text;
				String image = HRImgUrl != null ? ImageUrlBuilder.buildUrl(HRImgUrl) : HRImgUrl;
				ShareSender.share(context, title, url, image);
			}

			@Override
			public void onWechatShare() {
				String text = ImageUrlBuilder.shortText(HRMotto);
				SHARE_PLATFORM = "02";
				String title = HRName;
				String imageUrl = HRImgUrl != null ? ImageUrlBuilder.buildUrl(HRImgUrl) : HRImgUrl;
				String url = shareUrl();
				ShareSender.shareWechat(context, title, text, imageUrl, url);
			}

			@Override
			public void onQqShare() {
				String text = ImageUrlBuilder.shortText(HRMotto);
				SHARE_PLATFORM = "04";
				String title = HRName;
				String imageUrl = HRImgUrl != null ? ImageUrlBuilder.buildUrl(HRImgUrl) : HRImgUrl;
				String url = shareUrl();
				ShareSender.share(context, title, url, text, imageUrl);
			}

			@Override
			public void onWeixinShare() {
				// This button sends through shareQzone and records "03".
				String text = ImageUrlBuilder.shortText(HRMotto);
				SHARE_PLATFORM = "03";
				String title = HRName;
				String imageUrl = HRImgUrl != null ? ImageUrlBuilder.buildUrl(HRImgUrl) : HRImgUrl;
				String url = shareUrl();
				ShareSender.shareQzone(context, title, text, imageUrl, url);
			}
		}).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		TextToast.show(context, "分享已经取消");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> resultMap) {
		   // Only completed shares are recorded; cancel and error just toast.
		   TextToast.show(context, "分享成功");
		   addShareRecord(HRId,userId,SHARE_TYPE,SHARE_PLATFORM);
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable e) {
		TextToast.show(context, "认证失败，请确认认证信息再试。");
	}

/********************************************  end  ********************************************/
	
	/**
	 * 统计本应用的hr详情被分享的次数
	 * @param hrId
	 * @param userId
	 * @param type
	 * @param platform
	 */
	public void addShareRecord(final String hrId,final String userId,final String type,final String platform) {
    	// Fire-and-forget: the server result is ignored and nothing is posted to handler.
    	TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ServerApi.createInstance().addShareRecord(hrId, userId, type, platform);
			}
		});
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
    	// A logged-in user gets focus and normal EditText handling (false). Otherwise the event is
    	// consumed (true), so the field neither focuses nor opens the keyboard while checkLogin
    	// shows the prompt.
    	if(checkLogin()){
    		et_comments.requestFocus();
    	}else{
    		return true;
    	}
		return false;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,int oldTop, int oldRight, int oldBottom) {
    	// Detects the keyboard from the root view's bottom edge, ignoring layouts where either
    	// bottom is 0. Example: a bottom going from 1800 to 1000 means the keyboard opened, and
    	// growing back means it closed.
    	if (oldBottom != 0 && bottom!=0 && (oldBottom - bottom > 0)) {
			if(once){
				once = false;
			}else{
				isKeyboardOpen = true;
			}
		} else if (oldBottom != 0 && bottom!=0 && (bottom - oldBottom > 0)) {
			isKeyboardOpen = false;
		}
	}

	@Override
	public void onWriteCommtClick(int position, List<CmmtListInfo.CmmtListInfoDetail> cmmtLists) {
		if(checkLogin()){
			openSoftInput();
			et_comments.setHint(getResources().getString(R.string.reply) + " " + cmmtLists.get(position).getRootUserNickName() + ":");
			et_comments.requestFocus();
			Map<String, String> tag = new HashMap<String, String>();
			tag.put(SUPER_POSITION, String.valueOf(position));
			tag.put(TYPE, TYPE_CHILD_TOP);
			btn_submit.setTag(tag);
		}
	}
	
	@Override
	public void onItemClick(int superPosition,int childPosition, List<CmmtListInfo.CmmtListInfoDetail> cmmtLists) {
		if(checkLogin()){
			CmmtListInfo.ChildCmmtListInfo childItem = (CmmtListInfo.ChildCmmtListInfo)cmmtLists.get(superPosition).getCmmtData().get(childPosition);
			if (!childItem.getChildUserId().equals(ThisApp.instance().getUserData().getUserId())){
				openSoftInput();
				et_comments.setHint(getResources().getString(R.string.reply) + " " + childItem.getChildUserNickName() + ":");
				et_comments.requestFocus();
				Map<String, String> tag = new HashMap<String, String>();
				tag.put(TYPE, TYPE_CHILD_OTHER);
				tag.put(SUPER_POSITION, String.valueOf(superPosition));
				tag.put(CHILD_POSITION, String.valueOf(childPosition));
				btn_submit.setTag(tag);
			}
		}
	}
	
	@Override
	public void didCloseKeyBoard() {
		closeSoftInput();
	}

	@Override
	public void clearText() {
		et_comments.setText("");
	}

	@Override
	protected void didLoginSuccess() {
		userId = UserHelper.getUserId();
		getHRInfo(true);
		if (hr_detail_viewpager.getCurrentItem() == 1) {
			if (ThisApp.instance.getUserData().getBanFlag().equals("0")) {
				include_write_cmmt_block.setVisibility(View.VISIBLE);
			} else {
				include_write_cmmt_block.setVisibility(View.GONE);
			}
		}
		detailDelegate.setSelfLogin();
		detailDelegate.toggleBottomMenu(selfLogin());
		
		if (selfLogin()) {
			include_hr_bottom_menu.setVisibility(View.GONE);
		}
		setListener();
		setMotto(hrDetail.getData().getMotto());
	}
	
	
	/**
	 * Implemented by HRDetailFragment, which initViewPager assigns to detailDelegate.
	 * setDefaultData receives the loaded data, and the other two calls follow a login.
	 */
	public interface HRDetailActivityToDetailDelegate {
		
        public void setSelfLogin();
        
        public void toggleBottomMenu(boolean isSelf);
        
		public void setDefaultData(HrDetail.HrDetailData data);
    }

	@Override
	public void submitEnable() {
		btn_submit.setEnabled(true);
	}

	public void didClickLoginIM() {
		if (checkLogin()) {
			// The chat opens only for logged-in users, with this HR's id as the chat target.
			loginIM(HRId);
		}
	}
	
	public void didClickFocus() {
		if(checkLogin()){
			if (focusFlag.equals("00") || focusFlag.equals("02")) {
				updUserFocus("1");
			} else {
				updUserFocus("0");
			}
		}
	}
}
