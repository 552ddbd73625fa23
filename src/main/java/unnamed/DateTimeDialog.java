/*
 * Bottom-anchored year-and-month picker built from an inflated layout holding two wheels. build
 * must run first, since it creates the dialog and the views that setDate, setTitle, show and
 * dismiss then use. setDate fills the wheels from startYear through endYear, so setEndYear only
 * takes effect if called before setDate. Pressing save reports the selected year and a 1-based
 * month as strings to the listener and leaves the dialog open, while back only dismisses.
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
import com.belmetix.android.widget.wheelview.WheelView;

public class DateTimeDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout backgroundLayout;
    private WheelView yearWheel, monthWheel;
    private TextView backView, saveView, titleView;
    private Display display;
    /**
     * Year wheel index 0 maps to startYear, and endYear is the last entry, so the default range
     * holds 111 years.
     */
    private int startYear=1990, endYear=2100 ;
    private DateSelectListener listener;
    private int screenHeight;
    public DateTimeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void dismiss(){
    	dialog.dismiss();
    }
    
    public DateTimeDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_view_datetimedailog, null);
        view.setMinimumWidth(display.getWidth());
        // Stored for setDate, which derives the wheel text size from it.
        screenHeight = display.getHeight();

        backgroundLayout = (LinearLayout)view.findViewById(R.id.lLayout_bg);
        backView = (TextView)view.findViewById(R.id.back_tv);
        titleView = (TextView)view.findViewById(R.id.tv_title);
        saveView = (TextView)view.findViewById(R.id.tv_save);
        yearWheel = (WheelView)view.findViewById(R.id.wv_year);
        monthWheel = (WheelView)view.findViewById(R.id.wv_month);
        LinearLayout.LayoutParams wheelParams = (LinearLayout.LayoutParams)yearWheel.getLayoutParams();
        // Each wheel is set to half the display width, and both wheels share this one params
        // object.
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
            	 // The listener field is read at tap time, so setListener works before or after
            	 // build. Year index 5 with startYear 1990 gives "1995", and month index 0 gives
            	 // "1".
            	 if(listener != null)
            	 listener.onSelected(String.valueOf(yearWheel.getCurrentItem()+startYear), String.valueOf(monthWheel.getCurrentItem()+1));
             }
        });
        
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets, together with the full-width background set
        // below, pins the sheet to the screen's bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; 
        lp.y = 0; 
        dialogWindow.setAttributes(lp);

        backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public DateTimeDialog setDate(int current_year,int index_year){
    	yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        yearWheel.setCyclic(false);
        yearWheel.setLabel("年");
        // current_year is turned into an index: 2020 minus 1990 selects index 30. index_year is
        // used directly as the 0-based month index.
        yearWheel.setCurrentItem(current_year-startYear);

        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(false);
        monthWheel.setLabel("月");
        monthWheel.setCurrentItem(index_year);
        
        // Integer division runs before the multiplication: a height of 1920 gives 19 * 3 = 57, and
        // any height under 100 gives 0.
        int textSize = (int) (screenHeight/100 *3);
        
        yearWheel.TEXT_SIZE = textSize;
        monthWheel.TEXT_SIZE = textSize;
    	
    	return this;
    }
    public DateTimeDialog setTitle(String title) {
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

	public DateTimeDialog setListener(DateSelectListener listener) {
		this.listener = listener;
		return this;
	}
	
	public DateTimeDialog setEndYear(int endYear){
		// Only read by a later setDate call, which builds the year adapter.
		this.endYear = endYear;
		return this;
	}
}
