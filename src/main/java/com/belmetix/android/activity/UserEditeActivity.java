/*
 * Lets the signed-in user view and edit their profile: nickname, gender, location, profession,
 * work years, school, introduction and avatar. On setup it fetches the profile on a worker thread,
 * and the Handler fills the views on the main thread. Edits go into the views, plus id fields such
 * as gender, cityId and workYearsId, and set hasEdit. Save checks the required fields, sends
 * everything in one update call and, on success, updates the in-memory user data, sets result
 * REQUEST_CODEDS and finishes. The avatar path is separate: pick or shoot a photo into one shared
 * file, crop it into that same file, upload it, then broadcast the new URL. The worker threads
 * never touch views; they store results in fields and post message codes for handleMessage.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.ImgInfo;
import com.belmetix.android.bean.UserHomePageInfo;
import com.belmetix.android.bean.UserHomePageInfoData;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.widget.ActionSheetDialog;
import com.belmetix.android.widget.MyEditDialog;
import com.belmetix.android.widget.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.IMSdkFacade;
import unnamed.WorkYearLoader;
import unnamed.DensityUtil;
import unnamed.UriPathResolver;
import unnamed.ImageUrlBuilder;
import unnamed.TextToast;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.CustomAlertDialog;
import unnamed.CityPickerDialog;
import unnamed.PopupPickerDialog;
import unnamed.DateSelectListener;
import unnamed.ImageLoaderHelper;

/**
 * 用户信息编辑
 */
public class UserEditeActivity extends BaseActivity implements View.OnClickListener, MyEditDialog.MyEditDialogListener {
    /**
     * Message codes read in handleMessage: 0 and 1 show and hide top_progress, 2 follows the save,
     * 3 follows the profile load, and 6 and 7 follow the avatar upload. GETTEXT, UPDATE_NAME,
     * UPDATE_JOB, UPDATE_SCHOOL and the photo codes below are activity request codes instead, and
     * onActivityResult reads them.
     */
    private final int VISIBLE_PROGRESS = 0;
    private final int GONE_PROGRESS = 1;
    private final int INIT_DATA = 2;
    private final int JOBFOCUS = 3;
    /**
     * Request code for the introduction editor, and also the result code that onActivityResult
     * expects that editor to return along with its text.
     */
    private final int GETTEXT = 4;
    private final int RESULT_REQUEST_CODE = 5;
    private final int LOAD_HEAD_IMG_SUCCESS = 6;
    private final int LOAD_HEAD_IMG_FAILED = 7;
    /**
     * UPDATE_NAME, UPDATE_JOB and UPDATE_SCHOOL serve both as currentUpdateFlag values, which pick
     * the field for didClickSubmitButton, and as request codes handled in onActivityResult.
     */
    private final int UPDATE_NAME = 8;
    private final int UPDATE_JOB = 9;
    private final int UPDATE_SCHOOL = 10;
    /**
     * Result code set for the caller after a successful save, so the caller can tell that the
     * profile changed.
     */
    public static final int REQUEST_CODEDS = 11;

    /**
     * 图片的Width,根据dimens中配置的宽度获取
     */
    private int head_width;

    private TextView title;
    private ImageView iv_back;
    private TextView tv_edit;
    private ImageView head;
    private LinearLayout top_progress;
    private LinearLayout ll_left;
    private LinearLayout ll_nickname;
    private LinearLayout ll_job_category;
    private LinearLayout sex;
    private LinearLayout location;
    private LinearLayout ll_graduate_school;
    private LinearLayout layout_work_experience;
    private LinearLayout layout_head;
    private LinearLayout introduction;
    private TextView et_nickname;
    private TextView tv_sex;
    private TextView tv_location;
    private TextView et_jobCategory;
    private TextView et_graduate_school;
    private TextView tv_workExperience;
    private TextView tv_introduction;

    /**
     * Profile loaded by getUserHomePageInfo. It is written on a worker thread and read on the main
     * thread after JOBFOCUS, and read again on save for the signature. It stays null until the
     * load returns.
     */
    private UserHomePageInfoData data;
    /**
     * Save response, written by the updMyHomePageInfo worker and read when INIT_DATA arrives.
     */
    private BaseInfo info;
    /**
     * Upload response, written by the uploadImg worker; it stays null when the upload throws
     * IOException.
     */
    private ImgInfo imgInfo;

