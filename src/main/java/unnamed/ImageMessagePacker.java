/*
 * Decodes an image message into one MessageItem whose content is a proxy fetch url for the
 * original image and whose preview url asks the same proxy for a thumbnail. Both urls carry the
 * payload's file server, session, size and name, plus the uid and tid given to the constructor.
 * Width and height come from the payload when present, else from ImageSizePacker defaults;
 * getPreImageSize derives the preview size. On a JSON or encoding error messageItem keeps its
 * earlier value, and 0 is returned either way.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.service.IImageMsgPacker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessagePacker implements JsonPacker {
	
	private MessageItem messageItem;
	
	private String uid;
	
	private long tid;
	
	private IImageMsgPacker imagePacker = new ImageSizePacker(IMChannel.getContext());
	
	/**
	 * The uid and tid stored here, not the payload's fromId, are what both urls carry.
	 */
	public ImageMessagePacker(IImageMsgPacker imagePacker, String uid, long tid) {
		this.uid = uid;
		this.tid = tid;
	}
	
	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String data) {
		try {
			JSONObject jo = new JSONObject(data);
			// This sender id is used as is, without the Base64 decoding the text and audio packers
			// apply, and only becomes the item's sender.
			String uid = jo.getString("fromId");
			int time = jo.getInt("msgSendTime");
			long msgId = jo.getLong("uuid");
			if (msgId == 0) {
				msgId = IdGenerator.nextId();
			}
			int tribeType = jo.optInt("tribeType");
			JSONObject content = jo.getJSONObject("msgContent");
			String extend = content.getString("fileextend");
			// The file name is the hash with the extension appended, e.g. hash "ab12" and
			// extension ".jpg" give "ab12.jpg".
			String fileName = content.getString("filehash") + extend;
			int fileSize = content.getInt("filelen");
			String ftsip = content.getString("ftsip");
			int port = content.getInt("ftsport");
			String session = content.getString("ssession");
			String baseUrl = WxImNetwork.getFtsproxyUrl() + "fetch?";
			ImageSizePacker imageSizeHelper = new ImageSizePacker(IMChannel.getContext());
			
			String format = imageSizeHelper.getDefaultImageFormat();
			
			// Each dimension falls back to the default independently, so a payload with only
			// "width" mixes its width with the default height.
			Rect originalSize = imageSizeHelper.getOriImageSize();
			int width = originalSize.width();
			int height = originalSize.height();
			if (content.has("width")) { // 对方发来的原图宽高
				width = content.getInt("width");
			}
			if (content.has("height")) {
				height = content.getInt("height");
			}
			
			// An empty extension makes both urls use the default format. ".gif" gives "gif" for
			// the original while the preview keeps the default format. Any other extension, e.g.
			// ".png", drops its first character and gives "png" for both.
			if (TextUtils.isEmpty(extend)) {
				extend = format;
			} else if(".gif".equals(extend)) {
				extend = extend.substring(1, extend.length());
			} else {  // 非gif时，预览图格式也使用该后缀
				extend = extend.substring(1, extend.length());
				format = extend;
			}
			
			// The rectangle is rewritten to the final width and height so the preview size is
			// scaled from the real image rather than the default.
			originalSize.left = 0;
			originalSize.right = width;
			originalSize.top = 0;
			originalSize.bottom = height;
			Rect rect = imageSizeHelper.getPreImageSize(originalSize);
			
			StringBuilder originalUrlBuilder = new StringBuilder(128);
			originalUrlBuilder.append(baseUrl)
							  .append("uid=").append(URLEncoder.encode(this.uid, "UTF-8"))
							  .append("&tid=").append(this.tid)
			                  .append("&ftsip=").append(ftsip)
			                  .append("&ftsport=").append(port)
			                  .append("&ssession=").append(session)
			                  .append("&filesize=").append(fileSize)
			                  .append("&filename=").append(fileName)
			                  .append("&thumbnail=0")
			                  .append("&width=").append(width)
			                  .append("&height=").append(height)
			                  .append("&format=").append(extend);
						
			// The preview differs from the original url by thumbnail=2 instead of 0, by the scaled
			// size, which also fills thumb_width and thumb_height, and by possibly another format.
			StringBuilder previewUrlbuilder = new StringBuilder();
			previewUrlbuilder.append(baseUrl)
							 .append("uid=").append(URLEncoder.encode(this.uid, "UTF-8"))
							 .append("&tid=").append(this.tid)
							 .append("&ftsip=").append(ftsip)
							 .append("&ftsport=").append(port)
							 .append("&ssession=").append(session)
							 .append("&filesize=").append(fileSize)
							 .append("&filename=").append(fileName)
						     .append("&thumbnail=2")
							 .append("&width=").append(rect.width())
							 .append("&height=").append(rect.height())
						     .append("&format=").append(format)
						     .append("&thumb_width=").append(rect.width())
						     .append("&thumb_height=").append(rect.height());
			messageItem = new MessageItem();
			messageItem.setSenderId(uid);
			messageItem.setTime(time);
			messageItem.setMsgId(msgId++);
			messageItem.setFileSize(fileSize);
			messageItem.setFileName(fileName);
			messageItem.setSubType(7);
			messageItem.setWidth(width);
			messageItem.setHeight(height);
			messageItem.setContent(originalUrlBuilder.toString());
			messageItem.setImagePreviewUrl(previewUrlbuilder.toString());
			messageItem.setTribeType(tribeType);
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(),e);
		} catch (UnsupportedEncodingException e) {
			Logger.e("WxException", e.getMessage(),e);
		}
		
		return 0;
	}

	public MessageItem getMessageItem() {
		return messageItem;
	}

}
