/*
 * Carries the outcome of a dispatched action: handled and finished flags, both false by default,
 * an optional Intent, and a data map. The map is created empty in the constructor and returned
 * directly, so callers add entries through getData. UrlDispatcher returns a fresh instance
 * whenever no target method produced one.
 */
package unnamed;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ActionResult {

	private boolean handled = false;
	private boolean finished = false;
	private Intent intent;
	private Map<String, Object> data;
	
	public boolean isFinished() {
		return finished;
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public Intent getIntent() {
		return intent;
	}
	
	public void setIntent(Intent intent){
		this.intent = intent;
	}
	
	public boolean isHandled(){
		return handled;
	}
	
	public void setHandled(boolean handled){
		this.handled = handled;
	}
	
	public ActionResult() {
		super();
		data = new HashMap<String, Object>();
		
	}

	public Map<String, Object> getData() {
		return data;
	}

}
