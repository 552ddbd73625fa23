/*
 * Process-wide singleton that forwards task starts and custom-data queries to an ITaskReceiver.
 * While no receiver is held, dispatch does nothing and getCustomData returns null.
 */
package unnamed;

import com.alibaba.mobileim.utility.ITaskReceiver;

public class TaskDispatcher{
	private ITaskReceiver receiver;
	private static TaskDispatcher  instance = new TaskDispatcher();
	public static TaskDispatcher getInstance(){
		return TaskDispatcher.instance;
	}
	
	public void dispatch(int taskCode , Object taskData , final Runnable callback){
		if ( this.receiver != null) {
			this.receiver.onTaskBegin(taskCode, taskData , callback);
		}
	}
	
	public Object getCustomData(int type,Object ... params){
		if (this.receiver != null) {
			return this.receiver.getCustomData(type, params);
		}else{
			return null;
		}
	}
}
