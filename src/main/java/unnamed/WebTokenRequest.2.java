package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkPosition;

import java.io.File;
import java.util.Map;

/**
 * Uploads one file chunk authenticated by a web token and resubmits the upload depending on the
 * error code.
 */
public class WebTokenRequest extends TokenRequest {
  private static final String TAG = WebTokenRequest.class.getSimpleName();
  private String              key;
  private Map<String, String> params;
  private File                file;
  private ChunkPosition       chunkPosition;
  private int                 retryCount;

  public WebTokenRequest(AccountSession session, String key, File file, Map<String, String> params,
      ChunkPosition position, IWxCallback callback) {
    super(session, WXType.WXAppTokenType.webToken, callback);
    this.chunkPosition = position;
    this.key = key;
    this.file = file;
    this.params = params;
    // Assumes params is non-null and mutable. The placeholder keeps the field non-empty until
    // buildPayload writes the cached token.
    if (TextUtils.isEmpty(this.params.get("wx_web_token"))) {
      this.params.put("wx_web_token", "wrongWebToken");
    }
  }

  @Override
  public void onError(int errorCode, String errorMsg) {
    switch (errorCode) {
    case 410:
      // After a second 410, refreshToken reports 255, which ends up in the default case.
      super.refreshToken();// also rebuilds the payload
      CrashReporter.d(TAG, "token expiress, start retry.");
      break;
    case 997:
      // Post-increment allows three reconnects: counts 0, 1 and 2 pass, and the fourth 997 is
      // reported.
      if (retryCount++ < 3) {
        CrashReporter.w(TAG, "reconnect for " + retryCount);
        buildPayload();
      } else {
        super.onError(errorCode, errorMsg);
      }
      break;
    case 205:
      // 205 is resubmitted with no limit.
      buildPayload();
      break;
    default:
      super.onError(errorCode, errorMsg);
      break;
    }
  }

  @Override
  protected byte[] buildPayload() {
    if (session != null) {
      // Read again on every attempt, so a refreshed token replaces the placeholder.
      params.put("wx_web_token", TokenCache.getInstance().getWebToken(session));
    }
    // Passing this routes the upload's replies back into onSuccess and onError.
    FileChunkUploader uploader = new FileChunkUploader(key, file, params, chunkPosition, this);
    return uploader.upload();
  }

  @Override
  protected String getKey() {
    return key;
  }
}
