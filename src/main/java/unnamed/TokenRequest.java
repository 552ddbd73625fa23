/*
 * Base for a request that is its own reply handler and retries once after an expired token. A
 * subclass builds and sends the request in execute, and run just calls it. The reply then comes to
 * onSuccess, which reads either a code or a retCode field, passes 0 or 200 replies on as the raw
 * string, and sends other codes to onError with the data or msg text. An expiry code (410, or
 * retCode 1) leads to refreshToken, which asks ImApiClient for a new token, waits until the inner
 * TokenCallback has stored it in TokenCache and signalled, and then runs execute again.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;

import org.json.JSONException;
import org.json.JSONObject;

abstract class TokenRequest implements IWxCallback, Runnable {
  protected static final String       TAG = TokenRequest.class.getSimpleName();
  protected AccountSession            session;
  protected byte[]                    payload;

  private IWxCallback                 callback;
  /**
   * Set by the first refresh so that a second expiry fails with 255 instead of refreshing again.
   */
  private boolean                     retried;
  private WXType.WXAppTokenType       tokenType;
  private TokenWaiter                 tokenWaiter;

  protected TokenRequest(AccountSession session, WXType.WXAppTokenType tokenType, IWxCallback callback) {
    this.session = session;
    this.callback = callback;
    this.tokenType = tokenType;
    this.tokenWaiter = TokenWaiter.forType(tokenType);
  }

  @Override
  public void onSuccess(Object[] values) {
    String failMsg = "";
    // Anything other than exactly one value, and any string that does not parse as JSON, ends as
    // error 11 at the bottom.
    if (callback != null && values != null && values.length == 1) {
      String result = (String) values[0];
      CrashReporter.i(TAG, getKey() + "  result:" + result);
      if (TextUtils.isEmpty(result)) {
        this.onError(11, "");
        return;
      }
      try {
        JSONObject jsonObj = new JSONObject(result);
        if (jsonObj != null) {
          if (jsonObj.has("code")) {
            int retcode = jsonObj.getInt("code");
            if (retcode == 200 || retcode == 0) {
              callback.onSuccess(result);
              return;
            } else {
              // token expired: fetch a new one and rebuild the request
              if (410 == retcode) {
                refreshToken();
                return;
              }
              if (jsonObj.has("data")) {
                failMsg = jsonObj.getString("data");
              } else if (jsonObj.has("msg")){
                failMsg = jsonObj.getString("msg");
              }
              onError(retcode, failMsg);

              return;
            }
          } else if (jsonObj.has("retCode")) {
            int retCode = jsonObj.getInt("retCode");
            if (retCode == 0 || retCode == 200) {
              callback.onSuccess(result);
              return;
            } else {
              // token expired: fetch a new one and rebuild the request
              if (1 == retCode) {
                refreshToken();
                return;
              }
              if (jsonObj.has("data")) {
                failMsg = jsonObj.getString("data");
              } else if (jsonObj.has("msg")) {
                failMsg = jsonObj.getString("msg");
              }
              onError(retCode, failMsg);
              return;
            }
          } else {
            // A reply with neither code field is taken as success and forwarded whole.
            callback.onSuccess(result);
            return;
          }
        }
      } catch (JSONException e) {
        CrashReporter.w(TAG, e);
      }
    }
    this.onError(11, "");
  }

  @Override
  public void onError(int errorCode, String info) {
    if (callback != null) {
      callback.onError(errorCode, info);
    }
  }

  @Override
  public void onProgress(int progress) {
    if (callback != null) {
      callback.onProgress(progress);
    }
  }

  protected void refreshToken() {
    if (this.retried) {
      this.onError(255, "");
    } else {
      try {
        // When shouldRetry is false no token is requested, and the request is rebuilt straight
        // away with whatever token is already stored.
        if (tokenWaiter.shouldRetry()) {
          CrashReporter.d(TAG, "ReqGetToken retry:" + getKey());
          ImApiClient.getInstance().requestToken(session, new TokenCallback(), tokenType, 10, null);
          tokenWaiter.awaitIfNotSignaled();
        }
      } catch (InterruptedException e) {
        CrashReporter.w(TAG, e);
        CrashReporter.e("WxException", e.getMessage(), e);
      }
      // Set even when the wait was interrupted, so this request never refreshes twice.
      retried = true;

      // Rebuilding after the wait lets execute read the token that TokenCallback just stored.
      payload = execute();
    }
  }

  @Override
  public void run() {
    // The bytes execute returns are dropped here, while refreshToken keeps them in payload.
    execute();
  }

  protected abstract byte[] execute();

  protected abstract String getKey();

  /**
   * Non-static, so it saves tokens for the enclosing request's session and releases that request's
   * tokenWaiter.
   */
  class TokenCallback implements IWxCallback {

    private TokenCallback() {
    }

    @Override
    public void onSuccess(Object[] values) {
      if (values != null && values.length == 1) {
        ImRspGetToken res = (ImRspGetToken) values[0];
        if (res != null) {
          CrashReporter.d(TAG, "ReqGetToken retcode:" + res.getRetcode() + " token:" + res.getToken() + " type:" + (int) res.getType());
        }
        if (null != res) {
          String json = res.getToken();
          if (!TextUtils.isEmpty(json)) {
            try {
              JSONObject obj = new JSONObject(json);
              if (obj != null) {
                if (obj.has("wx_web_token")) {
                  String token = obj.getString("wx_web_token");
                  // optInt yields 0 when expire is absent.
                  int expire = obj.optInt("expire");
                  TokenCache.getInstance().saveWebToken(session, token, expire);
                } else if (obj.has("uniqkey") && obj.has("token") && session != null) {
                  String uniqkey = obj.optString("uniqkey");
                  String token = obj.optString("token");
                  int expire = obj.optInt("expire");
                  TokenCache.getInstance().saveToken(session, uniqkey, token, expire);
                }
              }
            } catch (JSONException e) {
              CrashReporter.e("WxException", e.getMessage(), e);
            }
          }
        }
      }
      try {
        // Signalled even when nothing was saved, so the waiting refreshToken goes on to execute.
        tokenWaiter.signal();
      } catch (InterruptedException e) {
        CrashReporter.e("WxException", e.getMessage(), e);
      }
    }

    @Override
    public void onError(int errorCode, String info) {
      CrashReporter.d(TAG, "ReqGetToken onError:" + errorCode + " " + info);
      try {
        // Failure signals as well, so refreshToken rebuilds the request without a new token having
        // been saved.
        tokenWaiter.signal();
      } catch (InterruptedException e) {
        CrashReporter.e("WxException", e.getMessage(), e);
      }
    }

    @Override
    public void onProgress(int progress) {
    }

  }
}
