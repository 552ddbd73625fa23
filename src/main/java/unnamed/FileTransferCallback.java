/*
 * Turns a raw reply into a MessageItem: the single JSON string result is parsed into server
 * address, port and session, plus optional size and name. The filled item then goes to the wrapped
 * callback. Progress and errors pass through unchanged, and setFileName stores the name the item
 * starts with before "filename" is parsed.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferCallback implements IWxCallback {
	private static final String TAG = FileTransferCallback.class.getSimpleName();
	private String session;
	private IWxCallback callback;
	public FileTransferCallback(IWxCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... arg0) {
		// Anything other than exactly one non-null argument, or any JSON parse or field failure,
		// ends in onError(254, "").
		if(arg0 != null && arg0.length == 1 && arg0[0] != null) {
			String jsonString = (String) arg0[0];
			CrashReporter.d(TAG, jsonString);
			try {
				JSONObject jsobj = new JSONObject(jsonString);
				MessageItem item = new MessageItem();
				// "ftsip", "ftsport" and "ssession" are required; getString and getInt throw
				// JSONException when one is missing, which leads to the 254 error.
				item.I(jsobj.getString("ftsip"));
				item.acknowledge(jsobj.getInt("ftsport"));
				item.acknowledge(jsobj.getString("ssession"));
				if(jsobj.has("filesize")){
					item.setFileSize(jsobj.getInt("filesize"));
				}
				// setFileName must be called before onSuccess, or null is passed here. A "filename"
				// containing a dot then overrides this value.
				item.mine(session);
				if(jsobj.has("filename")){
					String filename = jsobj.optString("filename");
					if(filename != null){
						// Splits at the first dot, so "report.final.pdf" gives "report" and
						// "final.pdf"; a name without a dot keeps the value set by setFileName.
						int index = filename.indexOf(".");
						if(index >= 0){
							try {
								item.mine(filename.substring(0,index));
								item.From(filename.substring(index+1));
							} catch (Exception e) {
								CrashReporter.e("WxException",e.getMessage(),e);
							}
						}
					}
				}
				callback.onSuccess(item);
				return;
			} catch (JSONException e) {
				CrashReporter.w(TAG, e);
				CrashReporter.e("WxException",e.getMessage(),e);
			}
		}
		callback.onError(254, "");
	}

	@Override
	public void onProgress(int arg0) {
		callback.onProgress(arg0);
	}
	
	public void setFileName(String session){
		this.session = session;
	}

	@Override
	public void onError(int code, String info) {
		callback.onError(code, info);
	}
	
}
