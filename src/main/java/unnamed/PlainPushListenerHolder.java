/*
 * One process-wide slot for a PushListener.
 */
package unnamed;

import com.alibaba.tcms.PushListener;

/**
 * Eagerly created singleton holding one PushListener.
 */
public class PlainPushListenerHolder{
		/**
		 * Created with the class, so getInstance never returns null.
		 */
		private static PlainPushListenerHolder instance = new PlainPushListenerHolder();
		private PushListener listener=null;
		private PlainPushListenerHolder() {

		}

		public static PlainPushListenerHolder getInstance() {
			return instance;
		}

		/**
		 * Null until setListener is called, and a later set replaces the previous listener.
		 */
		public PushListener getListener() {
			return listener;
		}

		/**
		 * Replaces any earlier listener; passing null clears it.
		 */
		public void setListener(PushListener listener) {
			this.listener = listener;
		}
	}
