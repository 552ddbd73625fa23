/*
 * Shows a four-page onboarding pager shown before the main screen. initControl builds one
 * stretched ImageView per drawable in imgs and hands the list to UserGuideImgAdapter.
 * onPageSelected updates four indicator images so that the dot for the current page shows the
 * enable image and the rest show disable. On the last page it hides the dot row and shows the
 * enter button instead. Tapping that button stores "first_use_flag" as "1", opens
 * TabFramentActivity and finishes.
 */
package com.belmetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.UserGuideImgAdapter;

import java.util.ArrayList;

import unnamed.AppPrefs;

public class UseGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private ViewPager viewPager;
    /**
     * Holds one view per entry of imgs, in the same order, so page index i shows imgs[i].
     */
    private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
    /**
     * The array length sets the page count, but onPageSelected only handles positions 0 to 3, so
     * adding an image also needs a new case there.
     */
    private int[] imgs =
    { R.drawable.user_guide_1, R.drawable.user_guide_2, R.drawable.user_guide_3,
            R.drawable.user_guide_4 };
    private UserGuideImgAdapter adapter;
    private ImageView iv_guide_1;
    private ImageView iv_guide_2;
    private ImageView iv_guide_3;
    private ImageView iv_guide_4;
    private ImageView iv_guide_enter_now; //立即开始

    private LinearLayout point_group;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_use_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl()
    {
        context = this;
        viewPager = (ViewPager)findViewById(R.id.img_viewpager);
        viewPager.setOnPageChangeListener(this);
        //创建视图列表
        for (int i = 0; i < imgs.length; i++)
        {
            ImageView iv = new ImageView(context);
            iv.setImageResource(imgs[i]);
            // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            imageList.add(iv);
        }

        adapter = new UserGuideImgAdapter(imageList);
        viewPager.setAdapter(adapter);

        iv_guide_1 = (ImageView)findViewById(R.id.iv_guide_1);
        iv_guide_2 = (ImageView)findViewById(R.id.iv_guide_2);
        iv_guide_3 = (ImageView)findViewById(R.id.iv_guide_3);
        iv_guide_4 = (ImageView)findViewById(R.id.iv_guide_4);
        iv_guide_enter_now = (ImageView)findViewById(R.id.iv_guide_enter_now);
        point_group = (LinearLayout)findViewById(R.id.point_group);
    }

    @Override
    protected void initView()
    {
        // Not use yet.
    }

    @Override
    protected void initData()
    {
        // Not use yet.
    }

    @Override
    protected void setListener()
    {
        iv_guide_enter_now.setOnClickListener(this);
    }

    @Override
    protected void didLoginSuccess()
    {
        // Not use yet.
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Not use yet.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Not use yet.
    }

    @Override
    public void onPageSelected(int position)
    {
        switch (position)
        {
            case 0:
                // Each case first resets all four dots to disable and then lights only the dot for
                // its own page.
                resetGuideImg();
                iv_guide_1.setImageResource(R.drawable.user_guide_enable);
                iv_guide_enter_now.setVisibility(View.GONE);
                point_group.setVisibility(View.VISIBLE);
                break;
            case 1:
                resetGuideImg();
                iv_guide_2.setImageResource(R.drawable.user_guide_enable);
                iv_guide_enter_now.setVisibility(View.GONE);
                point_group.setVisibility(View.VISIBLE);
                break;
            case 2:
                resetGuideImg();
                iv_guide_3.setImageResource(R.drawable.user_guide_enable);
                iv_guide_enter_now.setVisibility(View.GONE);
                point_group.setVisibility(View.VISIBLE);
                break;
            case 3:
                // The last page lights no dot; it hides the whole dot row and shows the enter
                // button instead.
                resetGuideImg();
                iv_guide_enter_now.setVisibility(View.VISIBLE);
                point_group.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 描述：切换页面的时候恢复disable图片
     * 
     */
    private void resetGuideImg()
    {
        iv_guide_1.setImageResource(R.drawable.user_guide_disable);
        iv_guide_2.setImageResource(R.drawable.user_guide_disable);
        iv_guide_3.setImageResource(R.drawable.user_guide_disable);
        iv_guide_4.setImageResource(R.drawable.user_guide_disable);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_guide_enter_now:
                // 进入主页，并且将首次进入的标志设置为1
                AppPrefs.putString(context, "first_use_flag", "1");
                Intent intent = new Intent(context, TabFramentActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so pressing Back on the main
                // screen does not return here.
                UseGuideActivity.this.finish();
                UseGuideActivity.this.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
                break;
            default:
                break;
        }
    }
}
