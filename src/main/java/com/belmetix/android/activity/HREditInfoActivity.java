/*
 * Shows and edits an HR user's profile, and saves it or uploads a new avatar through background
 * tasks whose results come back to the main thread. initData fills the rows from the HrDetailData
 * extra. Tapping a row opens a shared text dialog, a gender sheet or a location picker, and the
 * phone toggle flips the phone flag; each edit updates local fields and sets hasEdit. Saving runs
 * updHRInfo on TaskExecutor, which posts codes to handler for the UI work. The avatar path chains
 * pick or capture, crop, upload and a broadcast through onActivityResult, and the back button goes
 * through closeActivity, which asks for confirmation when hasEdit is set.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.HrDetail.HrDetailData;
import com.belmetix.android.bean.ImgInfo;
import com.belmetix.android.widget.ActionSheetDialog;
import com.belmetix.android.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.belmetix.android.widget.ActionSheetDialog.SheetItemColor;
import com.belmetix.android.widget.MyEditDialog;
import com.belmetix.android.widget.MyEditDialog.MyEditDialogListener;
import com.belmetix.android.widget.MyEditInfoItem;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.io.File;
import java.io.IOException;

import unnamed.CityPickerDialog;
import unnamed.CustomAlertDialog;
import unnamed.DateSelectListener;
import unnamed.DensityUtil;
import unnamed.FormatValidator;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UriPathResolver;
import unnamed.UserHelper;

public class HREditInfoActivity extends BaseActivity implements
		OnClickListener, MyEditDialogListener, OnToggleChanged {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to move a photo
	 * from capture or gallery, to crop, to upload.
	 */
	private static final int PIC_FROM_CAMERA = 1;
	private static final int PIC_FROM＿LOCALPHOTO = 2;
	private static final int CROP_PHOTO = 3;

	/**
	 * Filled only from the intent extra; when absent, every row stays empty and the profile fields
	 * keep their initial values.
	 */
	private HrDetailData hrDetailData;
	/**
	 * Lazily created together with picFile in doHandlerPhotoHead. The camera writes to it, the
	 * crop writes back to it, and the success handler decodes the new avatar from it.
	 */
	private Uri photoUri;
	/**
	 * The local avatar file that uploadImg sends; handler deletes it after each upload attempt.
	 */
	private File picFile;
	/**
	 * Written by the upload worker thread and read by handler once LOAD_IMG_SUCCESS arrives.
	 */
	private ImgInfo imgInfo;
	/**
	 * "0" or "1", as set by the gender sheet and shown by initData; while it is empty, checkData
	 * blocks saving.
	 */
	private String gender = "";
	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "xx";
	private String cityName = "";
	/**
	 * "0" pairs with the toggle on and the first label, and any other value with the toggle off;
	 * the save call sends it as is.
	 */
	private String showPhoneFlag = "1";
	/**
	 * Set by every edit path and cleared only after a successful save, so closeActivity knows
	 * whether to ask before leaving.
	 */
	private boolean hasEdit;
	/**
	 * One edit dialog shared by the job, email, phone and motto rows; currentUpdateFlag tells
	 * didClickSubmitButton which row the submitted text belongs to.
	 */
	private MyEditDialog dialog;
	/**
	 * Save result, written by the worker in updHRInfo and read by handler under UPD_HR_INFO.
	 */
	private BaseInfo baseInfo;

	/**
	 * Message codes for handler; they continue after the request codes, so the two sets never
	 * share a value.
	 */
	private static final int VISIBLE_PROGRESS = 4;
	private static final int GONE_PROGRESS = 5;
	private static final int LOAD_IMG_SUCCESS = 6;
	private static final int LOAD_IMG_FAILED = 7;
	private static final int UPDATE_JOB = 8;
	private static final int UPDATE_EMAIL = 9;
	private static final int UPDATE_PHONE = 10;
	private static final int UPDATE_MOTTO = 11;
	private static final int UPD_HR_INFO = 12;

	/**
	 * Set by onClick before the dialog opens; read when the dialog submits.
	 */
	private int currentUpdateFlag = UPDATE_JOB;
	// 上传的资料头像的宽度
	private int head_width;

	// 控件
	private TextView tv_phoneset_flag;
	private ToggleButton phone_set_flag;
	private ImageView head;
	private LinearLayout ll_left;
	private LinearLayout top_progress;// 顶部进度显示

	private TextView title;
	private ImageView iv_left;
	private TextView tv_right;

	private MyEditInfoItem item_name;// 姓名
	private MyEditInfoItem item_gender;// 性别
	private MyEditInfoItem item_address;// 地区
	private MyEditInfoItem item_company;// 公司
	private MyEditInfoItem item_job;// 职位
	private MyEditInfoItem item_email;// 邮箱
	private MyEditInfoItem item_phone;// 电话
	private MyEditInfoItem item_motto;// 格言
	private RelativeLayout item_head;// 头像Item

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hr_edit_info);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up the views, marks the required rows, and hides the arrow on the name and company
	 * rows, which get no click listener in setListener.
	 */
	@Override
	protected void initControl() {
		// 查找控件
		tv_phoneset_flag = (TextView) findViewById(R.id.tv_phoneset_flag);
		phone_set_flag = (ToggleButton) findViewById(R.id.phone_set_flag);
		head = (ImageView) findViewById(R.id.head);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);

		title = (TextView) findViewById(R.id.title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		item_name = (MyEditInfoItem) findViewById(R.id.item_name);
		item_gender = (MyEditInfoItem) findViewById(R.id.item_gender);
		item_address = (MyEditInfoItem) findViewById(R.id.item_address);
		item_company = (MyEditInfoItem) findViewById(R.id.item_company);
		item_job = (MyEditInfoItem) findViewById(R.id.item_job);
		item_email = (MyEditInfoItem) findViewById(R.id.item_email);
		item_phone = (MyEditInfoItem) findViewById(R.id.item_phone);
		item_motto = (MyEditInfoItem) findViewById(R.id.item_motto);
		item_head = (RelativeLayout) findViewById(R.id.item_head);

		// 设置必填项目
		item_name.findViewById(R.id.iv_required_flag).setVisibility(
				View.VISIBLE);
		item_gender.findViewById(R.id.iv_required_flag).setVisibility(
				View.VISIBLE);
		item_email.findViewById(R.id.iv_required_flag).setVisibility(
				View.VISIBLE);
		item_phone.findViewById(R.id.iv_required_flag).setVisibility(
				View.VISIBLE);

		// Hides the divider line of the motto row.
		item_motto.findViewById(R.id.iv_line).setVisibility(View.INVISIBLE);

		// 调整姓名与公司的文字位置
		int right_margin = DensityUtil.dip2px(context, -8);
		item_name.findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
		TextView tv_name_content = (TextView) item_name
				.findViewById(R.id.tv_content);
		((RelativeLayout.LayoutParams) tv_name_content.getLayoutParams()).rightMargin = right_margin;

		item_company.findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
		TextView tv_company_content = (TextView) item_company
				.findViewById(R.id.tv_content);
		((RelativeLayout.LayoutParams) tv_company_content.getLayoutParams()).rightMargin = right_margin;

	}

	@Override
	protected void initView() {
		title.setText("个人资料");
		iv_left.setImageResource(R.drawable.back);
		tv_right.setText("保存");

		item_name.setTitle("姓名");
		item_gender.setTitle("性别");
		item_address.setTitle("地区");
		item_company.setTitle("公司");
		item_job.setTitle("职位");
		item_email.setTitle("邮箱");
		item_phone.setTitle("电话");
		item_motto.setTitle("格言");

	}

	@Override
	protected void initData() {
		head_width = DensityUtil.dip2px(context, 55);

		Intent intent = getIntent();
		if (intent != null) {
			hrDetailData = (HrDetailData) intent
					.getSerializableExtra("HrDetailData");
		}

		if (hrDetailData != null) {

			// Kept so that the picker opens with the current region selected and the save sends
			// cityId even when the region is not changed.
			provinceId = hrDetailData.getLocationParentId();
			provinceName = hrDetailData.getLocationParentName();
			cityId = hrDetailData.getLocationId();
			cityName = hrDetailData.getLocationName();

			item_name.setContent(hrDetailData.getHrName());
			showPhoneFlag = hrDetailData.getShowPhoneFlag();
			gender = hrDetailData.getGender();
			// "0" shows 男; any other value shows 女.
			item_gender.setContent(gender.equals("0") ? "男" : "女");
			item_address.setContent(cityName);
			item_company.setContent(hrDetailData.getEnterpriseName());
			item_job.setContent(hrDetailData.getHrLevel());
			item_email.setContent(hrDetailData.getRecieveEmail());
			item_motto.setContent(hrDetailData.getMotto());
			item_phone.setContent(hrDetailData.getPhoneNum());
			// The label and the toggle state both follow the flag: "0" gives 公开 with the toggle
			// on, anything else gives 保密 with it off.
			tv_phoneset_flag.setText(showPhoneFlag.equals("0") ? "公开" : "保密");

			if (showPhoneFlag.equals("0")) {
				phone_set_flag.setToggleOn();
			} else {
				phone_set_flag.setToggleOff();
			}

			// Loads the avatar into head; if the load fails or returns no bitmap, the default male
			// image is shown instead.
			ImageLoaderHelper.getInstance().displayImage(
					ImageUrlBuilder.buildUrl(hrDetailData.getHrImg()), head,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							if (view != null) {
								((RoundImageView) view)
										.setImageResource(R.drawable.hr_default_male);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								((RoundImageView) view)
										.setImageBitmap(loadedImage);
							} else {
								((RoundImageView) view)
										.setImageResource(R.drawable.hr_default_male);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

		}

	}

	@Override
	protected void setListener() {
		phone_set_flag.setOnToggleChanged(this);

		// Setting even a null click listener makes the progress bar clickable, so while it is
		// visible it takes the touches meant for the views beneath it.
		top_progress.setOnClickListener(null);

		ll_left.setOnClickListener(this);
		item_head.setOnClickListener(this);
		item_gender.setOnClickListener(this);
		item_address.setOnClickListener(this);
		item_job.setOnClickListener(this);
		item_email.setOnClickListener(this);
		item_phone.setOnClickListener(this);
		item_motto.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		item_head.setOnClickListener(this);

	}

	@Override
	protected void didLoginSuccess() {

	}

	/**
	 * Runs on the main thread; the worker threads only post codes here, and every UI change after
	 * a network call happens in this switch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// 开启进度条
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			// 关闭进度条
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			// 上传图像成功
			case LOAD_IMG_SUCCESS:
				// A result code of "0" counts as success: the cropped file is decoded through
				// photoUri into head, and a broadcast carries the new image URL to any receiver
				// listening for that action.
				if (imgInfo != null) {
					if ("0".equals(imgInfo.getResultCode())) {
						// 更新头像UI
						Bitmap photo = decodeUriAsBitmap(photoUri);
						head.setImageBitmap(photo);
						// 同步成功以后通知相应列表。
						Intent intent = new Intent();
						intent.setAction("com.belmetix.hr_update_head");
						intent.putExtra("imgUrl", imgInfo.getData().getImgUrl());
						sendBroadcast(intent);

						TextToast.show(context, "头像上传成功");

					} else {
						TextToast.show(context, "头像上传失败,请稍后再试。");
					}
				}
				// 删除本地文件
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			// 上传图像失败
			case LOAD_IMG_FAILED:
				TextToast.show(context, "头像上传失败,请稍后再试。");
				// 删除本地文件
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			// 修改资料结果
			case UPD_HR_INFO:
				// hasEdit is cleared before onBackPressed, so closeActivity finishes the screen
				// directly and does not ask to discard changes that are already saved.
				if (baseInfo != null) {
					if (baseInfo.getResultCode().equals("0")) {
						TextToast.show(context, "修改成功");
						hasEdit = false;
						onBackPressed();
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			// Any other code just hides the progress bar.
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 回退
		case R.id.ll_left:
			onBackPressed();
			break;

		case R.id.item_head:
			showUpdateHeadDialog();
			break;

		// 修改格言
		case R.id.item_motto:
			// Each text row first sets the flag, then gives the dialog a fresh EditText filled
			// with the row's current content. Length limits are 40 for motto, 8 for job, 40 for
			// email and 20 for phone.
			currentUpdateFlag = UPDATE_MOTTO;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(item_motto.getContent());
			getDialog().setTitleAndHint("修改格言", "请输入格言");
			// 限制最大字数
			getDialog().setMaxTextSize(40);
			break;

		// 选择性别
		case R.id.item_gender:
			showGenderSelectDialog();
			break;

		// 选择地区
		case R.id.item_address:
			showLocationSelectDialog();
			break;
		// 修改职位
		case R.id.item_job:
			currentUpdateFlag = UPDATE_JOB;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(item_job.getContent());
			getDialog().setTitleAndHint("修改职位", "请输入职位");
			getDialog().setMaxTextSize(8);
			break;
		// 修改邮箱
		case R.id.item_email:
			currentUpdateFlag = UPDATE_EMAIL;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(item_email.getContent());
			getDialog().setTitleAndHint("修改邮箱", "请输入邮箱");
			// 限制最大字数
			getDialog().setMaxTextSize(40);
			break;
		// 修改电话
		case R.id.item_phone:
			currentUpdateFlag = UPDATE_PHONE;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(item_phone.getContent());
			getDialog().setTitleAndHint("修改电话", "请输入电话");
			// 限制最大字数
			getDialog().setMaxTextSize(20);
			break;

		// 保存修改
		case R.id.tv_right:
			// Saves the profile through updHRInfo.
			updHRInfo();
			break;

		default:
			break;
		}
	}

	// 保存HR修改的资料
	private void updHRInfo() {
		// Validation runs on the main thread. The worker then reads the row contents, shows
		// progress, blocks on updateHrInfo and posts UPD_HR_INFO. Gender, cityId and showPhoneFlag
		// come from fields, not rows, and the name and company are not sent.
		if (checkData()) {

			TaskExecutor.execute(new Runnable() {
				public void run() {
					String token = UserHelper.getUserId();
					String motto = item_motto.getContent();
					String position_type = item_job.getContent();
					String email = item_email.getContent();
					String phone_num = item_phone.getContent();

					handler.sendEmptyMessage(VISIBLE_PROGRESS);
					baseInfo = ServerApi.getInstance().updateHrInfo(token,
							gender, cityId, motto, position_type, email,
							phone_num, showPhoneFlag);
					handler.sendEmptyMessage(UPD_HR_INFO);
				}
			});
		}
	}

	// 校验数据
	private boolean checkData() {

		// 如果性别为空
		if (gender.length() == 0) {
			// For example, with no HrDetailData extra gender stays "", so a save is refused until
			// the sheet sets "0" or "1".
			TextToast.show(context, "请选择性别");
			return false;
		}

		return true;
	}

	// 选择地区
	private void showLocationSelectDialog() {
		// Opens with the stored province and city selected. Only the four-argument callback
		// records a choice: it stores all four values, shows the city and marks the form edited.
		CityPickerDialog dialog = new CityPickerDialog(context);
		dialog.setShowAll(false).create();
		dialog.setTitle("地区").setSelected(provinceName, cityName,
				provinceId)
				.setListener(new DateSelectListener() {

					@Override
					public void onSelected(String provinceId, String cityId) {
					}

					@Override
					public void onSelected(String provinceId,
							String provinceName, String cityCode, String cityName) {

						item_address.setContent(cityName);
						// 记录所选地区并标记已修改
						HREditInfoActivity.this.provinceId = provinceId;
						HREditInfoActivity.this.provinceName = provinceName;
						HREditInfoActivity.this.cityName = cityName;
						HREditInfoActivity.this.cityId = cityCode;
						hasEdit = true;
					}
				});
		dialog.show();

	}

	/**
	 * Creates the dialog on first use and registers this activity as its listener, so each submit
	 * reaches didClickSubmitButton.
	 */
	private MyEditDialog getDialog() {
		if (dialog == null) {
			dialog = new MyEditDialog(context);
			dialog.setListener(HREditInfoActivity.this);
		}
		return dialog;
	}

	// 性别选择
	private void showGenderSelectDialog() {
		// The grey first item is a heading with no listener. The two choices store "0" or "1", the
		// same codes initData maps back to 男 and 女.
		ActionSheetDialog dialog = new ActionSheetDialog(this).init()
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addItem("修改性别", SheetItemColor.Gray, 14, null)
				.addItem("男", SheetItemColor.Blue, 15, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						item_gender.setContent("男");
						gender = "0";
						// 标记已修改
						hasEdit = true;
					}
				})
				.addItem("女", SheetItemColor.Blue, 15, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						item_gender.setContent("女");
						gender = "1";
						// 标记已修改
						hasEdit = true;
					}
				});
		dialog.show();
	}

	// uri转成bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null if the stream cannot be opened or decoded, because the exception is only
		// printed.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 修改头像弹出框
	private void showUpdateHeadDialog() {
		// The heading item has no listener; the two choices start the gallery path or the camera
		// path of doHandlerPhotoHead.
		ActionSheetDialog dialog = new ActionSheetDialog(this)
				.init()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addItem("修改头像", SheetItemColor.Gray, 14, null)
				.addItem("从相册选择", SheetItemColor.Blue, 15,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								doHandlerPhotoHead(PIC_FROM＿LOCALPHOTO);
							}
						})
				.addItem("拍照", SheetItemColor.Blue, 15,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								doHandlerPhotoHead(PIC_FROM_CAMERA);
							}
						});
		dialog.show();
	}

	// 从本地选择照片或者拍照上传
	private void doHandlerPhotoHead(int whichActivity) {

		// The file and URI are set up only on the first call and reused afterwards. If external
		// storage is not mounted, a toast is shown and no other app is started.
		if (picFile == null || photoUri == null) {
			// 判断储存卡是否可用
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				TextToast.show(context, "请确认存储卡状态");
				return;
			}

			// The target is upload/upload.png under the external storage root, created if it is
			// missing.
			File dir = new File(Environment.getExternalStorageDirectory(),
					"/upload");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			picFile = new File(dir, "upload.png");
			if (!picFile.exists()) {
				try {
					picFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// photoUri is set only when the file really exists, so a failed createNewFile leaves
			// it null.
			if (picFile.exists()) {
				photoUri = Uri.fromFile(picFile);
			}
		}

		try {
			// The gallery returns the chosen image's URI in the result intent. The camera instead
			// writes the full image into photoUri through EXTRA_OUTPUT, so its result intent is
			// not read.
			if (whichActivity == PIC_FROM＿LOCALPHOTO) {
				// 本地相册
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
			} else {
				// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			// Failures to start the other app are only printed, and the photo flow simply stops.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is Activity.RESULT_CANCELED: a cancelled capture, pick or crop ends the chain with no
		// upload.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		// The camera has written into photoUri, so that file is what gets cropped.
		case PIC_FROM_CAMERA: // 照相机程序返回的,再次调用图片剪辑程序去修剪图片
			try {
				cropImageUriByTakePhoto(photoUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PIC_FROM＿LOCALPHOTO:
			// A gallery result without data is ignored.
			if (data != null) {
				Uri originalUri0 = data.getData();
				// 开始裁剪图片
				try {
					cropImageUriByTakePhoto(originalUri0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CROP_PHOTO:
			try {
				// The crop wrote its output to photoUri, which is picFile, so uploading picFile
				// sends the cropped avatar.
				if (photoUri != null) {
					// 上传照片头像
					uploadImg(UserHelper.getUserId(), "png", picFile, "10");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Both ways out of the screen run this method. With unsaved edits it asks first, and only the
	 * negative button finishes the activity; with none, it finishes at once with the same slide
	 * animation.
	 */
	private void closeActivity() {

		if (hasEdit) {
			new CustomAlertDialog(context).build().setTitle("")
					.setMessage("是否放弃对资料的修改？")
					.setPositiveButton("继续编辑", null)
					.setNegativeButton("放弃", new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							overridePendingTransition(R.anim.left_enter,
									R.anim.right_exit);
						}
					}).show();
		} else {
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}
	}

	// 剪切图片方法
	private void cropImageUriByTakePhoto(Uri uri) {

		// On SDK 19 and above, the URI is resolved to a file path and passed as a file URI. If the
		// resolver returns null, new File throws NullPointerException, which the try blocks in
		// onActivityResult catch.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 19) {// 4.4以上
			String temp_path = UriPathResolver.getPath(context, uri);
			intent.setDataAndType(Uri.fromFile(new File(temp_path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		setIntentParams(intent);
		// The crop result comes back to onActivityResult as CROP_PHOTO.
		startActivityForResult(intent, CROP_PHOTO);
	}

	// 裁剪参数设置
	private void setIntentParams(Intent intent) {
		// 返回照片到picFile
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio with outputX and outputY both set to head_width gives a square avatar
		// the size of 55dp in pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", head_width);// 输出图片大小
		intent.putExtra("outputY", head_width);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image is written to the "output" URI rather than
		// returned in the result intent, and the CROP_PHOTO branch relies on that.
		intent.putExtra("return-data", false);// 设置为不返回数据
		intent.putExtra("output", photoUri);// 保存到原文件
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	// 上传图片
	private void uploadImg(final String ak, final String extension,
			final File file, final String type) {
		// On the worker thread, a returned result always posts LOAD_IMG_SUCCESS, and handler then
		// checks the result code. Only an IOException posts LOAD_IMG_FAILED.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				try {
					imgInfo = ServerApi.getInstance().uploadImg(ak,
							extension, file, type, "0");
					handler.sendEmptyMessage(LOAD_IMG_SUCCESS);
				} catch (IOException e) {
					handler.sendEmptyMessage(LOAD_IMG_FAILED);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The system back key and the top-left button share closeActivity, so both check for unsaved
	 * edits.
	 */
	@Override
	public void onBackPressed() {
		// 判断是否有修改，如果有修改则弹出对话框，如果没有修改 则返回。
		closeActivity();
	}

	@Override
	public void didClickSubmitButton(String inputText) {

		// For email and phone, empty or invalid text shows a toast and leaves the dialog open for
		// correction. Job and motto accept any text, including empty, and close the dialog.
		switch (currentUpdateFlag) {
		case UPDATE_EMAIL:
			if (inputText.length() == 0) {
				// The XXX in the message template is replaced with the field's name.
				TextToast.show(context, ("请输入XXX信息").replace("XXX", "邮箱"));
			} else if (!FormatValidator.isEmail(inputText)) {
				TextToast.show(context, ("您输入的XXX信息不正确，请确认。").replace(
						"XXX", "邮箱"));
			} else {
				item_email.setContent(inputText);
				hasEdit = true;
				getDialog().dismiss();
			}
			break;
		case UPDATE_PHONE:
			if (inputText.length() == 0) {
				TextToast.show(context, ("请输入XXX信息").replace("XXX", "手机号"));
			} else if (!FormatValidator.isPhoneNumber(inputText)) {
				TextToast.show(context, ("您输入的XXX信息不正确，请确认。").replace(
						"XXX", "手机号"));
			} else {
				item_phone.setContent(inputText);
				hasEdit = true;
				getDialog().dismiss();
			}
			break;
		case UPDATE_JOB:
			item_job.setContent(inputText);
			hasEdit = true;
			getDialog().dismiss();
			break;
		case UPDATE_MOTTO:
			item_motto.setContent(inputText);
			hasEdit = true;
			getDialog().dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onToggle(boolean on) {
		// The label follows the toggle's state. The flag is flipped from its own current value, so
		// "1" becomes "0" and "0" becomes "1".
		tv_phoneset_flag.setText(on ? "公开" : "保密");
		showPhoneFlag = showPhoneFlag.equals("0") ? "1" : "0";
		hasEdit = true;
	}
}
