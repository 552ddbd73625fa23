/*
 * Uploads a file to an HTTP endpoint as a series of multipart POST requests, one block per
 * request, and can resume from a saved point. upload() picks a block size from the file length and
 * asks the ChunkPosition store for a saved offset and sequence. It then loops readBlock() and
 * uploadBlock() until the whole file is sent, saving the new offset after every accepted block.
 * uploadBlock() reports its own failures to the callback and returns false, which stops the loop.
 * Both methods write the shared result field, whose bytes upload() returns; statistics events go
 * out only when IMChannel.acknowledge() returns 2, 3 or 8.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.taobao.statistic.TBS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FileChunkUploader {

	private static final String TAG = FileChunkUploader.class.getSimpleName();
	/**
	 * Maps a case-sensitive file extension to the Content-Type of the file part; the null key,
	 * which HashMap allows, covers names with no dot.
	 */
	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		MIME_TYPES.put(null, "image/jpep");
		MIME_TYPES.put("jpg", "image/jpep");
		MIME_TYPES.put("JPG", "image/jpep");
		MIME_TYPES.put("jpeg", "image/jpep");
		MIME_TYPES.put("JPEG", "image/jpep");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("PNG", "image/png");
		MIME_TYPES.put("amr", "application/octet-stream");
		MIME_TYPES.put("AMR", "application/octet-stream");
		MIME_TYPES.put("zip", "application/zip");
		MIME_TYPES.put("ZIP", "application/zip");
		MIME_TYPES.put("rar", "application/zip");
		MIME_TYPES.put("RAR", "application/zip");
	}
	private String url;
	private Map<String, String> params;
	private File file;
	/**
	 * Random UUID with the dashes removed, made once per uploader and reused as the boundary in
	 * every block request.
	 */
	private String boundary;
	// 字符串服务端返回信息
	private String result;

	/**
	 * Reset in upload() from the file length alone, so a resumed upload of an unchanged file uses
	 * the same block size.
	 */
	private int blockSize = 20460;
	private IWxCallback callback;
	private ChunkPosition position;
	
	public FileChunkUploader(String url, File file,
			Map<String, String> params, ChunkPosition position, IWxCallback callback) {
		this.url = url;
		this.file = file;
		this.params = params;
		boundary = UUID.randomUUID().toString().replace("-", "");
		this.callback = callback;
		this.position = position;
	}

	/**
	 * If a saved offset is already at or past the file length, no request is made and onSuccess
	 * receives null.
	 */
	public byte[] upload() {
		// The CRC is computed only when the caller gave none, and it is written back into params
		// so every block request carries it; params must therefore be a non-null, mutable map.
		String crc = params.get("filecrc");
		if (TextUtils.isEmpty(crc)) {
			crc = FileNameUtil.fileCrc(file);
			params.put("filecrc", crc);
		}
		long fileLen = file.length();
		// An empty file is reported as error 996 before anything is sent; File.length() also
		// returns 0 for a file that does not exist.
		if (fileLen <= 0) {
			result = "file length is zero, please check!";
			callback.onError(996, result);
			return result.getBytes();
		}

		// Files up to 2 MiB use 20460-byte blocks, up to 4 MiB 81840, up to 6 MiB 102400, and
		// larger files 122880. For example, a 5,000,000-byte file gets 102400-byte blocks, which
		// makes 49 requests.
		if (fileLen <= 2097152L) {
			blockSize = 20460;
		} else if (fileLen <= 4194304L) {
			blockSize = 81840;
		} else if (fileLen <= 6291456L) {
			blockSize = 1024 * 100;
		} else if (fileLen <= 8388608L) {
			blockSize = 1024 * 120;
		} else {
			blockSize = 1024 * 120;
		}
		long offset = 0;
		String fileNameParam = params.get("filename");
		int sequence = 0;
		// A saved record resumes at its offset and sequence. Otherwise a record starting at 0 is
		// saved under the filename param, or under the file name plus the current time, and that
		// name is used for later update and delete calls.
		UploadPosition pos = position.fetchPosition(file);
		if(pos != null){
			offset = pos.offset;
			sequence = pos.sequence;
		}else{
			pos = new UploadPosition();
			pos.sequence = sequence;
			pos.offset = offset;
			pos.fileName = fileNameParam == null ? (file.getName() + "__"+System.currentTimeMillis()) : fileNameParam;
			pos.path = file.getAbsolutePath();
			position.savePosition(pos);
		}
		
		if (callback != null) {
			// Reports the starting progress of a resumed upload; for example, offset 40920 of
			// 50000 gives 81.
			int pro = (int) (offset * 100 / fileLen);
			callback.onProgress(pro);
		}
		
		boolean isUploadError = false;
		while (offset < fileLen) {
			// A null block means the read failed or hit end of file. Error 998 is reported and the
			// loop stops with the saved position unchanged.
			byte[] bytes = readBlock(offset, blockSize);
			if (bytes == null) {
				isUploadError = true;
				result = "read block from position:"+offset + " cause error in file:"+file.getAbsolutePath();
				if (callback != null) {
					callback.onError(998, result);
				}
				int stat = 0;
				if ((stat = IMChannel.acknowledge()) == 2 || stat == 3 || stat == 8){
					TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, 998, result);
					if(sequence > 0){
						TBS.Ext.commitEvent("file_chunk_upload", 24222, 2, crc, offset);
					}else{
						TBS.Ext.commitEvent("file_chunk_upload", 24222, 3, crc);
					}					
				}
				break;
			}
			long end = 0;
			// end is inclusive. With fileLen 50000 and blockSize 20460 the blocks are 0-20459,
			// 20460-40919 and 40920-49999; the last is cut short because 40920 + 20460 exceeds
			// 50000.
			if (offset + blockSize > fileLen) {
				end = fileLen - 1;
			} else {
				end = offset + blockSize - 1;
			}
			if(end == (fileLen - 1)){
				CrashReporter.d("test", "upload last block!");
			}
			boolean uploadBlock = uploadBlock(sequence, offset, end, bytes, pos.fileName);
			// uploadBlock has already told the callback what went wrong, so the loop only records
			// the statistic and stops. Unless uploadBlock deleted the record, the saved position
			// still points at this block, so a later call retries it.
			if (!uploadBlock) {
				isUploadError = true;
				int stat = 0;
				if ((stat = IMChannel.acknowledge()) == 2 || stat == 3 || stat == 8) {
					if(sequence > 0){
						TBS.Ext.commitEvent("file_chunk_upload", 24222, 2, crc, offset);
					}else{
						TBS.Ext.commitEvent("file_chunk_upload", 24222, 3, crc);
					}
				}
				break;
			} else {
				if (callback != null) {
					int pro = (int) ((end + 1) * 100 / fileLen);
					callback.onProgress(pro);
				}	
				sequence++;
				//update position
				offset += blockSize;
				pos.offset = offset;
				pos.sequence = sequence;
				position.updatePosition(pos);
			}
		}	
		
		// Deleting the position makes the next upload of this file start at 0; onSuccess receives
		// the body of the last block's response.
		if (isUploadError == false) {
			if (callback != null) {
				callback.onProgress(100);
				callback.onSuccess(result);
			}
			position.deletePosition(pos.fileName);
			int stat = 0;
			if ((stat = IMChannel.acknowledge()) == 2 || stat == 3 || stat == 8){				
				TBS.Ext.commitEvent("file_chunk_upload", 24222, 1, crc);
			}
			CrashReporter.d("file_chunk_upload", "24222--1--"+crc);
		}
		return result != null ? result.getBytes() : null;
	}

	/**
	 * 
	 * @param sequence
	 *            块的序号，从0开始
	 * @param start
	 *            在上传文件中的开始位置
	 * @param end
	 *            在上传文件中的结束位置
	 * @param bytes
	 *            上传块的字节数组
	 * @return true上传成功, false上传失败
	 */
	private boolean uploadBlock(long sequence, long start, long end, byte[] bytes, String fileNameStr) {
		// Read once per block; this value gates every statistics event in this call.
		int stat = IMChannel.acknowledge();
		// 首先组拼http上传的头信息
		HttpURLConnection conn = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(this.url);
			long connStartTime = System.currentTimeMillis();
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("Accept-Charset", "utf-8");
			// Gives this block's inclusive range and the total length, e.g. " bytes
			// 20460-40919/50000".
			conn.setRequestProperty("Content-Range", " bytes " + start + "-"
					+ end + "/" + file.length());
			conn.connect();
			long connEndTime = System.currentTimeMillis();
			CrashReporter.d(TAG, "connecting spent time:"+(connEndTime-connStartTime));
			outputStream = conn.getOutputStream();

			// Each params entry becomes a form field. filename and sequence are added only when
			// params lacks them, so caller values win. When called from upload(), params always
			// holds filecrc, so this branch runs.
			if (params != null && params.size() > 0) {
				Iterator<Entry<String, String>> it = params.entrySet()
						.iterator();
				StringBuilder sBuilder = null;
				while (it.hasNext()) {
					sBuilder = new StringBuilder();
					Entry<String, String> entry = it.next();
					sBuilder.append("--").append(boundary).append("\r\n");
					sBuilder.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"")
							.append("\r\n").append("\r\n");
					sBuilder.append(entry.getValue()).append("\r\n");
					outputStream.write(sBuilder.toString().getBytes());
				}
				
				if(!params.containsKey("filename")){
					StringBuilder sBuilder1 = new StringBuilder();
					sBuilder1.append("--").append(boundary).append("\r\n");
					sBuilder1.append("Content-Disposition: form-data; name=\"")
							.append("filename").append("\"")
							.append("\r\n").append("\r\n");
					sBuilder1.append(fileNameStr).append("\r\n");
					outputStream.write(sBuilder1.toString().getBytes());
				}
				
				if(!params.containsKey("sequence")){
					StringBuilder sBuilder2 = new StringBuilder();
					sBuilder2.append("--").append(boundary).append("\r\n");
					sBuilder2.append("Content-Disposition: form-data; name=\"")
							.append("sequence").append("\"")
							.append("\r\n").append("\r\n");
					sBuilder2.append(sequence).append("\r\n");
					outputStream.write(sBuilder2.toString().getBytes());
				}
				
			}

			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append("\r\n");
			// The filename attribute is the absolute path. The block bytes follow the blank line,
			// and the closing boundary follows them.
			sb.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"", "file", file.getAbsolutePath())).append("\r\n");
			sb.append("Content-Type:" + getMimeType(file)).append("\r\n");
			sb.append("\r\n");
			//do write content
			outputStream.write(sb.toString().getBytes());	
			outputStream.write(bytes);
			outputStream.write("\r\n".getBytes());
			outputStream.write(("--" + boundary + "--\r\n").getBytes());
			outputStream.write("\r\n".getBytes());
			outputStream.flush();

			long sendEndTime = System.currentTimeMillis();

			// HTTP请求返回码
			int responseCode = conn.getResponseCode();
			CrashReporter.d(TAG, "send content spent time:"+(sendEndTime-connEndTime));
			// 返回码为200、206或302时读取响应内容
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == 206   || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				// 获取响应内容体
				inputStream = conn.getInputStream();

				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();			
				int temp = 0;
				byte[] tempArr = new byte[512];
				while ((temp = inputStream.read(tempArr)) != -1) {
					byteStream.write(tempArr, 0, temp);
				}
				result = new String(byteStream.toByteArray());
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					int code = json.optInt("code");
					if (code == 1003) {// 上传文件大小超过服务器规定范围
						if (stat == 2 || stat == 3 || stat == 8){
							TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, responseCode, "上传文件大小超过服务器限制");
						}
						position.deletePosition(fileNameStr);
						String errmsg = json.optString("errmsg");
						callback.onError(code, errmsg);
						return false;
					} else if (code == 410 ) {
						if (stat == 2 || stat == 3 || stat == 8){
							TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, responseCode, "token过期");
						}
						callback.onError(code, "token 过期");
						return false;
					}
				} catch (JSONException e) {
					CrashReporter.d(TAG + "OriginalPic", "responseInfo json 解析出错");				
				}
				if (stat == 2 || stat == 3 || stat == 8){
					TBS.Ext.commitEvent("file_chunk_upload", 24222, 0, responseCode);
				}
				return true;
			} else if(responseCode == HttpURLConnection.HTTP_CONFLICT) {
				if (stat == 2 || stat == 3 || stat == 8){
					TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, responseCode, "crc不合法");
				}
				callback.onError(responseCode, "上传文件验证不合法");
				position.deletePosition(fileNameStr);
				return false;
			} else if(responseCode == HttpURLConnection.HTTP_GONE){
				if (stat == 2 || stat == 3 || stat == 8){
					TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, responseCode, "token过期");
				}
				callback.onError(responseCode, "token 过期");
				return false;
			} else if(responseCode == 205){
				inputStream = conn.getInputStream();
				position.deletePosition(fileNameStr);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();			
				int temp = 0;
				byte[] tempArr = new byte[512];
				while ((temp = inputStream.read(tempArr)) != -1) {
					byteStream.write(tempArr, 0, temp);
				}
				result = new String(byteStream.toByteArray());
				callback.onError(responseCode, result);
				if (stat == 2 || stat == 3 || stat == 8){					
					TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, responseCode, "单块存储错误");
				}
				return false;
			} else {
				if (stat == 2 || stat == 3 || stat == 8){					
					TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, responseCode);
				}
				inputStream = conn.getErrorStream();
				if (inputStream == null) {
					if (callback != null) {
						callback.onError(responseCode, "unknow error!");
					}
					return false;
				}
								
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();			
				int temp = 0;
				byte[] tempArr = new byte[512];
				while ((temp = inputStream.read(tempArr)) != -1) {
					byteStream.write(tempArr, 0, temp);
				}
				result = new String(byteStream.toByteArray());
				if (callback != null) {
										
					callback.onError(responseCode, result);
				}
				return false;
			}
		} catch (SocketTimeoutException e) {
			result = e.toString();
			if (callback != null) {
				callback.onError(997, result);
			}
			if (stat == 2 || stat == 3 || stat == 8){								
				TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, 997, "连接超时");
			}
			return false;
		} catch (Exception e) {
			result = e.toString();
			if (callback != null) {

				callback.onError(999, result);
			}

			if (stat == 2 || stat == 3 || stat == 8){				
				TBS.Ext.commitEvent("file_chunk_upload", 24222, 400, 999, e.getMessage());
			}

			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Opens the file for each block, seeks to offset and reads once, up to blockSize bytes. It
	 * returns exactly the bytes read, so the last block comes back shorter, and it returns null at
	 * end of file or on any exception.
	 */
	private byte[] readBlock(long offset, int blockSize) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[blockSize];
		RandomAccessFile raf = null;
		byte[] result = null;
		try {
			raf = new RandomAccessFile(file, "r");
			raf.seek(offset);
			int len = 0;
			if ((len = raf.read(bytes)) != -1) {
				outputStream.write(bytes, 0, len);
				result = outputStream.toByteArray();
			}
		} catch (Exception e) {
			CrashReporter.e(TAG, "getBlockBytes cause error:" + e.toString());
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {

				}
			}
		}
		return result;
	}

	/**
	 * Names without a dot get the null-key entry. Extensions missing from the table, such as "gif"
	 * or "Jpg", give null.
	 */
	private String getMimeType(File file) {
		String name = file.getName();
		int lastDot = name.lastIndexOf(".");
		if (lastDot == -1) {
			return MIME_TYPES.get(null);
		}
		String extension = name.substring(lastDot + 1);
		String mimeType = MIME_TYPES.get(extension);
		return mimeType;
	}
}
