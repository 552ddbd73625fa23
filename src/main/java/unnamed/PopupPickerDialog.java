/*
 * Single-wheel picker over a list of maps: each map's "VALUE" is shown on the wheel, and its "KEY"
 * is returned with it. build creates the dialog and views and must run before setItems, the text
 * setters and show. setItems must run before confirm is pressed, because the getters index the
 * stored list by the wheel's current position. Confirm sends the selected key and value through
 * the two-argument onSelected and then dismisses, while cancel only dismisses.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.widget.wheelview.OnWheelChangedListener;
import com.belmetix.android.widget.wheelview.WheelView;

import java.util.List;
import java.util.Map;

public class PopupPickerDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout backgroundLayout;
    private WheelView baseWheel;
    private TextView cancelView, confirmView, titleView;
    private Display display;
    /**
     * Wheel positions equal list positions, so this list maps the wheel's index back to its KEY
     * and VALUE.
     */
    private List<Map<String, String>> items;
    private DateSelectListener listener;
    private int screenHeight;
    
    public PopupPickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    public PopupPickerDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates a separate layout that holds the single base wheel.
        View view = inflater.inflate(R.layout.toast_view_popupwindowdailog, null);
        view.setMinimumWidth(display.getWidth());
        screenHeight = display.getHeight();

        backgroundLayout = (LinearLayout)view.findViewById(R.id.lLayout_bg);
        cancelView = (TextView)view.findViewById(R.id.back_tv);
        titleView = (TextView)view.findViewById(R.id.tv_title);
        confirmView = (TextView)view.findViewById(R.id.tv_save);
        baseWheel = (WheelView)view.findViewById(R.id.wv_base);

        
        cancelView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dialog.dismiss();
             }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 if (listener != null) {
            		 listener.onSelected(getSelectedKey(), getSelectedValue());
            	 }
            	 // The dialog is dismissed whether or not a listener is set.
            	 dialog.dismiss();
             }
        });
        
        
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets pins the sheet to the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; 
        lp.y = 0; 
        dialogWindow.setAttributes(lp);

        // Stretches the sheet's background to the full display width.
        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public PopupPickerDialog setItems(List<Map<String, String>> items, String select_value){

    	this.items = items;
    	int size = items.size();
    	String[] itemArray = new String[size];
    	int selectedIndex = 0;
    	for (int i = 0; i < size; i++){
    		itemArray[i] = items.get(i).get("VALUE");
    		// With duplicate values the last match wins: for values A, B, A and select_value A,
    		// index 2 is chosen. With no match or a null select_value, index 0 stays.
    		selectedIndex = select_value != null && itemArray[i].equals(select_value)? i:selectedIndex;
    	}
    	
        // No maximum length is passed, so the adapter reports -1.
        baseWheel.setAdapter(new ArrayWheelAdapter<>(itemArray));
        baseWheel.setCyclic(false);
        baseWheel.setLabel("");
        baseWheel.setCurrentItem(selectedIndex);
        
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        baseWheel.addChangingListener(changedListener);
        // Integer division first: a height of 1920 gives 19 * 3 = 57.
        int textSize = (int) (screenHeight/100 *3);
        
        baseWheel.TEXT_SIZE = textSize;
        
    	return this;
    }
    public String getSelectedKey(){
    	// Reads the map at the wheel's current index, so setItems must have run first.
    	return items.get(baseWheel.getCurrentItem()).get("KEY");
    }
    public String getSelectedValue(){
    	return items.get(baseWheel.getCurrentItem()).get("VALUE");
    }
    public PopupPickerDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }
    
    public PopupPickerDialog setCancelText(String text) {
    	// An empty string falls back to the default label "取消", and any other text, including
    	// null, goes straight to setText.
    	if("".equals(text)){
    		cancelView.setText("取消");
    	}else{
    		cancelView.setText(text);
    	}
    	return this;
    }
    public PopupPickerDialog setConfirmText(String text) {
    	// An empty string falls back to "确定".
    	if("".equals(text)){
    		confirmView.setText("确定");
    	}else{
    		confirmView.setText(text);
    	}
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

	public PopupPickerDialog setListener(DateSelectListener listener) {
		// The field is read when confirm is tapped, so this can be called before or after build.
		this.listener = listener;
		return this;
	}
}
