/*
 * Parses a JSON patch response into a PatchInfo, returning 0 on success and -1 on empty input or a
 * JSON error; getPatchInfo then hands back the result.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchInfoParser {
	private static final String TAG = PatchInfoParser.class.getSimpleName();
	private PatchInfo patchInfo;
	
	public int parse(byte[] stream) {
		if(stream!=null&&stream.length>0) {
			// Decoded with the platform default charset.
			String text = new String(stream);
			if(!TextUtils.isEmpty(text)) {
				try {
					JSONObject json = new JSONObject(text);
					if(null == json) {
						Log.e(TAG, "json is empty for parser text:" + text);
					} else {
						patchInfo = new PatchInfo();
						patchInfo.retCode = json.getInt("retcode");
						// Only retcode 1 requires url, md5 and patchver; if one is missing, the
						// JSONException makes parse return -1, while patchInfo keeps the partly
						// filled object.
						if(patchInfo.retCode==1){
							patchInfo.url = json.getString("url");
							patchInfo.md5 = json.getString("md5");
							patchInfo.patchVersion = json.getInt("patchver");
						}
						return 0;
					}
				} catch (JSONException e) {
					Log.e(TAG, "parser json text:" + text + " ----cause error:" +e.getMessage());				
				}
			}
		}
		return -1;
	}
	
	public PatchInfo getPatchInfo(){
		return patchInfo;
	}
}
