/*
 * Throttles patch checks by time: needUpdate compares the current time with the stamp stored under
 * IM_HOTPATH_UPDATE_TIME, and setUpdateTime, called by HotPatchPackageManager after handled
 * responses, writes the current time there.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.openim.updatecenter.hotpatch.UpdateStrategy;

public class HotPatchUpdateStrategy implements UpdateStrategy {

	private Context context;
	private long updateInterval;
	public HotPatchUpdateStrategy(Context context,long updateInterval){
		this.context = context;
		this.updateInterval =updateInterval;
	}
	
	@Override
	public boolean needUpdate() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		long lastUpdateTime = sp.getLong("IM_HOTPATH_UPDATE_TIME", 0);
		// With no stamp the default 0 makes the first check due; with an interval of 3600000 ms, a
		// stamp 3600001 ms old gives true.
		return System.currentTimeMillis() - lastUpdateTime > updateInterval;
	}
	
	@Override
	public void setUpdateTime(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("IM_HOTPATH_UPDATE_TIME",System.currentTimeMillis());
        edit.commit();
	}
	
}
