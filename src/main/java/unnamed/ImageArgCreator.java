/*
 * Extends the base message arguments with an image's size, height, width and MIME type, the last
 * stored under the key suffix.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.args.ArgCreator;

import org.json.JSONException;
import org.json.JSONObject;

class ImageArgCreator extends BaseArgCreator implements ArgCreator {
	@Override
	public JSONObject createArgs(AccountSession session, String p2pTo, IMsg msg, boolean isHistory) {
		// Runs first so the shared json already holds the base keys before the image keys are
		// added.
		super.createArgs(session, p2pTo, msg, isHistory);

		IImageMsg imageMsg = (IImageMsg)msg;
		try {
			json.put("size", imageMsg.getFileSize());
			json.put("height", imageMsg.getHeight());
			json.put("width", imageMsg.getWidth());

			// The IllegalArgumentException is not caught by the JSONException handler, so an empty
			// MIME type aborts the call after size, height and width have been written.
			if (TextUtils.isEmpty(imageMsg.getMimeType())) throw new IllegalArgumentException("图片消息上传mimeType不能为空， IImageMsg#getMimeType()");
			json.put("suffix", imageMsg.getMimeType());
		} catch (JSONException e) {
			Logger.e(ImageArgCreator.class.getSimpleName(), e.toString());
		}

		return json;
	}
}
