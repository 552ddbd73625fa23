/*
 * Loads an image of type T on a background thread and tries cheaper sources before the network.
 * The order is an all-digit key, then a bundled drawable whose name starts with pic_1_, then a
 * cached file under IMConstants.rootPath, and last a download. Subclasses supply decodeFile and
 * decodeBytes, and loadImage stores url and fallbackName on the task before calling them so both
 * can reuse them. The task is its own download callback, turning progress reports into
 * publishProgress calls, and it drops its url from the shared pendingUrls set when it finishes.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 图片加载任务基类 实现了从文件系统异步加载图片(可能is网络)
 * 
 */
public abstract class AbstractImageLoadTask<T> extends AsyncTask<String, Integer, T> implements IWxCallback {

	/** 正在下载的图片url列表 **/
	protected static Set<String> pendingUrls = new HashSet<String>(8);
	protected static int maxConcurrent = 10;
	
	protected String key;
	protected String fallbackName;
	
	public String url;

	private static final String TAG = AbstractImageLoadTask.class.getSimpleName();
	
	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		
		pendingUrls.remove(url);
	}
	
	@Override
	protected T doInBackground(String... params) {
		return loadImage(params);
	}

	@Override
	public void onSuccess(Object... arg0) {
	}

	@Override
	public void onError(int arg0, String arg1) {
		
	}

	@Override
	public void onProgress(int arg0) {
		publishProgress(arg0);
	}

	public AbstractImageLoadTask(String key) {
		this.key = key;
	}
	
	/**
	 * Expects exactly one parameter, the url or key; anything else yields null. A decode result of
	 * null or Boolean.FALSE counts as a miss and moves on to the next source.
	 */
	protected T loadImage(String... params) {
		if (params == null || params.length != 1) {
			return null;
		}
		
		T result;
		url =  params[0];
		
		if (TextUtils.isDigitsOnly(url)) {
			result = decodeFile(url, url);
			
			if (result != null && !result.equals(Boolean.FALSE)) {
				return result;
			}
		}

		if (url.startsWith("pic_1_") && ChannelManager.getResourceId("drawable", url) > 0) {
			result = decodeFile(url, url);
			if (result != null && !result.equals(Boolean.FALSE)) {
				return result;
			}
		}
		
		String filename = FileNameUtil.getFileName(url);
		fallbackName = ImageFileStore.getFallbackName(url);
		
		String fallbackKey = ImageFileStore.getHashName(url);
		
		// Picks the cache file name: the FileNameUtil name if that file exists, else the hash name
		// if that file exists, else fallbackName, which is also where ImageLoadTask stores a
		// download.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(IMConstants.rootPath, filename);
			if (!file.exists()) {
				file = new File(IMConstants.rootPath, fallbackKey);
			} else {
				fallbackKey = filename;
			}
			
			if (!file.exists()) {
				fallbackKey = fallbackName;
			}
			
			result = decodeFile(url, fallbackKey);
			if (result != null && !result.equals(Boolean.FALSE)) {
				return result;
			}
		}
		
		// Only a valid url is downloaded; a key that missed every local source stops here with
		// null.
		if (!URLUtil.isValidUrl(url)) {
			return null;
		}
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			byte[] bytes = WxImNetwork.getInstance().downloadIsvFile(null, url, "ISV", this);
			if (bytes != null && bytes.length > 0) {
				result = decodeBytes(url, bytes);
				if (result != null) {
					return result;
				}
			}
		}
		
		
		return null;
	}

	/**
	 * 根据本地缓存文件名加载
	 */
	protected abstract T decodeFile(String key, String filename);
	
	protected abstract T decodeBytes(String key, byte[] bytes);
}
