/*
 * Shows the post-job screen with a back icon and a fixed title, and closes it with a slide
 * animation when the left header area or the system back button is pressed.
 */
package com.belmetix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

/**
 *
 * Description: 发布职位
 */
public class PostJobActivity extends BaseActivity {

	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_post_job);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void initView() {
		iv_left.setImageResource(R.drawable.back);
		title.setText("发布职位");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// The left header area goes through onBackPressed, so both exits play the same transition.
		ll_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so that the left-enter, right-exit animation replaces
		// the default transition for the finishing screen.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
}