    /**
     * Set by every edit path; when true, leaving through back or the left button asks for
     * confirmation first.
     */
    private boolean hasEdit;

    /**
     * picFile and photoUri point at the same upload.png. The camera and the cropper write to
     * photoUri, and uploadImg reads picFile. The file is deleted after each upload attempt and in
     * onDestroy.
     */
    private File picFile;
    private Uri photoUri;
    /**
     * The values 12 and 13 are also passed as literals from the avatar action sheet to
     * doHandlerPhoto, which compares against PIC_FROM＿LOCALPHOTO; any other value takes the camera
     * branch.
     */
    private final int PIC_FROM＿LOCALPHOTO = 12;
    private final int PIC_FROM_CAMERA = 13;
    private final int CROP_PHOTO = 14;

    /**
     * Id fields sent on save, kept apart from the text shown in the views. workYearsId and gender
     * come from the pickers or the loaded profile, and gender is "0" or "1".
     */
    private String workYearsId = "";
    private String content = "";
    private String gender = "";
    private MyEditDialog dialog;
    /**
     * Which text field the shared edit dialog is editing; onClick sets it before the dialog opens,
     * and didClickSubmitButton reads it.
     */
    private int currentUpdateFlag = UPDATE_NAME;

    private String profile = "";
    private String nickname = "";
    private String profession = "";
    private String graduationSchool = "";
    private String signature = "";

