/*
 * Adds an audio message's file size, play time and MIME type, each as a string, to the arguments
 * the base creator builds. A message that is not an IAudioMsg fails the cast. An empty MIME type
 * throws IllegalArgumentException, which the JSONException catch does not stop.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.args.ArgCreator;

import org.json.JSONException;
import org.json.JSONObject;

class AudioArgCreator extends BaseArgCreator implements ArgCreator {

	@Override
	public JSONObject createArgs(AccountSession session, String path,
			IMsg msg, boolean isMp3) {
		super.createArgs(session, path, msg, isMp3);
		try {
			IAudioMsg audioMsg = (IAudioMsg) msg;
			json.put("size", String.valueOf(audioMsg.getFileSize()));
			json.put("duration", String.valueOf(audioMsg.getPlayTime()));
			String mimeType = audioMsg.getMimeType();			
			if(TextUtils.isEmpty(mimeType)){
				throw new IllegalArgumentException("语音消息上传mimeType不能为空， IAudioMsg#getMimeType()");
			}
			json.put("suffix", audioMsg.getMimeType());
		} catch (JSONException e) {
			
			CrashReporter.e(AudioArgCreator.class.getSimpleName(), e.toString());
		}
		return json;
	}

}
