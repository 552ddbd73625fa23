/*
 * Shows one HR person's profile (enterprise, area, level, email, phone) from data handed in
 * through setDefaultData, and lets that person open an edit screen with the same data. The data
 * field is shared by the display code and the edit click. The selfLogin flag comes from the
 * SELF_LOGIN argument or from setSelfLogin. It decides whether the edit button becomes visible and
 * how the phone number is rendered. The fragment also links the activity's vertical linear layout
 * and its own scroll view as each other's delegates.
 */
package com.belmetix.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.HREditInfoActivity;
import com.belmetix.android.bean.HrDetail;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyVerticalScrollView;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;

import unnamed.TextToast;

public class HRDetailFragment extends BaseLazyFragment implements
        View.OnClickListener, HRDetailActivity.HRDetailActivityToDetailDelegate {
    private Button edit_info;
    private TextView tv_enterpriseName;
    private TextView tv_area;
    private TextView tv_level;
    private TextView tv_email;
    private TextView tv_phoneNum;
    /**
     * True when the viewer is the HR person shown; set by the SELF_LOGIN argument or by
     * setSelfLogin.
     */
    private boolean selfLogin;
    /**
     * Last value passed to setDefaultData; while it is null, the edit button only shows a toast.
     */
    private HrDetail.HrDetailData data;
    private MyVerticalScrollView myscrollview;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hr_detail, container, false);
    }

    @Override
    protected void initControl() {
        edit_info = (Button) findViewById(R.id.b_edit_info);
        tv_enterpriseName = (TextView) findViewById(R.id.company);
        tv_area = (TextView) findViewById(R.id.area);
        tv_level = (TextView) findViewById(R.id.job);
        tv_email = (TextView) findViewById(R.id.email);
        tv_phoneNum = (TextView) findViewById(R.id.contact_number);
        myscrollview = (MyVerticalScrollView) findViewById(R.id.myscrollview);
        // The linear layout is looked up on the host activity, not in this fragment's view. Each
        // side is given the other as its delegate so they can pass scroll state both ways.
        VerticalLinearLayoutForHrAndHome my2ll = (VerticalLinearLayoutForHrAndHome) getActivity()
                .findViewById(R.id.mylinearlayout);
        my2ll.setDelegate(myscrollview);
        myscrollview.setDelegate(my2ll);
    }

    @Override
    protected void initView() {
        Bundle extra = getArguments();
        if (extra != null) {
            // A missing SELF_LOGIN key yields false, so any arguments bundle overwrites an earlier
            // setSelfLogin call.
            selfLogin = extra.getBoolean("SELF_LOGIN");
        }
        // This only ever shows the button; if selfLogin is false, the button keeps the visibility
        // set by the layout.
        if (extra != null && selfLogin) {
            edit_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        context = getActivity();
        // Data that arrived before the views existed is shown now.
        if (data != null) {
            setDefaultData(data);
        }
    }

    @Override
    protected void setListener() {
        edit_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 编辑信息
            case R.id.b_edit_info:
                if (data != null) {
                    Intent intent = new Intent(context,
                            HREditInfoActivity.class);
                    // The bean goes to the edit screen as an intent extra, so HrDetailData must be
                    // Parcelable or Serializable.
                    intent.putExtra("HrDetailData", data);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_enter,
                            R.anim.left_exit);
                } else {
                    TextToast.show(context, "网络繁忙，请稍后重试。");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void setDefaultData(HrDetail.HrDetailData data) {
        this.data = data;
        // The views may still be null if data arrives before initControl. The data is stored first
        // so initData can show it and a later click can still use it.
        if (tv_enterpriseName != null) {
            tv_enterpriseName.setText(data.getEnterpriseName());
        }
        if (tv_area != null) {
            tv_area.setText(data.getLocationName());
        }
        if (tv_level != null) {
            tv_level.setText(data.getHrLevel());
        }
        if (tv_email != null) {
            tv_email.setText(data.getRecieveEmail());
        }
        if (tv_phoneNum != null) {
            // When the show flag is "1", the number is marked as not public. For example, with
            // flag "1" and number 123, the owner sees "123(未公开)" and anyone else sees only "未公开".
            // With any other flag, both see "123".
            String showPhoneFlag = data.getShowPhoneFlag();
            String phoneNum = data.getPhoneNum();
            // selfLogin is read only at this moment, so a later setSelfLogin call does not change
            // the phone text until setDefaultData runs again.
            if (selfLogin) {
                tv_phoneNum.setText(showPhoneFlag.equals("1") ? phoneNum
                        + "(未公开)" : phoneNum);
            } else {
                tv_phoneNum
                        .setText(showPhoneFlag.equals("1") ? "未公开" : phoneNum);
            }
        }

    }

    @Override
    protected void didLoginSuccess() {

    }

    @Override
    public void toggleBottomMenu(boolean isBottom) {
        // A false value never hides the button; it stays as it was.
        if (isBottom) {
            edit_info.setVisibility(View.VISIBLE);
        }

    }

    public interface HRDetailFragmentDelegate {
        void didClickFocus();

        void didClickLoginIM();
    }

    @Override
    public void setSelfLogin() {
        // This sets only the flag; the button and the phone text change on the next initView or
        // setDefaultData.
        selfLogin = true;

    }
}
