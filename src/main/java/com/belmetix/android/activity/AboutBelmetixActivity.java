/*
 * Shows the about screen: a back header, a version label made of "V" plus the installed package's
 * versionName, and the about text and app name from the app's system data when that data is
 * present. The header's back button and the system back key both finish with the same
 * left-enter/right-exit slide.
 */
package com.belmetix.android.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;

public class AboutBelmetixActivity extends BaseActivity implements View.OnClickListener{
	private TextView title,version,tv_about,name;
	private LinearLayout back;
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_belmetix);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		back = (LinearLayout)findViewById(R.id.ll_left);
		title = (TextView)findViewById(R.id.title);
		iv_back = (ImageView)findViewById(R.id.iv_left);
		version = (TextView)findViewById(R.id.version);
		tv_about = (TextView)findViewById(R.id.tv_about);
		name = (TextView)findViewById(R.id.name);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		context = AboutBelmetixActivity.this;
		Resources res = getResources();
		title.setText(res.getString(R.string.about_belmetix));
		iv_back.setImageResource(R.drawable.back);
		version.setText("V"+getVersionName());
		
		// When system data is null, the about text and name keep whatever the layout gives them.
		if(ThisApp.instance.getSystemData() != null) {
			String content = ThisApp.instance.getSystemData().getAboutContent();
			tv_about.setText(content);
			
			String nameString = ThisApp.instance.getSystemData().getAppName();
			name.setText(nameString);
		}
		
	}
	

	@Override
	protected void setListener() {
		back.setOnClickListener(this);		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// This is the same transition onClick uses for the header back button, so both exits look
		// alike.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	/**
	 * 获取当前软件的版本号
	 * 
	 * @return 当前软件的版本号
	 */
	private String getVersionName() {
		// If the package lookup throws NameNotFoundException, this empty default is returned and
		// the label shows just "V".
		String version = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;		
		}
	}

	@Override
	protected void didLoginSuccess() {
	}
	
}