    /**
     * Location picker state, passed back to setSelected so the picker opens on the last choice.
     * countryKey starts as "hot" and is replaced only by a non-empty province id from the profile
     * or by a picker choice. cityId is what the save sends.
     */
    private String countryKey = "hot";
    private String countryValue = "";
    private String cityId = "";
    private String cityValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups done while the base class
        // creates the activity find this layout's views.
        setContentView(R.layout.activity_useredite);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary avatar file if an upload never ran or left it behind.
        if (picFile != null && picFile.exists()) {
            picFile.delete();
        }
    }

    /**
     * @Title: changeImData
     * @Description: Alibaba用户信息变更
     */
    private void changeImData() {
        ((YWIMKit) IMSdkFacade.getIMKit()).getContactService().This(new ArrayList<String>() {
            private static final long serialVersionUID = 1L;

            {
                // The anonymous ArrayList subclass adds the current user id in its initializer,
                // making a one-element list for the contact service's This call together with the
                // app key. The serialVersionUID is there because ArrayList is Serializable.
                this.add(ThisApp.instance.getUserData().getUserId());
            }
        }, ThisApp.instance.getAPP_KEY(), new IWxCallback() {
            // All three callbacks are empty, so the result of the call is neither shown nor
            // retried.
            @Override
            public void onSuccess(Object... arg0) {
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }

    /**
     * 获取信息后更改本地用户信息
     */
    private void changeLoginData() {
        // Only the nickname and the info flag are written into the shared user data; gender,
        // location and the other saved fields are not copied here.
        UserInfo.UserData info = ThisApp.instance().getUserData();
        info.setNickname(nickname);
        info.setUserInfoFlag("1");
        changeImData();
    }

    @Override
    protected void initControl() {
        // Looks up every view used later. It must run before initData and setListener, which
        // dereference these fields.
        layout_head = (LinearLayout) findViewById(R.id.layout_head);
        ll_job_category = (LinearLayout) findViewById(R.id.ll_job_category);
        ll_graduate_school = (LinearLayout) findViewById(R.id.ll_graduate_school);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        tv_edit = (TextView) findViewById(R.id.tv_right);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        head = (ImageView) findViewById(R.id.head);
        sex = (LinearLayout) findViewById(R.id.layout_sex);
        top_progress = (LinearLayout) findViewById(R.id.top_progress);
        location = (LinearLayout) findViewById(R.id.layout_location);
        layout_work_experience = (LinearLayout) findViewById(R.id.layout_work_experience);
        introduction = (LinearLayout) findViewById(R.id.layout_introduction);
        et_nickname = (TextView) findViewById(R.id.et_nickname);
        et_jobCategory = (TextView) findViewById(R.id.et_job_category);
        title = (TextView) findViewById(R.id.title);
        et_graduate_school = (TextView) findViewById(R.id.et_graduate_school);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_workExperience = (TextView) findViewById(R.id.tv_work_experience);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // context is set here, before the worker threads and dialogs use it.
        context = this;
        Resources res = this.getResources();
        // Only startPhotoZoom uses head_width, as its crop output size.
        head_width = DensityUtil.dpToPx(context, res.getDimension(R.dimen.common_image_size_s));
        title.setText(res.getString(R.string.personal_info));
        tv_edit.setText(res.getText(R.string.save));
        iv_back.setImageResource(R.drawable.back);
        // Starts the profile load with the progress bar shown; the views are filled when JOBFOCUS
        // arrives. The source argument is passed as given.
        getUserHomePageInfo(true, ThisApp.instance.getUserData().getUserId(), "xx");
    }

    @Override
    protected void setListener() {
        layout_head.setOnClickListener(this);
        ll_job_category.setOnClickListener(this);
        ll_graduate_school.setOnClickListener(this);
        // setOnClickListener makes the view clickable even with a null listener. The visible
        // overlay therefore takes touches, and the rows behind it can't be tapped during a
        // request.
        top_progress.setOnClickListener(null);
        tv_edit.setOnClickListener(this);
        introduction.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        head.setOnClickListener(this);
        ll_nickname.setOnClickListener(this);
        location.setOnClickListener(this);
        sex.setOnClickListener(this);
        layout_work_experience.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The introduction editor signals success with result code GETTEXT, not RESULT_OK, so this
        // check looks at resultCode alone and runs whatever the requestCode is.
        if (resultCode == GETTEXT && data != null) {
            String content = data.getStringExtra("contentText");
            tv_introduction.setText(content);
            hasEdit = true;
        }
        // Zero is Activity.RESULT_CANCELED, so a cancelled picker, camera or cropper falls through
        // with no action.
        if (resultCode != 0) {
            switch (requestCode) {
                case UPDATE_NAME:
                    if (data != null) {
                        String tp = data.getStringExtra("NAME");
                        et_nickname.setText(tp);
                        hasEdit = true;
                    }
                    break;
                case UPDATE_JOB:
                    if (data != null) {
                        String tp = data.getStringExtra("JOB");
                        et_jobCategory.setText(tp);
                        hasEdit = true;
                    }
                    break;
                case UPDATE_SCHOOL:
                    if (data != null) {
                        String tp = data.getStringExtra("SCHOOL");
                        et_graduate_school.setText(tp);
                        hasEdit = true;
                    }
                    break;
                // The gallery returns the chosen image's URI in the intent. It goes straight to
                // the cropper, which writes its output to photoUri.
                case PIC_FROM＿LOCALPHOTO:
                    if (data != null) {
                        try {
                            cropImageUriByTakePhoto(data.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // The camera wrote into photoUri through EXTRA_OUTPUT and may return no intent
                // data, so the crop reads photoUri rather than data.
                case PIC_FROM_CAMERA:
                    try {
                        cropImageUriByTakePhoto(photoUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The cropper wrote its output to photoUri, which is the same file as picFile, so
                // that file is uploaded. The type and usage arguments are passed as given.
                case CROP_PHOTO:
                    try {
                        if (photoUri != null) {
                            uploadImg("png", picFile, "10");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Returns null when the stream can't be opened or decoded; the caller then sets a null bitmap
     * on head.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Asks a crop activity for a square crop of head_width by head_width pixels, with return-data
     * asking for the bitmap inline in the result.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", head_width);
        intent.putExtra("outputY", head_width);

        intent.putExtra("return-data", true);

        startActivityForResult(intent, 5);
    }

    /**
     * 显示工作经验选择
     */
    public void showWorkyearsDialog() {
        // Each map in the loaded list is one choice. The picker opens on the entry that matches
        // the current text in tv_workExperience.
        WorkYearLoader workYearLoader = new WorkYearLoader(context);
        List<Map<String, String>> data = workYearLoader.load();
        new PopupPickerDialog(context).build().setTitle("工作经验").setListener(new DateSelectListener() {
            @Override
            public void onSelected(String yearKey, String yearValue, String monthKey, String monthValue) {
            }

            // Only this two-value overload does anything: the key becomes the id sent on save and
            // the value becomes the visible text.
            @Override
            public void onSelected(String key, String value) {
                workYearsId = key;
                tv_workExperience.setText(value);
                hasEdit = true;
            }
        }).setItems(data, tv_workExperience.getText().toString()).show();
    }

    /**
     * Creates the shared edit dialog on first use and registers this activity as its submit
     * listener. Every text field reuses this one instance.
     */
    private MyEditDialog getDialog() {
        if (dialog == null) {
            dialog = new MyEditDialog(context);
            dialog.setListener(this);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                // Hides the keyboard before leaving; finishActivity may still keep the screen open
                // behind a confirmation dialog.
                close();
                finishActivity();
                break;
            case R.id.layout_head:
                // The first sheet item has no listener and acts as a title. The other two call
                // doHandlerPhoto with 12 for the gallery and 13 for the camera.
                new ActionSheetDialog(this).build().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("修改头像", ActionSheetDialog.SheetItemColor.Gray, 14, null)
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, 15,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        doHandlerPhoto(12);
                                    }
                                })
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 15,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        doHandlerPhoto(13);
                                    }
                                }).show();
                break;
            case R.id.ll_nickname:
                // The flag must be set before the dialog can submit, because didClickSubmitButton
                // writes into whichever field it names. A new EditText is set on each open, and
                // the text, hint and length limit of 8 are applied after show.
                currentUpdateFlag = UPDATE_NAME;
                getDialog().setView(new EditText(context));
                getDialog().show();
                getDialog().setText(et_nickname.getText().toString());
                getDialog().setTitleAndHint("修改昵称", "请输入昵称");
                getDialog().setMaxTextSize(8);
                break;
            case R.id.layout_sex:
                showGenderSelectDialog();
                break;
            case R.id.layout_location:
                new CityPickerDialog(context).setShowAll(false).create()
                        .setTitle("所在地").setSelected(countryValue, cityValue, countryKey)
                        .setListener(new DateSelectListener() {
                            @Override
                            public void onSelected(String yearKey, String yearValue) {
                            }

                            @Override
                            public void onSelected(String countryKey, String countryValue, String cityId,
                                    String cityValue) {
                                tv_location.setText(cityValue);
                                // The picker's parameters shadow the fields of the same name, so
                                // the fields are reached through UserEditeActivity.this. All four
                                // values are stored, so both the next open and the save use this
                                // choice.
                                UserEditeActivity.this.countryKey = countryKey;
                                UserEditeActivity.this.countryValue = countryValue;
                                UserEditeActivity.this.cityValue = cityValue;
                                UserEditeActivity.this.cityId = cityId.toString();
                                hasEdit = true;
                            }
                        }).show();
                break;
            case R.id.ll_job_category:
                // Same dialog sequence as the nickname, this time for the profession, with a limit
                // of 100.
                currentUpdateFlag = UPDATE_JOB;
                getDialog().setView(new EditText(context));
                getDialog().show();
                getDialog().setText(et_jobCategory.getText().toString());
                getDialog().setTitleAndHint("修改行业", "请输入行业");
                getDialog().setMaxTextSize(100);
                break;
            case R.id.layout_work_experience:
                showWorkyearsDialog();
                break;
            case R.id.ll_graduate_school:
                // Same again for the school, with a limit of 200. Unlike the other two fields, the
                // school accepts an empty submit.
                currentUpdateFlag = UPDATE_SCHOOL;
                getDialog().setView(new EditText(context));
                getDialog().show();
                getDialog().setText(et_graduate_school.getText().toString());
                getDialog().setTitleAndHint("修改毕业院校", "请输入毕业院校");
                getDialog().setMaxTextSize(200);
                break;
            case R.id.layout_introduction:
                Intent intent_introduction = new Intent(context, UserCommtEditeAcitivty.class);
                // The current introduction text is handed to the editor under "content". Its reply
                // comes back through the GETTEXT result check in onActivityResult.
                content = tv_introduction.getText().toString();
                Bundle b = new Bundle();
                b.putString("content", content);
                intent_introduction.putExtras(b);
                startActivityForResult(intent_introduction, GETTEXT);
                overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
                break;
            case R.id.tv_right:
                // Trimmed values are kept in fields and passed to the save. For example, a
                // nickname of "  abc " is sent as "abc", while a nickname of only spaces trims to
                // empty and fails the first check below.
                nickname = et_nickname.getText().toString().trim();
                profession = et_jobCategory.getText().toString().trim();
                graduationSchool = et_graduate_school.getText().toString().trim();
                // Signature cannot be edited on this screen, so the value loaded into data is sent
                // back unchanged. If the load failed, the signature stays as it was.
                if (data != null && data.getData() != null) {
                    signature = data.getData().getSignature().trim();
                }
                profile = tv_introduction.getText().toString().trim();

                // The checks run in this order and stop at the first failure: nickname, gender
                // text, location text, profession. School, work years and introduction may be
                // empty. Gender and location are checked by their visible text, not by gender or
                // cityId.
                if (nickname.length() == 0) {
                    TextToast.show(context, "请输入XXX信息".replace("XXX", "昵称"));
                } else if (tv_sex.getText().toString().length() == 0) {
                    TextToast.show(context, "请输入XXX信息".replace("XXX", "性别"));
                } else if (tv_location.getText().toString().length() == 0) {
                    TextToast.show(context, "请输入XXX信息".replace("XXX", "所在地"));
                } else if (profession.length() == 0) {
                    TextToast.show(context, "请输入XXX信息".replace("XXX", "行业"));
                } else {
                    updMyHomePageInfo(nickname, gender, cityId, profession, workYearsId, graduationSchool, profile,
                            signature);
                    // The keyboard is closed once the request is queued. The screen stays open
                    // until INIT_DATA reports success.
                    close();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gender codes are "0" for male and "1" for female, which matches how fillData reads them
     * back.
     */
    private void showGenderSelectDialog() {
        new ActionSheetDialog(this).build().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("修改性别", ActionSheetDialog.SheetItemColor.Gray, 14, null)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, 15,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("男");
                                gender = "0";
                                hasEdit = true;
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, 15,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("女");
                                gender = "1";
                                hasEdit = true;
                            }
                        }).show();
    }


    /**
     * 关闭当前界面
     */
    private void finishActivity() {
        // 判断是够编辑过
        if (hasEdit) {
            // This dialog appears only when something was edited. The negative button has no
            // listener and simply closes the dialog, while the positive button drops the edits and
            // finishes with the reverse slide.
            new CustomAlertDialog(context).build().setTitle("").setMessage("是否放弃对资料的修改？")
                    .setNegativeButton("继续编辑", null).setPositiveButton("放弃", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
                        }
                    }).show();
        } else {
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        }
    }

    /**
     * 裁剪图片
     *
     * @param photo
     */
    private void cropImageUriByTakePhoto(Uri photo) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置裁剪的图片地址
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the picked URI is resolved to a file path and passed to the cropper as a
            // file URI; below that the URI is passed unchanged. If no path is found, new
            // File(null) throws NullPointerException, which the caller's catch absorbs, and no
            // crop starts.
            String photoPath = UriPathResolver.getPath(context, photo);
            intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
        } else {
            intent.setDataAndType(photo, "image/*");
        }
        setIntentParams(intent);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Requests a 1:1 crop scaled to 600 by 600 pixels and written as JPEG to photoUri instead of
     * being returned in the intent. This is why CROP_PHOTO uploads picFile rather than reading
     * intent data.
     */
    private void setIntentParams(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);// 输出图片大小
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true); // 去除人脸识别
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    private void doHandlerPhoto(int photoType) {
        try {
            // Every pick reuses one file, upload.png under the external storage directory, and the
            // folder and file are created if absent. photoUri is set before either intent starts,
            // so onActivityResult can find the output. If any step throws, the catch does nothing
            // and no picker opens.
            File photo = new File(Environment.getExternalStorageDirectory() + "/belmetix/upload");
            if (!photo.exists()) {
                photo.mkdirs();
            }
            picFile = new File(photo, "upload.png");
            if (!picFile.exists()) {
                picFile.createNewFile();
            }
            photoUri = Uri.fromFile(picFile);
            // Only a value equal to PIC_FROM＿LOCALPHOTO opens the gallery. Any other value opens
            // the camera, which is told to write into photoUri.
            if (photoType == PIC_FROM＿LOCALPHOTO) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, PIC_FROM_CAMERA);
            }
        } catch (Exception ex) {
        }
    }

    public void updMyHomePageInfo(final String nickname, final String gender, final String cityId,
            final String profession, final String workYearsId, final String graduationSchool, final String profile,
            final String signature) {
        // The request runs off the main thread, and only message codes reach the Handler, which
        // reads the response from the info field. The parameters are final so the Runnable can
        // capture them.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(VISIBLE_PROGRESS);
                info = ServerApi.createInstance().updateMyHomePageInfo(ThisApp.instance.getUserData().getUserId(),
                        nickname, gender, cityId, profession, workYearsId, graduationSchool, profile, signature);
                // INIT_DATA is posted even when the call returned null; the handler then shows
                // nothing and only hides the progress bar.
                handler.sendEmptyMessage(INIT_DATA);
            }
        });
    }

    private void uploadImg(final String imgType, final File imgFile, final String usageType) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(VISIBLE_PROGRESS);
                // An IOException posts the failure code instead; other exceptions are not caught
                // here.
                try {
                    imgInfo = ServerApi.createInstance().uploadImg(ThisApp.instance.getUserData().getUserId(),
                            imgType, imgFile, usageType, "1");
                    // Success here means only that no IOException was thrown; the handler still
                    // checks the response's result code.
                    handler.sendEmptyMessage(LOAD_HEAD_IMG_SUCCESS);
                } catch (IOException e) {
                    handler.sendEmptyMessage(LOAD_HEAD_IMG_FAILED);

                    e.printStackTrace();
                }
            }
        });
    }

    public void getUserHomePageInfo(final Boolean showProgress, final String userId, final String source) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // showProgress is a Boolean and is unboxed here, so it must not be null.
                if (showProgress) {
                    handler.sendEmptyMessage(VISIBLE_PROGRESS);
                }
                data = ServerApi.createInstance().getUserHomePageInfo(userId, source);
                // JOBFOCUS is posted whether or not data came back.
                handler.sendEmptyMessage(JOBFOCUS);
            }
        });
    }

    private void fillData() {
        // Called only after a "0" result code, so data and its inner profile are taken as present.
        UserHomePageInfo info = data.getData();
        // The tag holds the raw image path. The URL that is displayed goes through
        // ImageUrlBuilder, and only when it is not null.
        head.setTag(info.getUserImg());
        String url = info.getUserImg();
        if (url != null) {
            url = ImageUrlBuilder.build(url);
        }
        // Both a load failure and a null bitmap fall back to the default round head. The casts
        // rely on head being a RoundImageView in the layout.
        ImageLoaderHelper.getInstance().displayImage(url, head, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view != null) {
                    ((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    ((RoundImageView) view).setImageResource(R.drawable.default_circle_head);
                } else {
                    ((RoundImageView) view).setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        et_nickname.setText(info.getNickName());
        cityValue = info.getLocationName();
        tv_location.setText(cityValue);
        // countryKey keeps its previous value when the profile has an empty province id; on a
        // fresh screen, for example, it stays "hot".
        if (info.getProvinceId().length() > 0) {
            countryKey = info.getProvinceId();
        }
        countryValue = info.getProvinceName();
        cityId = info.getLocationId();
        // Only "0" and "1" set the gender text. Any other code leaves tv_sex empty, and the save
        // check then asks for gender.
        gender = info.getGender().toString();
        if ("0".equals(gender)) {
            tv_sex.setText("男");
        } else if ("1".equals(gender)) {
            tv_sex.setText("女");
        }
        workYearsId = info.getWorkYearsId();
        et_jobCategory.setText(info.getProfession());
        tv_workExperience.setText(info.getWorkYearsInfo());
        et_graduate_school.setText(info.getGraduationSchool());
        tv_introduction.setText(info.getProfile());
        // profile mirrors the loaded introduction, but on save it is read again from
        // tv_introduction.
        profile = info.getProfile();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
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
                case JOBFOCUS:
                    if (data != null) {
                        // A result code of "0" means success; any other code shows the
                        // busy-network toast. A null response shows nothing.
                        if ("0".equals(data.getResultCode())) {
                            fillData();
                        } else {
                            TextToast.show(context, "网络繁忙，请稍后重试。");
                        }
                    }
                    handler.sendEmptyMessage(GONE_PROGRESS);
                    break;
                case INIT_DATA:
                    if (info != null) {
                        if ("0".equals(info.getResultCode())) {
                            // On success the local user data is updated, result code
                            // REQUEST_CODEDS is set with an empty intent, and the screen closes
                            // without the discard prompt.
                            changeLoginData();
                            Intent resultIntent = new Intent();
                            setResult(REQUEST_CODEDS, resultIntent);
                            TextToast.show(context, "修改成功");
                            finish();
                            overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
                        } else {
                            TextToast.show(context, "网络繁忙，请稍后重试。");
                        }
                    }
                    handler.sendEmptyMessage(GONE_PROGRESS);
                    break;
                case LOAD_HEAD_IMG_SUCCESS:
                    if (imgInfo != null) {
                        if ("0".equals(imgInfo.getResultCode())) {
                            changeImData();
                            TextToast.show(context, "头像上传成功");
                            // The new head is decoded from photoUri before the file behind it is
                            // deleted below. Swapping these steps would decode a missing file and
                            // give a null bitmap.
                            Bitmap headMap = decodeUriAsBitmap(photoUri);
                            head.setImageBitmap(headMap);

                            // Receivers of "com.belmetix.upd_head" get the new server URL so other
                            // screens can refresh the avatar.
                            Intent intent = new Intent();
                            intent.setAction("com.belmetix.upd_head");
                            intent.putExtra("new_head_url", imgInfo.getData().getImgUrl());
                            sendBroadcast(intent);

                            ThisApp.instance().getUserData().setUserImg(imgInfo.getData().getImgUrl());
                        } else {
                            TextToast.show(context, "头像上传失败,请稍后再试。");
                        }
                    }
                    // The temporary file is removed after every handled upload, whether or not the
                    // server accepted it.
                    if (picFile != null && picFile.exists()) {
                        picFile.delete();
                    }
                    handler.sendEmptyMessage(GONE_PROGRESS);
                    break;
                case LOAD_HEAD_IMG_FAILED:
                    TextToast.show(context, "头像上传失败,请稍后再试。");
                    if (picFile != null && picFile.exists()) {
                        picFile.delete();
                    }
                    handler.sendEmptyMessage(GONE_PROGRESS);
                    break;
                default:
                    handler.sendEmptyMessage(GONE_PROGRESS);
                    break;

            }
        }
    };

    /**
     * @Title: close
     * @Description: 关闭键盘
     */
    private void close() {
        // peekDecorView returns null until the window has a decor view; in that case there is no
        // keyboard to hide.
        View localView = getWindow().peekDecorView();
        if (localView != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
            localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    @Override
    protected void didLoginSuccess() {
    }

    @Override
    public void didClickSubmitButton(String value) {
        // Routes the dialog's text to the field chosen by currentUpdateFlag. Nickname and
        // profession reject empty text with a toast and keep the dialog open. The school accepts
        // empty text, which clears the field. Only a successful submit sets hasEdit and dismisses
        // the dialog.
        switch (currentUpdateFlag) {
            case UPDATE_NAME:
                if (value.length() == 0) {
                    TextToast.show(context, "请选择XXX信息".replace("XXX", "姓名"));
                } else {
                    et_nickname.setText(value);
                    hasEdit = true;
                    getDialog().dismiss();
                }
                break;
            case UPDATE_JOB:
                if (value.length() == 0) {
                    TextToast.show(context, "请输入XXX信息".replace("XXX", "行业"));
                } else {
                    et_jobCategory.setText(value);
                    hasEdit = true;
                    getDialog().dismiss();
                }
                break;
            case UPDATE_SCHOOL:
                et_graduate_school.setText(value);
                hasEdit = true;
                getDialog().dismiss();
                break;
        }
    }
}
