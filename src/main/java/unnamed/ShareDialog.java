/*
 * Bottom-anchored share sheet with four icon targets and a cancel label. build inflates the
 * layout, wires each icon to its matching ShareActionListener method and creates the dialog, so it
 * must run before show. Each icon tap calls the listener if one is set and then dismisses. With no
 * listener, the icons only close the sheet.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetix.android.R;

public class ShareDialog {
    private Context context;
    private Dialog dialog;
    private ImageView sinaView, wechatView, qqView, weixinView;
    private TextView cancelView;
    private Display display;
    private ShareActionListener listener;
    public ShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ShareDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_view_sharedailog, null);
        // The view's minimum width is set to the full display width. Unlike the picker dialogs, no
        // background layout is resized here.
        view.setMinimumWidth(display.getWidth());
        sinaView = (ImageView)view.findViewById(R.id.sina);
        wechatView = (ImageView)view.findViewById(R.id.wechat);
        qqView = (ImageView)view.findViewById(R.id.qq);
        weixinView = (ImageView)view.findViewById(R.id.weixin);
        cancelView = (TextView)view.findViewById(R.id.cancel);
        

        sinaView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The dialog is dismissed after the callback returns, whether or not a listener
                 // exists.
                 if (listener != null) {
                	 listener.onSinaShare();
                 }
                 dialog.dismiss();
             }
        });
        // wechatView calls onWechatShare and weixinView calls onWeixinShare, so the two views
        // reach different methods.
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
               	 listener.onWechatShare();
                }
                dialog.dismiss();
            }
       });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
               	 listener.onQqShare();
                }
                dialog.dismiss();
            }
       });
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
               	 listener.onWeixinShare();
                }
                dialog.dismiss();
            }
       });
        
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            }
       });
        
        
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets pins the sheet to the screen's bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; 
        lp.y = 0; 
        dialogWindow.setAttributes(lp);
        return this;
    }


    public void show() {
    	try{
    		// Any exception from show is swallowed and the dialog is dismissed instead.
    		dialog.show();
    	}catch(Exception e){
    		dialog.dismiss();
    	}
    }

    public ShareDialog setListener(ShareActionListener listener) {
		// The click handlers read this field at tap time, so it can be set before or after build.
		this.listener = listener;
		return this;
	}
}
