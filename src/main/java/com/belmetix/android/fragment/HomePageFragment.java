/*
 * Shows a user's profile fields (nickname, gender, location, job, experience, school and
 * introduction) in text views. initControl binds the views and links the fragment's scroll view
 * and the activity's mylinearlayout as each other's delegates. Values arrive either through
 * setDefaultData, the UserHomeActivityDelegate callback, or from the result extras in
 * onActivityResult. The other lifecycle hooks and the click handler are empty.
 */
package com.belmetix.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.UserHomeActivity;
import com.belmetix.android.bean.UserHomePageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyVerticalScrollView;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;

public class HomePageFragment extends BaseLazyFragment implements View.OnClickListener,
        UserHomeActivity.UserHomeActivityDelegate {
    /**
     * UI变量
     */
    // 用户信息
    private TextView nickname_text;
    private TextView gender_text;
    private TextView location_text;
    private TextView job_text;
    private TextView experience_text;
    private TextView graduate_school_text;
    private TextView introduction_text;
    private MyVerticalScrollView myscrollview;

    /**
     * Compared with resultCode, not requestCode, in onActivityResult.
     */
    private static final int REQUEST_CODEDS = 11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        return view;
    }

    @Override
    protected void initControl() {
        nickname_text = (TextView) findViewById(R.id.nickname_text);
        gender_text = (TextView) findViewById(R.id.gender_text);
        location_text = (TextView) findViewById(R.id.location_text);
        job_text = (TextView) findViewById(R.id.job_text);
        experience_text = (TextView) findViewById(R.id.experience_text);
        graduate_school_text = (TextView) findViewById(R.id.graduate_school_text);
        introduction_text = (TextView) findViewById(R.id.introduction_text);
        myscrollview = (MyVerticalScrollView) findViewById(R.id.myscrollview);
        // Looked up in the activity's view tree rather than the fragment's, so the activity layout
        // must contain mylinearlayout or setDelegate is called on null.
        VerticalLinearLayoutForHrAndHome mylinearlayout = (VerticalLinearLayoutForHrAndHome) getActivity()
                .findViewById(R.id.mylinearlayout);
        // The two views hold references to each other as delegates.
        mylinearlayout.setDelegate(myscrollview);
        myscrollview.setDelegate(mylinearlayout);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies the extras into the fields as strings; the location field shows the "cityId"
        // extra as it is.
        if (resultCode == REQUEST_CODEDS && resultCode == REQUEST_CODEDS) {
            nickname_text.setText(data.getStringExtra("nickname"));
            gender_text.setText(data.getStringExtra("gender"));
            location_text.setText(data.getStringExtra("cityId"));
            job_text.setText(data.getStringExtra("profession"));
            experience_text.setText(data.getStringExtra("corkExperience"));
            graduate_school_text.setText(data.getStringExtra("graduationSchool"));
            introduction_text.setText(data.getStringExtra("signature"));
        }
    }

    @Override
    protected void didLoginSuccess() {
    }

    /** 回调函数 */
    @Override
    public void setDefaultData(UserHomePageInfo userHomePageInfo) {
        // Each view is null until initControl binds it; a callback that arrives earlier skips that
        // field and its value is dropped.
        if (null != nickname_text) {
            nickname_text.setText(userHomePageInfo.getNickName());
        }

        if (null != gender_text) {
            // getGender must not return null here. "0" shows 男 and "1" shows 女, and any other
            // value leaves the previous text in place.
            String gender = userHomePageInfo.getGender().toString();

            if ("0".equals(gender)) {
                gender_text.setText("男");
            } else if ("1".equals(gender)) {
                gender_text.setText("女");
            }
        }

        if (null != location_text) {
            location_text.setText(userHomePageInfo.getLocationName());
        }

        if (null != job_text) {
            job_text.setText(userHomePageInfo.getProfession());
        }

        if (null != experience_text) {
            experience_text.setText(userHomePageInfo.getWorkYearsInfo());
        }

        if (null != graduate_school_text) {
            graduate_school_text.setText(userHomePageInfo.getGraduationSchool());
        }

        if (null != introduction_text) {
            introduction_text.setText(userHomePageInfo.getProfile());
        }
    }
}
