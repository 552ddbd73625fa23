// Stand-in for the IM SDK type OriginalImageRelatedBasicProcesser (outside code that can't be had).
package com.alibaba.util;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.lib.model.message.Message;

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

	/** Whether the message is a still image (sub type 1), the only kind sent at a chosen resolution. */
	public static boolean isOriginalPicRelatedType(Message msg) {
		return msg != null && msg.getSubType() == 1;
	}

	/**
	 * Whether the server keeps the original of this image: a url flagged YWOriginalImage=1 says so
	 * and one flagged YWOriginalImage=0 says not; without a flag, the message's own choice decides.
	 */
	public static boolean hasOriginalImageAtServerJudgeByURL(String url, Message msg) {
		if (url != null && url.contains("YWOriginalImage=1"))
			return true;
		if (url != null && url.contains("YWOriginalImage=0"))
			return false;
		return msg != null && msg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE;
	}

	/** The thumbnail url of an image sent as a link: the stand-in's images have no separate thumbnail, so the url itself. */
	public static String reworkImageThumnailUrl(String url) {
		return url;
	}

	/**
	 * Reads the "original" flag of a received image's ext data: a flagged image gets its own
	 * content as its preview url, so it counts as original. The previous item is not consulted.
	 * Returns whether the flag was set.
	 */
	public static boolean isReworkedOriginalPicMessageByExtData(MessageItem msg, MessageItem previous, boolean send, JSONObject ext) {
		if (msg == null || ext == null || ext.optInt("original") != 1)
			return false;
		msg.setImagePreviewUrl(msg.getContent());
		return true;
	}

	/** Gives a received image item its preview url, the thumbnail url of the given image url. */
	public static void reworkImageMessageItem(MessageItem msg, String url, boolean send) {
		if (msg != null && url != null)
			msg.setImagePreviewUrl(reworkImageThumnailUrl(url));
	}
}
