// Stand-in for the IM SDK type OriginalImageRelatedBasicProcesser (outside code that can't be had).
package com.alibaba.util;

import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Marks image messages sent at original resolution: their upload carries "original=1" and their
 * ext data an "original" flag. An image counts as original when its preview url is its own content.
 */
public class OriginalImageRelatedBasicProcesser {

	private static boolean isOriginal(IMsg msg) {
		if (!(msg instanceof IImageMsg))
			return false;
		IImageMsg image = (IImageMsg) msg;
		return image.getContent() != null && image.getContent().equals(image.getImagePreUrl());
	}

	public static void generateExtDataToTagOriginalPicMessage(IMsg msg, JSONObject ext) throws JSONException {
		if (isOriginal(msg))
			ext.put("original", 1);
	}

	public static void uploadFileAddParamIfIsOriginalImage(IImageMsg msg, Map<String, String> params) {
		if (isOriginal(msg))
			params.put("original", "1");
	}

	/** The preview url asking for a thumbnail of the given size, e.g. "a.jpg?thumb_width=80&thumb_height=60". */
	public static String generateNewSizeThumnailImageUrl(String url, int width, int height) {
		if (url == null) {
			return null;
		}
		return url + (url.indexOf('?') < 0 ? '?' : '&') + "thumb_width=" + width + "&thumb_height=" + height;
	}
}
