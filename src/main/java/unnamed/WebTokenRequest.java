/*
 * Web-token request in two modes, chosen by the constructor: a GET of url, or an upload of one
 * file chunk through FileChunkUploader. Every run rereads the token from TokenCache into params
 * before sending. For uploads, onError either refreshes the token, resubmits, or reports to the
 * caller. retryCount lives on the instance, so it counts across every resubmission.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkPosition;

import java.io.File;
import java.util.Map;

/**
 * GET request carrying "wx_web_token"; the url doubles as the request key.
 * Built with a file, it instead uploads one file chunk authenticated by a web token and resubmits
 * the upload depending on the error code; then key is the request key.
 */
public class WebTokenRequest extends TokenRequest {
	private static final String TAG = WebTokenRequest.class.getSimpleName();
	private String url;
	private Map<String, String> params;
	
	private String key;
	private File file;
	private ChunkPosition chunkPosition;
	/**
	 * Counts resubmissions after error 997; it is never reset, so an instance gets at most three
	 * of them in total.
	 */
	private int retryCount;
	
	public WebTokenRequest(AccountSession session, String url, Map<String, String> params, IWxCallback callback) {
		super(session, WXType.WXAppTokenType.webToken, callback);
		this.init(url, params);
		
	}
	
	public WebTokenRequest(AccountSession session, String url, String key, Map<String, String> params, IWxCallback callback) {
		super(session, WXType.WXAppTokenType.webToken, callback);
		this.init(url, params);
		this.key = key;
	}

	/**
	 * Upload mode: url stays null, so getKey returns key and execute goes straight to
	 * buildPayload.
	 */
	public WebTokenRequest(AccountSession session, String key, File file, Map<String, String> params,
			ChunkPosition position, IWxCallback callback) {
		super(session, WXType.WXAppTokenType.webToken, callback);
		this.chunkPosition = position;
		this.key = key;
		this.file = file;
		this.params = params;
		// A placeholder until buildPayload writes the cached token, which it does only when a
		// session exists; params must be non-null and mutable.
		if (TextUtils.isEmpty(this.params.get("wx_web_token"))) {
			this.params.put("wx_web_token", "wrongWebToken");
		}
	}
	
	/**
	 * Shared by both GET constructors; a session requires a non-null, mutable params map.
	 */
	private void init(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		
		if(session != null) {
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			if(TextUtils.isEmpty(wxWebToken)) {
				this.params.put("wx_web_token", "wrongWebToken");
			}else {
				this.params.put("wx_web_token", wxWebToken);
			}
		}
	}

	/**
	 * GET mode only: sends url together with key and returns requestBigResource's boolean, without
	 * touching payload.
	 */
	public boolean executeBigResource(){
		if(session != null) {
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			params.put("wx_web_token", wxWebToken);
		}
		TokenCheckGetRequest execute = new TokenCheckGetRequest(url, key, params, this);
		return execute.requestBigResource();
	}
	
	@Override
	public byte[] execute() {
		// Uploads return the uploader's result directly; the payload field is not consulted on
		// this path.
		if (file != null)
			return buildPayload();
		if(session != null) {
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			params.put("wx_web_token", wxWebToken);
		}
		TokenCheckGetRequest execute = new TokenCheckGetRequest(url, params, this);
		byte[] data = execute.requestResource();
		return payload != null ? payload : data;
	}

	/**
	 * Only uploads resubmit; a GET request reports every error as it is.
	 */
	@Override
	public void onError(int errorCode, String errorMsg) {
		if (file == null) {
			super.onError(errorCode, errorMsg);
			return;
		}
		switch (errorCode) {
		case 410:
			super.refreshToken();// also rebuilds the payload
			CrashReporter.d(TAG, "token expiress, start retry.");
			break;
		case 997:
			// Post-increment: the first three 997 errors (retryCount 0, 1, 2) resubmit and log
			// attempts 1 to 3, and the fourth is reported to the caller.
			if (retryCount++ < 3) {
				CrashReporter.w(TAG, "reconnect for " + retryCount);
				buildPayload();
			} else {
				super.onError(errorCode, errorMsg);
			}
			break;
		// 205 resubmits every time, with no counter involved.
		case 205:
			buildPayload();
			break;
		default:
			super.onError(errorCode, errorMsg);
			break;
		}
	}

	protected byte[] buildPayload() {
		// Without a file, falls back to a plain GET of url.
		if (file == null) {
			return new TokenCheckGetRequest(url, params, this).requestResource();
		}
		if (session != null) {
			params.put("wx_web_token", TokenCache.getInstance().getWebToken(session));
		}
		// The token is written into params before each upload, so a resubmission after
		// refreshToken carries the new token.
		FileChunkUploader uploader = new FileChunkUploader(key, file, params, chunkPosition, this);
		return uploader.upload();
	}

	@Override
	protected String getKey() {
		// url is null only in upload mode, where key serves as the request key.
		if (url == null)
			return key;
		return url;
	}

}
