package unnamed;

import com.alibaba.tcms.PushListener;

/**
 * Eagerly created singleton holding one PushListener.
 */
public class PushListenerHolder2{
		private static PushListenerHolder2 instance = new PushListenerHolder2();
		private PushListener listener=null;
		private PushListenerHolder2() {

		}

		public static PushListenerHolder2 getInstance() {
			return instance;
		}

		/**
		 * Null until setListener is called, and a later set replaces the previous listener.
		 */
		public PushListener getListener() {
			return listener;
		}

		public void setListener(PushListener listener) {
			this.listener = listener;
		}
	}
