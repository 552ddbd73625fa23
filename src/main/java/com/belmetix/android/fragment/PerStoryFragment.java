/*
 * Shows a person's story in a WebView placed in a scroll view that is linked with the activity's
 * VerticalLinearLayout. loadStoryUrl may be called before the views exist, so it stores the
 * address in storyUrl and initData loads it again once wv_story has been found. tv_hint sits over
 * the page and shows the default message, loading text or error text; it is hidden when the page
 * finishes.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.PerDetailActivityToStoryDelegate;
import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyVerticalScrollView;
import com.belmetix.android.widget.VerticalLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ImageUrlBuilder;

/** 
 * 简要描述：人物故事Fragment.
 */

public class PerStoryFragment extends BaseLazyFragment implements PerDetailActivityToStoryDelegate{
	
	private MyVerticalScrollView myscrollview;
	private TextView tv_hint;
	private WebView wv_story;
	/** The story's address, kept until the web view exists to load it */
	private String storyUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.perstory_fragment, container, false);
		return contentView;
	}
	
	
	@Override
	protected void initControl() {
		
		myscrollview = (MyVerticalScrollView) findViewById(R.id.myscrollview);
		
		// The layout belongs to the activity, so it is looked up through getActivity(). It and the
		// scroll view are then set as each other's delegates.
		VerticalLinearLayout mLinearLayout = (VerticalLinearLayout) getActivity().findViewById(R.id.mylinearlayout);
		mLinearLayout.setDelegate(myscrollview);
		myscrollview.setDelegate(mLinearLayout);
		
	}

	@Override
	protected void initView() {
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		wv_story = (WebView) findViewById(R.id.wv_story);
	}

	@Override
	protected void initData() {
		tv_hint.setVisibility(View.VISIBLE);
		tv_hint.setText("暂无相关信息");
		// A story address that arrived before the web view existed is loaded now.
		if (storyUrl != null) {
			loadStoryUrl(storyUrl);
		}
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void lazyLoad() {
		
	}
	
	@Override
	protected void didLoginSuccess() {
		
	}
	
	public static interface PerStoryFragmentDelegate{
		public void dismissWebLoadingProgress();
		public void showWebLoadingProgress();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void loadStoryUrl(String storyTitle) {
		// Stored before the null check, so a call made before initView is not lost.
		storyUrl = storyTitle;
		if(wv_story!=null){
			
			wv_story.getSettings().setJavaScriptEnabled(true);
			wv_story.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loads every link inside this same web view; returning true stops it from
					// leaving the page.
					view.loadUrl(url);
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					tv_hint.setVisibility(View.GONE);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					tv_hint.setVisibility(View.VISIBLE);
					tv_hint.setText("网络繁忙，请稍后重试。");
				}
				
				@Override
				public void onPageStarted(WebView view, String url,Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					tv_hint.setVisibility(View.VISIBLE);
					tv_hint.setText(getResources().getString(R.string.loading));
				}
			});
			
			// A null or empty address shows the default hint. Otherwise a timestamp in
			// yyyyMMddHHmmss is added, joined with "&" if the address already has "?", otherwise
			// with "?".
			if(storyTitle!=null&&storyTitle.length()>0){
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);  
				String tempUrl = ImageUrlBuilder.build(storyTitle);
				
				StringBuffer sb = new StringBuffer();
				sb.append(tempUrl);
				if(tempUrl.contains("?")){
					sb.append("&timestamp="+formatter.format(new Date()));
				}else{
					sb.append("?timestamp="+formatter.format(new Date()));
				}
				wv_story.loadUrl(sb.toString());
				
				// The hint is hidden right away. onPageStarted shows the loading text again once
				// the page begins to load.
				tv_hint.setVisibility(View.GONE);
			}else{
				tv_hint.setVisibility(View.VISIBLE);
				tv_hint.setText("暂无相关信息");
			}
			
		}
		
	}

}
