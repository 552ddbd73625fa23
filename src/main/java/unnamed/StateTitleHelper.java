/*
 * Sets up a conversation title bar from views found by resource name. If the fragment supplies a
 * custom title, the default bar is dropped and the custom view is installed; otherwise the default
 * bar is shown with its left button hidden. Through IStateTitleView it lets its NetWarnController
 * show or hide the net_warn view, and tapping that view opens the wireless settings. The name,
 * left-button and loading calls act on the default widgets only when no custom title exists; with
 * one, loading is handed to the fragment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AspectConversationFragment;
import com.alibaba.mobileim.kit.common.IStateTitleView;

/**
 * 包含“正在同步消息。。” “无网络连接”的，title
 * 
 */
public class StateTitleHelper implements View.OnClickListener, IStateTitleView {

    private AspectConversationFragment fragment;
    private RelativeLayout titleBar;
    private TextView titleText;
    private TextView leftButton;
    private View netWarnView;
    private Context context;
    private NetWarnController netWarnController;
    private View updateMessageLayout;
    private View customTitleView;
    private RelativeLayout titleBarLayout;

    public StateTitleHelper(AspectConversationFragment fragment, View rootView, Context context,boolean registerConnectListener) {
        this.fragment = fragment;
        // Each view is found by resolving an id name through ResourceHelper, so the layout must
        // define these names.
        titleBarLayout = ((RelativeLayout) rootView.findViewById(ResourceHelper.getResId(context,"id", "title_bar_layout")));
        if(this.fragment.needHideTitleView(this.fragment)){
            titleBarLayout.setVisibility(View.GONE);
        }
        titleBar = ((RelativeLayout) rootView.findViewById(ResourceHelper.getResId(context,"id", "title_bar")));
        titleText = (TextView) rootView.findViewById(ResourceHelper.getResId(context,"id", "title_self_title"));
        leftButton = (TextView) rootView.findViewById(ResourceHelper.getResId(context,"id", "left_button"));
        netWarnView = rootView.findViewById(ResourceHelper.getResId(context,"id", "net_warn"));
        // The warning view needs an id named "net_warn"; this class handles its clicks in onClick.
        netWarnView.setOnClickListener(this);
        this.context = context;
        // Building the controller passes its listener to netWorkState; the IM connection listener
        // is added only below, when registerConnectListener is true.
        this.netWarnController = new NetWarnController(this, context);
        this.updateMessageLayout = rootView.findViewById(ResourceHelper.getResId(context,"id", "update_message_layout"));
        if (updateMessageLayout != null) {
            updateMessageLayout.setVisibility(View.GONE);
        }
        if (registerConnectListener) {
            netWarnController.registerListener();
        }
        //对自定义Title的处理
        customTitleView=this.fragment.getCustomConversationListTitle();
        if(customTitleView != null && titleBarLayout != null) {
            if(titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }
            // This also removes the default children, titleBar among them, so only the custom view
            // stays in the layout.
            titleBarLayout.removeAllViews();
            View shadowView = null;
            if(fragment!=null && fragment.getView()!=null){
                shadowView = fragment.getView().findViewById(ResourceHelper.getResId(context,"id", "title_bar_shadow_view"));
                if(shadowView != null) {
                    shadowView.setVisibility(View.GONE);
                }
            } 
            // A custom view with no layout params gets full width and the height of the
            // aliwx_title_bar_height dimen; otherwise its own params are kept.
            if(customTitleView.getLayoutParams() == null) {
                int titleHeight = (int) context.getResources().getDimension(ResourceHelper.getResId(context,"dimen", "aliwx_title_bar_height"));
                titleBarLayout.addView(customTitleView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight));
            } else {
                titleBarLayout.addView(customTitleView);
            }
        }else {
            if(titleBar != null) {
                titleBar.setVisibility(View.VISIBLE);
            }
            // In default mode the left button starts hidden, and only setLeftButtonVisibility
            // shows it again.
            leftButton.setVisibility(View.GONE);
        }
    }

    public void showLoading(boolean isUpdate) {
        // With no update_message_layout in the layout this does nothing, even when a custom title
        // exists, because the custom-title branch sits inside this check.
        if (updateMessageLayout != null) {
            if (isUpdate) {
                if(customTitleView != null) {
                    // With a custom title, the fragment handles progress display, both turning it
                    // on and turning it off.
                    fragment.setCustomTitleProgressBar(customTitleView, isUpdate);
                }else {
                    // In default mode the "updating" layout and the title text swap places: when
                    // one is visible, the other is gone.
                    updateMessageLayout.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                }
            } else {
                if(customTitleView != null) {
                    fragment.setCustomTitleProgressBar(customTitleView, isUpdate);
                }else {
                    updateMessageLayout.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void refreshNetWarn() {
        netWarnController.refreshNetWarn();
    }

    @Override
    public void setName(String name) {
        // A custom title ignores names, so the caller's text never reaches it.
        if(customTitleView == null) {
            titleText.setText(name);
        }
    }

    @Override
    public void setImage(Bitmap bitmap) {
    }

    @Override
    public void setContent(String content) {

    }

    @Override
    public void onClick(View v) {
        try {
            // context may not be an Activity, or no settings screen may exist; in either case the
            // exception is only logged, with the message from getMessage.
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (Exception e) {
            CrashReporter.e("StateTitleHelper", "onClick e=" + e.getMessage());
        }
    }

    @Override
    public void showNetWarn() {
        // The fragment can keep the warning hidden even when the network state asks to show it;
        // hiding, by contrast, always applies.
        if(!fragment.needHideNullNetWarn(fragment)) {
            netWarnView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hiderNetWarn() {
        netWarnView.setVisibility(View.GONE);
    }

    public void resetNetWarn() {
        if (netWarnController != null) {
            // reRegisterListener removes the IM connection listener and passes the network
            // listener to thing again, so afterwards only network-state callbacks refresh the
            // warning.
            netWarnController.reRegisterListener();
        }
    }

    @Override
    public void setLeftButtonVisibility(int visibility) {
        if(customTitleView == null) {
            // With a custom title installed, both this call and setLeftButtonListener leave the
            // left button untouched.
            leftButton.setVisibility(visibility);
        }
    }

    @Override
    public void setLeftButtonListener(String title, View.OnClickListener leftButtonListener) {
        if(customTitleView == null) {
            leftButton.setText(title);
            leftButton.setOnClickListener(leftButtonListener);
        }
    }
}
