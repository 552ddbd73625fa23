/*
 * Year-and-month picker that adds one entry after endYear to the year wheel, shown as "至今". When
 * that entry is chosen, the month wheel is emptied. build must run before setDate, selectNextYear,
 * setTitle, show or dismiss, and setEndYear only affects wheels filled by a later setDate. A
 * change listener on the year wheel swaps the labels and the month adapter as the selection moves
 * onto or off the extra entry. Save passes the year and a 1-based month as strings to the listener
 * without closing the dialog.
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

import java.util.Calendar;

public class DateUntilNowDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout backgroundLayout;
    private WheelView yearWheel, monthWheel;
    private TextView backView, saveView, titleView;
    private Display display;
    private int startYear=1990, endYear=2100;
    private DateSelectListener listener;
    private int screenHeight;
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    public DateUntilNowDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void dismiss(){
    	dialog.dismiss();
    }
    
    public DateUntilNowDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_view_datetimedailog, null);
        view.setMinimumWidth(display.getWidth());
        // Kept for the text size computed in setDate.
        screenHeight = display.getHeight();
        
        backgroundLayout = (LinearLayout)view.findViewById(R.id.lLayout_bg);
        backView = (TextView)view.findViewById(R.id.back_tv);
        titleView = (TextView)view.findViewById(R.id.tv_title);
        saveView = (TextView)view.findViewById(R.id.tv_save);
        yearWheel = (WheelView)view.findViewById(R.id.wv_year);
        monthWheel = (WheelView)view.findViewById(R.id.wv_month);
        LinearLayout.LayoutParams wheelParams = (LinearLayout.LayoutParams)yearWheel.getLayoutParams();
        // Both wheels get half the display width through one shared params object.
        wheelParams.width = display.getWidth()/2;
        yearWheel.setLayoutParams(wheelParams);
        monthWheel.setLayoutParams(wheelParams);
        
        backView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 
                 dialog.dismiss();
             }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 if(listener != null){
                 // For the extra entry, the year sent is endYear + 1, which is "2101" with the
                 // defaults, because that entry's index is one past endYear - startYear.
                 listener.onSelected(String.valueOf(yearWheel.getCurrentItem()+startYear), String.valueOf(monthWheel.getCurrentItem()+1));
            	 }
             }
        });
        
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets pins the sheet to the bottom edge, and the
        // background is widened to the full display below.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; 
        lp.y = 0; 
        dialogWindow.setAttributes(lp);

        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public DateUntilNowDialog setDate(int current_year,int index_year){
        // the extra last year entry stands for "until now"
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear,true));
        
        yearWheel.setCyclic(false);
        yearWheel.setLabel("年");
        // With the default start, 2020 gives index 30, and index_year is the 0-based month index.
        yearWheel.setCurrentItem(current_year-startYear);

        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(false);
        monthWheel.setLabel("月");
        monthWheel.setCurrentItem(index_year);
        
        yearWheel.setUntileNow(true);
        monthWheel.setUntileNow(true);
        
        // Integer division first: a height of 1920 gives 19 * 3 = 57 and under 100 gives 0.
        int textSize = (int) (screenHeight/100 *3);
        
        monthWheel.TEXT_SIZE = textSize;
        yearWheel.TEXT_SIZE = textSize;
        
        // The test below matches the "until now" entry, which sits at index endYear - startYear + 1. With
        // 1990 to 2024, that entry is index 35, and 1990 + 35 = 2025.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// the "until now" entry has no year label and no months
            	if((startYear+newValue) == endYear+1){
            		yearWheel.setLabel("");
            		// A null adapter leaves the month wheel with nothing to pick.
            		monthWheel.setAdapter(null);
            		monthWheel.setLabel("");
            	}else{
            		yearWheel.setLabel("年");
                	monthWheel.setLabel("月");
                    // A fresh 1 to 12 adapter is created on every change between ordinary years,
                    // even when the months are already shown.
                    monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            	}
            }
        });
    	
    	return this;
    }
  /**
   * Moving the wheel this way goes through the year wheel's change listener only if the wheel
   * reports programmatic changes to it; that behaviour lives in WheelView.
   */
  public void selectNextYear(){
    	// Selects the "until now" entry, the one after endYear. With 1990 to 2024 this is index 35.
    	yearWheel.setCurrentItem(endYear+1-startYear);
    }

    public DateUntilNowDialog setTitle(String title) {
        titleView.setText(title);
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

	public DateUntilNowDialog setListener(DateSelectListener listener) {
		this.listener = listener;
		return this;
	}
	
	public DateUntilNowDialog setEndYear(int endYear){
		// With endYear 2024 and startYear 1990, the extra entry moves to index 35 on the next
		// setDate.
		this.endYear = endYear;
		return this;
	}
}
