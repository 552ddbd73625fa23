/*
 * Lazily shows a company's description text in a scroll view, or an empty-state message when none
 * was given. setData stores the text, and lazyLoad puts it on screen the first time the fragment
 * is visible after its view exists. initControl pairs the scroll view and the activity's vertical
 * layout as each other's delegate.
 */
package com.belmetix.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.CBAlignTextView;
import com.belmetix.android.widget.MyVerticalScrollView;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;

public class CompDetailFragment extends BaseLazyFragment {

	private boolean isPrepared;
	/** 第一次显示，需要请求数据 */
	private boolean once = true;
	
	private CBAlignTextView textView;
	private TextView compdetail_empty_view;
	
	private String data;
	
	private MyVerticalScrollView myscrollview;

	public CompDetailFragment() {

	}
	public void setData(String data) {
		
		// Each CRLF gets two full-width spaces after it, so every later paragraph is indented;
		// replaceAll is called directly, so a null argument throws.
		this.data = data.replaceAll("\r\n", "\r\n　　");
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.compdetail_fragment, null);
		isPrepared = true;
		return v;
	}

	@Override
	protected void initControl() {
		textView = (CBAlignTextView) findViewById(R.id.compsetail_text);
		compdetail_empty_view = (TextView) findViewById(R.id.compdetail_empty_view);
		myscrollview = (MyVerticalScrollView) findViewById(R.id.myscrollview);
		VerticalLinearLayoutForHrAndHome mylinearlayout = (VerticalLinearLayoutForHrAndHome) this.getActivity().findViewById(R.id.mylinearlayout);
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
	protected void lazyLoad() { 
		// isPrepared is set in onCreateView and once is cleared below, so the body runs a single
		// time.
		if(!isPrepared || !isVisible || !once) {  
            return;  
        } else {
        	if(this.data != null && data.length() > 0){
        		// The leading pair indents the first paragraph to match the ones setData indented;
        		// for example, "A\r\nB" shows as two indented lines.
        		textView.setText("　　" + this.data);
        	}else{
        		compdetail_empty_view.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "简介"));
        	}
            once = false;
        }
		
		
	}
	

	@Override
	protected void setListener() {
		

	}

	@Override
	protected void didLoginSuccess() {

	}

	

}
