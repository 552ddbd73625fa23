/*
 * Helpers for the original-resolution form of chat images. They find a local copy of the original,
 * recognize original-image URLs, write and check a marker file recording that an original is
 * available, and rewrite a message's URL and send resolution type. Path lookups first check the
 * given string as a file. For http URLs they then try a file under IMConstants.rootPath named
 * after the URL, then the "hasOriginal" marker for its name prefix. createOriginalTag writes that
 * marker and isOriginalCached reads it, so callers must pass the same prefix to both.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum.SendImageResolutionType;
import com.alibaba.mobileim.channel.YWEnum.ShowImageResolutionType;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;

import java.io.File;

public class OriginalImageProcessor extends OriginalImageRelatedBasicProcesser {

	private static String tag = "OriginalImageRelatedProcesser";
	
	/**
	 * Returns null when the body has no original content or external storage is not mounted.
	 * Strings not starting with "http" get only the direct-file check. If the cached image file is
	 * missing but the marker exists, the marker's path is returned, not an image path.
	 */
	public static String getOriginalImagePath(YWImageMessageBody messageBody){
		String originalUrl = messageBody.getContent(ShowImageResolutionType.ORIGINAL_IMAGE);
		if(originalUrl != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String fileName = ImageUrlUtil.getFileName(originalUrl);
			String fileNamePrefix = ImageUrlUtil.getFileNamePrefix(originalUrl);
			File tempFile = new File(originalUrl);
			if(tempFile.exists() && tempFile.isFile()){
				return originalUrl;
			}
			if(originalUrl.startsWith("http")){
				tempFile = new File(IMConstants.rootPath , fileName);
				if(tempFile.exists() && tempFile.isFile()){
					return tempFile.getAbsolutePath();
				}
				tempFile = new File(IMConstants.rootPath , fileNamePrefix + "hasOriginal");
				if(tempFile.exists() && tempFile.isFile()){
					return tempFile.getAbsolutePath();
				}
				
			}
		}
		
		return null;
		
	}
	

	/**
	 * Same three-step lookup keyed by a path string; a null or empty path returns null at once.
	 */
	public static String getLocalOriginalPath(String localPath){
		String originalPath = null;
		if(TextUtils.isEmpty(localPath)){
			return originalPath;
		}
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String fileName = ImageUrlUtil.getFileName(localPath);
			String fileNamePrefix = ImageUrlUtil.getFileNamePrefix(localPath);
			File tempFile = new File(localPath);
			if( tempFile.exists() && tempFile.isFile()) {
				return localPath;
			}
			if(localPath.startsWith("http")){
				tempFile = new File(IMConstants.rootPath , fileName);
				if(tempFile.exists() && tempFile.isFile()){
					return tempFile.getAbsolutePath();
				}
				tempFile = new File(IMConstants.rootPath , fileNamePrefix + "hasOriginal");
				if(tempFile.exists() && tempFile.isFile()){
					return tempFile.getAbsolutePath();
				}
				
			}
		}
		return originalPath;
	}
	
	/**
	 * 判断URL是否是原图的url
	 */
	public static boolean isOriginalUrl(String url){
		// "YWShowOriginal=1" anywhere in the URL makes it original. A URL containing the CDN host
		// marker also counts, unless it carries a _q50, _q30 or _q75 ".jpg" suffix in either case.
		// For example, a CDN URL ending "_q75.jpg" gives false, and the same URL without that
		// suffix gives true.
		if(url == null){
			return false;
		}
		if(url.contains("YWShowOriginal=1")) return true;
		if(url.contains("taobaocdn")){
			if( ! ( url.contains("_q50.jpg") || url.contains("_Q50.jpg") || url.contains("_q30.jpg") || 
					url.contains("_Q30.jpg") || url.contains("_q75.jpg") || url.contains("_Q75.jpg")) ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 创建原图的标记文件
	 * @param originUrl 原始的URL
	 */
	public static void createOriginalTag(String originUrl){
		// The marker holds a single byte, because the lookups only test whether the file exists.
		// Logging happens only while IMChannel.This is true.
		String fileNamePrefix = ImageUrlUtil.getFileNamePrefix(originUrl);
		File originTagFile = new File(IMConstants.rootPath , fileNamePrefix + "hasOriginal");
		if( !originTagFile.exists()){
			if(IMChannel.This){
				ImLog.d(OriginalImageProcessor.tag + "@OriginalPic","生成了TAG文件（tag不显示下载原图）,URL : " + originUrl + " , 文件名: " + fileNamePrefix + "hasOriginal");
			}
			FileTools.writeFile(IMConstants.rootPath,fileNamePrefix + "hasOriginal", "a".getBytes());
		} else {
			if(IMChannel.This){
				ImLog.d(OriginalImageProcessor.tag + "@OriginalPic","TAG文件已存在（tag不显示下载原图）,URL : " + originUrl + " , 文件名: " + fileNamePrefix + "hasOriginal");
			}
		}
	}
	
	/**
	 * 判断是否是原图URL,且原图Marker和原图文件的缓存都不存在
	 * @param markerString 原图Marker
	 * @param originUrl 原图Url
	 */
	public static boolean isOriginalCached(String markerString,String originUrl){
		// Example: an original URL with no marker file and no file at originUrl gives true.
		// Creating the marker with createOriginalTag turns the result to false. Any null argument
		// gives false.
		if(markerString ==null || originUrl == null){
			return false;
		}
		File originTagFile = new File(IMConstants.rootPath , markerString + "hasOriginal");
		File orginFile = new File(originUrl);
		boolean isExist = originTagFile.exists() || (orginFile.exists()&&orginFile.isFile());
		
		return isOriginalUrl(originUrl) && !isExist;
	}
	
	/***
	 * 更新当前的要发送的原图图片的发送的类型,
	 * （如果是原图片的话，根据服务器是否存在原图进一步确定发送原图还是大图）
	 */
	public static void updateSendResolution(Message message){
		// Messages that are not of an original-related type keep their current send type.
		// Otherwise the server check on the content URL picks ORIGINAL_IMAGE or falls back to
		// BIG_IMAGE.
		if (isOriginalPicRelatedType(message)) {
			if (hasOriginalImageAtServerJudgeByURL(message.getContent(), message)) {
				message.setSendImageResolutionType(SendImageResolutionType.ORIGINAL_IMAGE);
			} else {
				message.setSendImageResolutionType(SendImageResolutionType.BIG_IMAGE);
			}
		} 
	}
	
	/***
	 * 同步图片的发送类型和图片的URL
	 */
	public static void syncResolution(IImageMsg msg,Message message){
		
		//如果URL中不存在YWOriginalImage字符串,就需要同步发送类型和发送URL
		if(msg.getSendImageResolutionType() == SendImageResolutionType.BIG_IMAGE
				&& !message.getContent().contains("YWOriginalImage")){
			//如果要同步的类型是大图
			message.setContent(buildContentForType(message,SendImageResolutionType.BIG_IMAGE));
			// Content that already contains "YWOriginalImage" matches neither branch, so neither
			// content nor type changes.
			message.setSendImageResolutionType(SendImageResolutionType.BIG_IMAGE);
		} else if(msg.getSendImageResolutionType() == SendImageResolutionType.ORIGINAL_IMAGE
				&& !message.getContent().contains("YWOriginalImage")){
			//如果要同步的类型是原图
			message.setContent(buildContentForType(message,SendImageResolutionType.ORIGINAL_IMAGE));
			message.setSendImageResolutionType(SendImageResolutionType.ORIGINAL_IMAGE);
		}
	}
	
	/**
	 * 根据发送图片的类型,拼装图片的URL
	 */
	public static String buildContentForType(Message msg,SendImageResolutionType imageType){
		// CDN URLs get the parameters appended after "?". Other URLs first have any
		// "&YWOriginalImage=0/1" and "&YWShowOriginal=0/1" removed, then a fresh pair is appended
		// with "&". For example, "…?a=1&YWOriginalImage=0" built for ORIGINAL_IMAGE becomes
		// "…?a=1&YWOriginalImage=1&YWShowOriginal=1". The two types differ only in the
		// YWOriginalImage value.
		if(isOriginalPicRelatedType(msg)){
			if(imageType == SendImageResolutionType.BIG_IMAGE){
				if(msg.getContent().contains("taobaocdn")){
					return msg.getContent()+"?YWOriginalImage=0&YWShowOriginal=1";
				}
				return msg.getContent()
						.replaceAll("&YWOriginalImage=0", "")
						.replaceAll("&YWOriginalImage=1", "")
						.replaceAll("&YWShowOriginal=1", "")
						.replaceAll("&YWShowOriginal=0", "") + "&YWOriginalImage=0&YWShowOriginal=1";

			} else if(imageType == SendImageResolutionType.ORIGINAL_IMAGE){
				if(msg.getContent().contains("taobaocdn")){
					return msg.getContent()+"?YWOriginalImage=1&YWShowOriginal=1";
				}
				return msg.getContent()
						.replaceAll("&YWOriginalImage=0", "")
						.replaceAll("&YWOriginalImage=1", "")
						.replaceAll("&YWShowOriginal=1", "")
						.replaceAll("&YWShowOriginal=0", "") + "&YWOriginalImage=1&YWShowOriginal=1";
			}
		}
		// Non-original message types, and resolution types other than BIG and ORIGINAL, return the
		// content unchanged.
		return msg.getContent();
	}

}
