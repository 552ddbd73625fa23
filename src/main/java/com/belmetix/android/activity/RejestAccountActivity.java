/*
 * Runs the last registration step, collecting a nickname, a password and an optional portrait,
 * then registering the account given by the previous screen. The portrait goes from an action
 * sheet to doHandlerPhoto (gallery or camera), and onActivityResult chains each result into a
 * square crop that writes into picFile, which is then shown in the portrait view. On submit,
 * initFile makes sure an upload file exists, checkAccount validates the fields and addRegistInfo
 * calls ServerApi on a worker thread. The worker stores the reply in userInfo and posts message
 * codes to handler, which touches the views on the main thread and, on success, saves login
 * preferences and opens the tab screen.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.widget.ActionSheetDialog;
import com.belmetix.android.widget.RoundImageView;

import java.io.File;
import java.io.IOException;

import unnamed.DensityUtil;
import unnamed.SessionManager;
import unnamed.UriPathResolver;
import unnamed.PasswordEncryptor;
import unnamed.ImageUrlBuilder;
import unnamed.TextToast;
import unnamed.AppPrefs;
import unnamed.FormatValidator;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class RejestAccountActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message codes posted by the worker in addRegistInfo and dispatched in handler; each value
	 * must stay distinct.
	 */
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private  static final int REGISTERED = 2;
	private  static final int REGISTERED_FAILED = 3;
	
	private LinearLayout progressTop;
	private LinearLayout back;
	private RoundImageView user_register_portrait;
	private EditText user_register_username;
	private EditText user_register_password;
	private Button user_register_accomplish;
	
	/**
	 * Account from the "ACCOUNT" extra; it is sent as the registration account and saved as
	 * login_account on success.
	 */
	private String account;
	/**
	 * Written by the worker thread and read by handler only after the worker posts REGISTERED or
	 * REGISTERED_FAILED.
	 */
	private UserInfo userInfo;
	/**
	 * One fixed file on external storage serves as camera output, crop output and the uploaded
	 * portrait; onDestroy deletes it so it is not reused by a later registration.
	 */
	private File picFile;
	private int head_width;
 	private final int PIC_FROM＿LOCALPHOTO = 100;
	private final int PIC_FROM_CAMERA = 101;
	private final int CROP_PHOTO = 102;
	/**
	 * File Uri of picFile, set in doHandlerPhoto; it must be set before any crop, since the crop
	 * writes its output there.
	 */
	private Uri photoUri;
	/**
	 * Default "04" is replaced by the "TYPE" extra in initData, which yields null when the extra
	 * is absent; the value decides which account_type is saved.
	 */
	private String type = "04";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(picFile != null && picFile.exists()){
			picFile.delete();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_rejest_account);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 关闭输入键盘
	 */
	private void closeSoftInput() {
		InputMethodManager	imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		EditText editText1 =(EditText)findViewById(R.id.user_register_username);
		EditText editText2 =(EditText)findViewById(R.id.user_register_password);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
	}

	@Override
	protected void initControl() {
		progressTop = (LinearLayout)findViewById(R.id.top_progress);
		back = (LinearLayout)findViewById(R.id.back);
		user_register_portrait = (RoundImageView)findViewById(R.id.user_register_portrait);
		user_register_username = (EditText)findViewById(R.id.user_register_username);
		user_register_password = (EditText)findViewById(R.id.user_register_password);
		user_register_accomplish = (Button)findViewById(R.id.user_register_accomplish);
	}

	@Override
	protected void initView() {}
	
	/**
	 * Becomes true only after a crop result is decoded; while false, submit calls initFile, which
	 * creates an empty file if none is at the path.
	 */
	private boolean isFileReady;
	private void initFile() {
		// When storage is not mounted, only a toast is shown and picFile keeps its earlier value,
		// which is null on first use.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File dir = new File(Environment.getExternalStorageDirectory() + "/belmetix/upload");
			if (!dir.exists()){
				dir.mkdirs();
			}
			picFile = new File(dir, "uploads.png");
			// An existing file, such as one left by an earlier photo, is kept as is; an
			// IOException from creating it is only printed.
			if(!picFile.exists()){
				try {
					picFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			TextToast.show(context, "请核对存储卡状态");
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		Resources resource = getResources();
		// The dimension resource is passed through DensityUtil.dipToPx, and the result is used as
		// both the crop width and the crop height.
		head_width = DensityUtil.dipToPx(context, resource.getDimension(R.dimen.common_image_size_s));
		if(intent != null){
			account = intent.getStringExtra("ACCOUNT");
			type = intent.getStringExtra("TYPE");
		}
	}

	@Override
	protected void didLoginSuccess() {}

	@Override
	protected void setListener() {
		// Registering a null listener still marks the overlay clickable, so while it is visible it
		// absorbs taps instead of passing them to the form beneath.
		progressTop.setOnClickListener(null);
		back.setOnClickListener(this);
		user_register_portrait.setOnClickListener(this);
		user_register_accomplish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeSoftInput();
			this.finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.user_register_portrait:
			// The first item has a null listener and acts as a gray title; the other two items
			// route to doHandlerPhoto with the matching request code.
			new ActionSheetDialog(this)
			.init()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("设置头像", ActionSheetDialog.SheetItemColor.Gray, 14, null)
			.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, 15,	new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					doHandlerPhoto(PIC_FROM＿LOCALPHOTO);
				}
			})
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 15, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					doHandlerPhoto(PIC_FROM_CAMERA);
				}
			})
			.show();
			break;
		case R.id.user_register_accomplish:
			if(!isFileReady){ // 未设置头像时也准备上传文件
				initFile();
			}
			if(checkAccount()){
				String username = user_register_username.getText().toString();
				String password = user_register_password.getText().toString();
				// The extension is always "png", which matches the PNG outputFormat requested from
				// the crop.
				addRegistInfo(account, password, picFile, username, "png");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理拍照或者选择相册图片
	 * source_type PIC_FROM_CAMERA：照相，PIC_FROM＿LOCALPHOTO：相册
	 */
	private void doHandlerPhoto(int source_type) {
	try {
		initFile();
		// The camera writes its full photo here through EXTRA_OUTPUT, and the later crop
		// overwrites the same file.
		photoUri = Uri.fromFile(picFile);
		if (source_type ==PIC_FROM＿LOCALPHOTO) {
			// The chosen image comes back as data.getData() in onActivityResult, which then starts
			// the crop.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
		} else { // 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 下面这句指定调用相机拍照后的照片存储的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, PIC_FROM_CAMERA);
		}
	} catch (Exception e) {}
	}
	
	/**
	 * @param uri
	 * 剪切头像图片
	 */
	private void cropImageUriByTakePhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On API 19 and later, the picked Uri is resolved to a filesystem path and wrapped as a
		// file Uri. If the resolver returns null, new File(null) throws a NullPointerException,
		// which the catch in onActivityResult prints.
		if(Build.VERSION.SDK_INT>=19){
		   String filePath = UriPathResolver.getPath(context, uri);
		   intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		} else {
		   intent.setDataAndType(uri, "image/*");
		}
		setIntentParams(intent);
		startActivityForResult(intent, CROP_PHOTO);
	}
	/**
	 * Requests a 1:1 crop of head_width by head_width pixels, saved as PNG to photoUri. With
	 * return-data false, the bitmap comes back through picFile rather than through the result
	 * intent.
	 */
	private void setIntentParams(Intent intent){
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", head_width); // 裁剪图片宽
		intent.putExtra("outputY", head_width); // 裁剪图片高
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("scale", true);// 支持缩放
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is RESULT_CANCELED, so a cancelled picker, camera or crop does nothing; any other code
		// proceeds.
		if (resultCode != 0) {
		switch (requestCode) {
		case PIC_FROM＿LOCALPHOTO:
			if (data != null) {
				try {
					cropImageUriByTakePhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// The camera result carries no data Uri, so the crop reads picFile through photoUri.
		case PIC_FROM_CAMERA:
			try {
				cropImageUriByTakePhoto(photoUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CROP_PHOTO:
			try {
				if(photoUri!= null){
					// Reads the file the crop wrote. Once isFileReady is set, submit uploads
					// picFile as the crop left it, without calling initFile again.
					Bitmap bitMap = decodeUriAsBitmap(photoUri);
					user_register_portrait.setImageBitmap(bitMap);
					isFileReady=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			default:break;
		}
		}
	}
	
	/**
	 * Opens the Uri through the ContentResolver, so both file and content Uris work; any exception
	 * is printed and null is returned.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 提交注册信息
	 */
	private void addRegistInfo(final String account, final String password, final File portrait, final String username, final String file_extension) {
			// The network call runs on a TaskExecutor worker, and all view changes are left to
			// handler messages. Only IOException leads to REGISTERED_FAILED.
			TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
					userInfo = ServerApi.createInstance().register(account, password, portrait, username, file_extension,
							AppPrefs.getString(RejestAccountActivity.this.context, "device_token"));
					// Sent even when register returned null; handler checks userInfo before using
					// it.
					handler.sendEmptyMessage(REGISTERED);
				} catch (IOException e) {
					handler.sendEmptyMessage(REGISTERED_FAILED);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 异步消息处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;
			case REGISTERED:
				if(userInfo != null){
					// Result code "0" means success; any other code shows the server's message and
					// leaves the form open.
					if("0".equals(userInfo.getResultCode())){
						ThisApp.instance().setUserData(userInfo.getData());
						AppPrefs.putString(RejestAccountActivity.this.context, "login_account", RejestAccountActivity.this.account);
						// Encrypts the password field text as typed, without the trim used in
						// checkAccount.
						AppPrefs.putString(RejestAccountActivity.this.context, "login_password", PasswordEncryptor.encrypt(RejestAccountActivity.this.user_register_password.getText().toString()));
						AppPrefs.putString(RejestAccountActivity.this.context, "login_type", "0");
						// account_type is written only for "04" or "05"; any other type, including
						// null, leaves the stored value unchanged.
						if("04".equals(type)){
							AppPrefs.putString(RejestAccountActivity.this.context, "account_type", "04");
						}
						if("05".equals(type)){
							AppPrefs.putString(RejestAccountActivity.this.context, "account_type", "05");
						}
						
						RejestAccountActivity.this.closeSoftInput();
						// The session is refreshed before the tab screen opens, and finishing
						// makes Back skip this form.
						SessionManager.refreshSession(context);
						Intent intent = new Intent(RejestAccountActivity.this.context,TabFramentActivity.class);   
						startActivity(intent);
						RejestAccountActivity.this.finish();
						RejestAccountActivity.this.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}else{
						TextToast.show(context, userInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case REGISTERED_FAILED:
				// userInfo is only assigned when register returns, so after an IOException a
				// message appears only if an earlier attempt left a reply.
				if(userInfo != null){
					TextToast.show(context, userInfo.getResultMsg());
				}
				progressTop.setVisibility(View.GONE);
				break;
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * Fields are trimmed, and the first failing check shows its toast. For example, nickname
	 * "abcdefghi" (9 characters) fails the limit of 8, and password "12345" (5) fails the minimum
	 * of 6; FormatValidator then applies its own password rule.
	 */
	private boolean checkAccount() {
		boolean result = false;
		String username = user_register_username.getText().toString().trim();
		String password = user_register_password.getText().toString().trim();
		if(ImageUrlBuilder.isEmpty(username)){
			TextToast.show(context, "请输入XXX信息".replace("XXX", "昵称"));
		}else if(username.length() > 8){
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "昵称"));
		}else if(ImageUrlBuilder.isEmpty(password)){
			TextToast.show(context, "请输入XXX信息".replace("XXX", "密码"));
		}else if(password.length() < 6){
			TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "密码"));
		}else if(!FormatValidator.isValidPassword(password)){
			TextToast.show(context, "密码格式不正确");
		}else{
			result = true;	
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
}
