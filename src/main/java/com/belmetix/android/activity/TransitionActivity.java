/*
 * Acts as a title-less pass-through screen. It reads "userId" from the launching intent, fetches
 * that user's info through ServerApi on a TaskExecutor thread, and then moves to one of two
 * screens. runOnUiThread brings the reply back to build the next intent. The activity finishes on
 * every path, whether the reply is null, carries a non-"0" code (which shows a toast), or
 * succeeds.
 */
package com.belmetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.bean.UserInfoMore;

import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UserHelper;

public class TransitionActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transition);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl()
    {
        // Not use yet.
    }

    @Override
    protected void initView()
    {
        // Not use yet.
    }

    @Override
    protected void initData()
    {
        // Kept so the toast on the UI-thread path has a context.
        context = this;
        final String userId = getIntent().getStringExtra("userId");
        TaskExecutor.execute(new Runnable()
        {
            public void run()
            {
                // A blocking call on the worker thread; a null reply leads to no navigation and no
                // toast, only finish.
                final UserInfoMore userInfo = ServerApi.getInstance().getUserInfo(userId);
                TransitionActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (userInfo != null)
                        {
                            if (userInfo.getResultCode().equals("0"))
                            {
                                UserInfo.UserData userData = userInfo.getData();
                                Intent intent = null;
                                // An HR (user type 04 or 05) opens the HR detail screen, whose name
                                // and motto extras are sent empty. Every other type opens the user
                                // home screen.
                                if (UserHelper.isAgentType(userData.getUserType(), ""))
                                {
                                    intent = new Intent(
                                            TransitionActivity.this,
                                            HRDetailActivity.class);
                                    // The user id is forwarded as HR_ID, and the image comes from
                                    // the fetched user data.
                                    intent.putExtra("HR_ID", userId);
                                    intent.putExtra("HR_NAME", "");
                                    intent.putExtra("HR_MOTTO", "");
                                    intent.putExtra("HR_IMG",
                                            userData.getUserImg());
                                }
                                else
                                {
                                    intent = new Intent(TransitionActivity.this,
                                            UserHomeActivity.class);
                                    // Only the id is passed, under the key USERIDB.
                                    intent.putExtra("USERIDB", userId);
                                }
                                TransitionActivity.this.startActivity(intent);
                                // Set after startActivity so the forward slide animation applies
                                // to this switch.
                                TransitionActivity.this.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
                                TransitionActivity.this.finish();
                            }
                            else
                            {
                                TextToast.show(context, "网络繁忙，请稍后重试。");
                            }
                        }
                        // The success path has already finished above, so this call is what ends
                        // the null and failure paths.
                        TransitionActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void setListener()
    {
        // Not use yet.
    }

    @Override
    protected void didLoginSuccess()
    {
        // Not use yet.
    }
}
