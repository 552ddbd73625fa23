/*
 * Shows and hides a waiting spinner, an optional loading view and an optional navigation bar for a
 * web page. The waiting view is created on its first show and attached to the anchor's parent at
 * full size, starting hidden. Each show brings its view to the front before making it visible.
 * Both waiting-view calls do nothing while enabled is false, and the loading and bar calls do
 * nothing while their view is null.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.extra.xblink.view.AbstractNaviBar;
import com.alibaba.mobileim.extra.xblink.view.WebWaitingView;

/**
 * 菊花view管理器
 *
 */
public class LoadingViewManager {
    private View waitingView;
    private View loadingView;
    private AbstractNaviBar naviBar = null;

    /**
     * 是否开启菊花view
     */
    private boolean enabled = false;

    private Context context;

    /**
     * Its parent receives the waiting view, so the anchor must already be attached for the spinner
     * to appear.
     */
    private View anchor;

    public LoadingViewManager(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void showWaitingView() {
        if(!enabled) {
            return;
        }
        // Created on the first show; setWaitingView hides and attaches it, and the visibility
        // check below then makes it visible.
        if (this.waitingView == null) {
            this.waitingView = new WebWaitingView(context);
            setWaitingView(this.waitingView);
        }
        // Brought to the front on every show so that views added to the same parent later do not
        // cover it.
        waitingView.bringToFront();
        if (this.waitingView.getVisibility() != View.VISIBLE) {
            this.waitingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideWaitingView() {
        if(!enabled) {
            return;
        }
        if (this.waitingView != null && this.waitingView.getVisibility() != View.GONE) {
            this.waitingView.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a custom view in place of the default spinner; a null argument leaves the current
     * view unchanged.
     */
    public void setWaitingView(View view) {
        if (view == null) {
            return;
        }
        this.waitingView = view;
        this.waitingView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        // The parent is cast to ViewGroup, so it must be one; if the anchor is detached, the view
        // is kept but never added to a layout.
        ViewParent parentView = anchor.getParent();
        if (parentView != null) {
            ((ViewGroup) parentView).addView(waitingView, params);
        }
    }

    public void showLoadingView() {
        if (this.loadingView == null) {
            return;
        }
        loadingView.bringToFront();
        if (this.loadingView.getVisibility() != View.VISIBLE) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (this.loadingView != null && this.loadingView.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    public void resetNaviBar() {
        if(naviBar != null){
            naviBar.resetState();
        }
    }

    /**
     * The bar starts loading only when progress is exactly 1; values such as 0 or 50 leave it
     * alone.
     */
    public void updateState(int newProgress) {
        if(naviBar != null && newProgress == 1){
            naviBar.startLoading();
        }
    }
}
