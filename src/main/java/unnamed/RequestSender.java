/*
 * Sends a cloud command with JSON params through ImApiClient. The callback is wrapped in
 * RspCallback, so it receives only the reply text or an error.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class RequestSender {
	
	public static void send(AccountSession session, IWxCallback callback, int cmd, String reqParam) {
		
		CrashReporter.v("myg", "漫游请求参数：reqParam = " + reqParam);
		IWxCallback rspCallback = new RspCallback(callback); 
		
		ImApiClient.getInstance().sendCloudRequest(session, 
				rspCallback, 1, 
				cmd, reqParam);
	}
}
