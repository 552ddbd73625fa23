/*
 * Base for fragments that load content only when the user can see them. setUserVisibleHint records
 * isVisible and calls onVisible, which calls lazyLoad, once the view exists. onActivityCreated
 * calls onVisible itself when the hint arrived before the view was ready. The class also registers
 * a receiver for the "com.belmetix.login_success" broadcast in onActivityCreated and unregisters
 * it in onDestroy, forwarding each broadcast to didLoginSuccess.
 */
package com.belmetix.android.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.ImageOptions;

/**
 * 懒加载Fragment基类：Fragment对用户可见时调用lazyLoad()加载内容
 */
public abstract class BaseLazyFragment extends Fragment {
	
	//上下文
	protected Context context;
	//fragment布局
	protected View contentView;
	
	protected ImageOptions options;
	/**
	 * Holds the latest visibility hint; it can be set before the view exists.
	 */
	protected boolean isVisible;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
		contentView = getView();
		options = new ImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		this.contentView.setBackgroundColor(Color.WHITE);
		this.registerLoginSuccessReceiver();
		this.initControl();
		this.initView();
		this.initData();
		this.setListener();
		// Covers a hint that became true before the view existed; setUserVisibleHint skipped
		// onVisible then.
		if (isVisible) this.onVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    // 注册登录成功
 	private void registerLoginSuccessReceiver(){
 		IntentFilter intentFilter = new IntentFilter(); 
         intentFilter.addAction("com.belmetix.login_success".toString());
         context.registerReceiver(loginSuccessReceiver, intentFilter);
 	}
 	
 	// 反注册登录成功
 	private void unRegisterLoginSuccessReceiver(){
 		// Uses the activity context the receiver was registered with, so onActivityCreated must
 		// have run first.
 		context.unregisterReceiver(loginSuccessReceiver);
 	}
 	
    protected abstract void initControl();
 	
 	protected abstract void initView();

 	protected abstract void initData();
 	
 	protected abstract void setListener();
 	
 	// 当登录成功后的处理
 	protected abstract void didLoginSuccess();
 	
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver(){
	    public void onReceive(Context context,Intent intent){
	    	// Each login-success broadcast calls the subclass hook once.
	    	didLoginSuccess();
	    }
    };
    
    
    /**
     * 重写父类，为懒加载提供入口
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // contentView stays null until onActivityCreated, so an early hint defers the load;
            // lazyLoad runs again every time the fragment becomes visible.
            if (contentView != null) onVisible();
        } else {
            isVisible = false;
            // Called even before the view exists; the default onInvisible does nothing.
            onInvisible();
        }
    }

    /**
     * 可见时触发懒加载
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() { }

    /**
     * 在Fragment可见时加载内容
     */
    protected abstract void lazyLoad();
    
    public void onDestroy() {
    	super.onDestroy();
    	
    	//反注册登录成功广播
    	this.unRegisterLoginSuccessReceiver();
    }
    protected View findViewById(int id) {
		return contentView.findViewById(id);
	}

}
