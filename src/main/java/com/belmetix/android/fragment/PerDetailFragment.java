/*
 * Shows a person's profile fields in text views and opens the edit screen when the edit label is
 * tapped. The hosting activity pushes data in through setDefaultData, which can happen before the
 * views are bound. In that case the data is only stored, and initData shows it once the views
 * exist. Empty values are shown as the placeholder "待补充", and gender and birth year codes are
 * turned into readable text. initControl also links the activity's vertical layout and this
 * fragment's scroll view as each other's delegate.
 */
package com.belmetix.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.EditReqActivity;
import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.bean.PerDetailInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyVerticalScrollView;
import com.belmetix.android.widget.VerticalLinearLayout;

public class PerDetailFragment extends BaseLazyFragment implements
		PerDetailActivity.PerDetailActivityToDetailDelegate{

	private TextView tv_my_edit;
	private TextView tv_country;//国籍
	private TextView tv_nation;//区域
	private TextView tv_gender;//性别

	private TextView tv_birth_year;//出生年月

	private TextView tv_birth_place;//出生地点

	private TextView tv_company;//工作公司
	private TextView tv_position;//在公司岗位
	private TextView tv_job_level;//职称 
	private TextView tv_work_experience;//工作经验
	private TextView tv_languages;//语言能力
	private TextView tv_graduation_school;//毕业学校
	private TextView tv_honors;
	private TextView tv_achievement;//研究成果

	private MyVerticalScrollView myscrollview;
	/** The person's data, kept until the views exist to show it */
	private PerDetailInfo.PerDetailInfoData data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_per_datail, container, false);
	}

	@Override
	protected void initControl() {
		tv_my_edit = (TextView) findViewById(R.id.tv_my_edit);

		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_nation = (TextView) findViewById(R.id.tv_nation);
		tv_gender = (TextView) findViewById(R.id.tv_gender);

		tv_birth_year = (TextView) findViewById(R.id.tv_birth_year);
		tv_birth_place = (TextView) findViewById(R.id.tv_birth_place);

		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_job_level = (TextView) findViewById(R.id.tv_job_level);
		tv_work_experience = (TextView) findViewById(R.id.tv_work_experience);
		tv_languages = (TextView) findViewById(R.id.tv_languages);
		tv_graduation_school = (TextView) findViewById(R.id.tv_graduation_school);
		tv_honors = (TextView) findViewById(R.id.tv_honors);
		tv_achievement = (TextView) findViewById(R.id.tv_achievement);
		
		myscrollview = (MyVerticalScrollView) findViewById(R.id.myscrollview);
		
		// The layout is looked up in the activity's view tree, not this fragment's, so it must be
		// part of the hosting activity's layout. Each view is then set as the other's delegate, so
		// values can pass both ways.
		VerticalLinearLayout linearlayout = (VerticalLinearLayout) getActivity()
				.findViewById(R.id.mylinearlayout);
		linearlayout.setDelegate(myscrollview);
		myscrollview.setDelegate(linearlayout);//传值代理
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// The click listener in setListener builds its intent from this context, so a tap only
		// works after initData has run.
		context = getActivity();
		// Data that arrived before the views existed is shown now.
		if (data != null) {
			setDefaultData(data);
		}
	}

	@Override
	protected void setListener() {
		
		// tv_my_edit is bound in initControl, which must run before this method or the call fails
		// on a null view.
		tv_my_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(context,EditReqActivity.class);
				startActivity(i); 
				// Applied right after startActivity so the new screen enters from the right while
				// this one exits to the left.
				getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void didLoginSuccess() {

	}

	/**
	 * Each view is checked for null because the fields stay null until initControl binds them.
	 * Data passed in before then is kept, and initData shows it.
	 */
	@Override
	public void setDefaultData(PerDetailInfo.PerDetailInfoData data) {
		this.data = data;
		if (tv_country != null) {
			
			tv_country.setText(formatData(data.getCountry()));
		}
		
		if (tv_nation != null) {
			
			tv_nation.setText(formatData(data.getNation()));
		}
		
		// Gender is stored as a code: "0" shows 男 and "1" shows 女. An empty value shows the
		// placeholder, and any other value is shown unchanged.
		if (tv_gender != null) {
			String gender = data.getGender();
			if (gender.length() == 0) {
				tv_gender.setText("待补充");
			}else {
				if (gender.equals("0")) {
					tv_gender.setText("男");
				}else if (gender.equals("1")) {
					tv_gender.setText("女");
				}else{
					tv_gender.setText(gender);
				}
			}
			
		}
		
		// A value of six or more characters is read as year then month, so "199003" is shown as
		// "1990年03月". Shorter values such as "1990", and the placeholder itself, are shown as they
		// are.
		if (tv_birth_year != null) {
			String birth_year = data.getBirthYear();
			if (birth_year.length() == 0) {
				tv_birth_year.setText("待补充");
			}else if (birth_year.equals("待补充")) {
				tv_birth_year.setText(birth_year);
			}
			
			else if (birth_year.length() >=6) {
				String year = birth_year.substring(0, 4);
				String month = birth_year.substring(4, 6);
				tv_birth_year.setText(year+"年"+month+"月");
			}else{
				tv_birth_year.setText(birth_year);
			}
		}
		
		// The placeholder is shown only when both names are empty. If the province is already the
		// placeholder, it is shown alone. Otherwise the province and city are joined with no
		// separator, so an empty province with city "X" shows just "X".
		String province_name = data.getBirthProvinceName();
		String city_name = data.getBirthCityName();
		if (tv_birth_place != null) {
			if (province_name.length() == 0 && city_name.length() == 0) {
				tv_birth_place.setText("待补充");
			} else {
				if (province_name.equals("待补充")) {
					tv_birth_place.setText(province_name);
				} else {
					tv_birth_place.setText(province_name+city_name);
				}
			}
		}
		
		
		
		if (tv_company != null) {
			
			tv_company.setText(formatData(data.getCompany()));
		}
		
		if (tv_position != null) {
			
			tv_position.setText(formatData(data.getJobPosition()));
		}
		
		if (tv_job_level != null) {
			
			tv_job_level.setText(formatData(data.getJobTitle()));
		}
		
		if (tv_work_experience != null) {
			
			tv_work_experience.setText(formatData(data.getWorkExperience()));
		}
		
		if (tv_languages != null) {
			
			tv_languages.setText(formatData(data.getLanguages()));
		}
		
		if (tv_graduation_school != null) {
			
			tv_graduation_school.setText(formatData(data.getGraduationSchool()));
		}
		
		if (tv_honors != null) {
			
			tv_honors.setText(formatData(data.getHonors()));
		}
		
		if (tv_achievement != null) {
			
			tv_achievement.setText(formatData(data.getAchievement()));
		}
	}
	
	/**
	 * Returns the placeholder for an empty string and returns any other string unchanged.
	 */
	private String formatData(String params){
		
		if (params.length() == 0) {
			
			params = "待补充";
		}
		
		return params;
	}
	
}
