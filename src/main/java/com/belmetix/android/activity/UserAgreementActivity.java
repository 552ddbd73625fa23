/*
 * Shows the user agreement page in a WebView. initView turns on JavaScript and installs a client
 * that keeps link navigation inside the WebView and uses tv_hint as a loading label. initData
 * takes the agreement URL from ThisApp's system data, passes it through ImageUrlBuilder.buildUrl,
 * appends a timestamp and loads it. When the system data or the URL is missing, it shows a busy
 * message instead. Both the left row and the Back key finish with the same slide animation.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ImageUrlBuilder;

public class UserAgreementActivity extends BaseActivity
{
    private LinearLayout ll_left;
    private ImageView iv_left;
    private TextView title;
    private TextView tv_hint;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_user_agreement);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl()
    {
        iv_left = (ImageView)findViewById(R.id.iv_left);
        title = (TextView)findViewById(R.id.title);
        tv_hint = (TextView)findViewById(R.id.tv_hint);
        ll_left = (LinearLayout)findViewById(R.id.ll_left);
        webview = (WebView)findViewById(R.id.webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView()
    {
        title.setText("用户协议");
        iv_left.setImageResource(R.drawable.back);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // that the app has handled the URL itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // onPageStarted shows the loading label and this hides it again; both run for
                // every navigation, including followed links.
                tv_hint.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText(getResources().getString(R.string.loading));
            }
        });
    }

    @Override
    protected void initData()
    {
        if (ThisApp.instance.getSystemData() != null)
        {
            // The current time in 14 digits is appended to the URL. Because the URL differs on
            // every load, each request is distinct. Example: "a/b" becomes "a/b?timestamp"
            // followed by the 14 digits, and "a/b?x=1" becomes "a/b?x=1&timestamp" followed by
            // them.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.CHINA);
            String userProtocolUrl = ThisApp.instance
                    .getSystemData().getUserProtocolUrl();
            // An empty URL gets the same busy message as missing system data.
            if(userProtocolUrl.length() > 0){
                userProtocolUrl = ImageUrlBuilder.buildUrl(userProtocolUrl);
                StringBuffer pullUrl = new StringBuffer();
                pullUrl.append(userProtocolUrl);
                if(userProtocolUrl.contains("?")){
                    pullUrl.append("&timestamp" + format.format(new Date()));
                }else{
                    pullUrl.append("?timestamp" + format.format(new Date()));
                }
                webview.loadUrl(pullUrl.toString());
                // loadUrl returns before loading begins, so the hint is hidden here and then shown
                // again as the loading label once onPageStarted fires.
                tv_hint.setVisibility(View.GONE);
            }else
            {
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText("网络繁忙，请稍后重试。");
            }   
        }
        else
        {
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("网络繁忙，请稍后重试。");
        }
    }

    @Override
    protected void setListener()
    {
        ll_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserAgreementActivity.this.finish();
                UserAgreementActivity.this.overridePendingTransition(R.anim.left_enter,
                        R.anim.right_exit);
            }
        });
    }

    /**
     * 点击返回键的处理
     */
    @Override
    public void onBackPressed()
    {
        // Finishes directly without calling super, giving the same exit animation as the left row.
        this.finish();
        UserAgreementActivity.this.overridePendingTransition(R.anim.left_enter,
                R.anim.right_exit);
    }

    @Override
    protected void didLoginSuccess()
    {
        // Not use yet.
    }
}
