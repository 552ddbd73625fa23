/*
 * Base for cloud contact requests: it picks TCP or HTTP, makes sure a cloud token exists and turns
 * reply bytes into JSON text. execute() calls the subclass's doRequest at once over TCP, while
 * over HTTP it may first call fetchToken, whose success re-enters doRequest(false). Subclasses
 * send through sendRequest or their own HTTP posts and get replies back through this IWxCallback.
 * Errors and progress go on to the caller's callback.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.wxlib.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public abstract class BaseRequest implements IWxCallback {

    protected static final String TAG = BaseRequest.class.getSimpleName();
    protected IEgoAccount account;
    protected AccountSession session;
    /**
     * Subclasses raise this on each token rejection and refetch the token only while it stays
     * below 3.
     */
    protected int retryCount;
    protected IWxCallback callback;

    protected CostTimer costTimer;
    protected CostTimer timer;

    /**
     * isUseTcp, isUseCloud and isNewProtocol all return this one flag, so it alone picks the send
     * path and the decode path.
     */
    protected boolean useTcp = CloudFlags.defaultTcp;
    protected int requestType;
    protected int statMode;
    protected int syncType;

    public BaseRequest(AccountSession session, int requestType, IWxCallback callback) {
        this.session = session;
        this.callback = callback;
        this.account = session.getEgoAccount();
        // statMode and syncType start equal to requestType; subclasses test requestType when
        // deciding whether to report statistics.
        this.requestType = statMode = syncType = requestType;
    }

    protected abstract void doRequest(boolean retry);

    protected abstract int getCommandId();

    public void setAutoSync(boolean useTcp) {
        // the transport stays as set by CloudFlags.defaultTcp
    }

    public boolean isUseTcp() {
        return useTcp;
    }

    protected boolean isUseCloud() {
        return useTcp;
    }

    protected boolean isNewProtocol() {
        return useTcp;
    }

    /**
     * TokenCallback saves the new token on the account before this inner callback re-runs
     * doRequest(false), so the resent request is signed with it. A failure goes to this request's
     * onError with an empty message.
     */
    protected void fetchToken() {
        ImApiClient.getInstance().requestToken(session, new TokenCallback(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                doRequest(false);
            }

            @Override
            public void onError(int code, String info) {
                CrashReporter.i(TAG + ".api", "request token fail");
                BaseRequest.this.onError(code, "");
            }

            @Override
            public void onProgress(int progress) {

            }

        }, account), WXType.WXAppTokenType.cloudSync, 10, null);
    }

    /**
     * The token counts as expired once now reaches token time plus expire seconds: stored at
     * 1,000,000 ms with expire 3600, it is valid until 4,600,000 ms. An exception from the account
     * also counts as expired.
     */
    private boolean isTokenExpired() {
        try {
            return System.currentTimeMillis() < account.getCloudTokenTime() + account.getCloudExpire() * 1000L ? false : true;
        } catch (Exception e) {
            CrashReporter.e("WxException", e.getMessage(), e);
        }
        return true;
    }

    /**
     * Over HTTP, a missing uniq key, a missing token or an expired token sends fetchToken first.
     * If the account throws, a token fetch starts and error 2 is reported as well.
     */
    public void execute() {
        if (useTcp) {
            doRequest(false);
        } else {
            try {
                if (TextUtils.isEmpty(account.getCloudUniqKey())
						|| TextUtils.isEmpty(account.getCloudToken())
						|| isTokenExpired()) {
					fetchToken();
				} else {
					doRequest(false);
				}

            } catch (Exception e) {
                fetchToken();
                CrashReporter.w(TAG, e);
                onError(2, "");
                return;
            }
        }
    }

    /**
     * The reply returns through RspCallback to this object's onSuccess.
     */
    protected void sendRequest(String reqParam) {
        CrashReporter.d(TAG, "param:" + reqParam + " cmd:" + getCommandId());
        RequestSender.send(session, this, getCommandId(), reqParam);
    }

    @Override
    public void onError(int code, String info) {
        if (callback != null) {
            callback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    protected void sendParams(String reqParam) {
        sendRequest(reqParam);
    }

    protected String getActor() {
        return getEncodedUserId();
    }

    /**
     * Normalizes and encodes the session's bind id; subclasses sign their params with it as the
     * actor.
     */
    protected String getEncodedUserId() {
        return Base64Util.fetchEcodeLongUserId(AccountUtils.normalizeId(session.getBindId()));
    }

    /**
     * Returns null for a null response and plain UTF-8 text over TCP. When decryption throws or
     * yields null, the raw bytes are returned as UTF-8 text.
     */
    protected String decodeResponse(byte[] response) {
        String result = null;
        if (response != null) {
            if (isUseTcp()) {
                try {
                    result = new String(response, "UTF-8");
                    return result;
                } catch (UnsupportedEncodingException e) {
                    CrashReporter.w(TAG, e);
                    CrashReporter.e("WxSdk", e.getMessage(), e);
                }
            }
            // plain JSON is returned as it is
            try {
                // Uses the default charset; the JSONObject is built only to test that the text
                // parses.
                String plain = new String(response);
                new JSONObject(plain);
                return plain;
            } catch (Exception e) {
            }
            // otherwise the payload is AES-encrypted with a key derived from the cloud token
            try {
                byte[] payload = PayloadDecoder.decode(response, 0);
                String keyString = FileNameUtil.toKeyString(account.getCloudToken());
                byte[] data = decrypt(payload, keyString);
                if (IMChannel.This) {
                    CrashReporter.d(TAG, "decryptCloudResponse:" + new String(data, "UTF-8"));
                }
                if (data != null) {
                    return new String(data, "UTF-8");
                }
            } catch (UnsupportedEncodingException e2) {
                CrashReporter.w(TAG, e2);
                CrashReporter.e("WxException", e2.getMessage(), e2);
            } catch (IllegalBlockSizeException e2) {
                // decrypt lets IllegalBlockSizeException through to here, and the raw reply is
                // logged as text.
                CrashReporter.w(TAG, new String(response));
                CrashReporter.e("WxException", e2.getMessage(), e2);
            } catch (Exception e2) {
                CrashReporter.e("WxException", e2.getMessage(), e2);
            }
            try {
                result = new String(response, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                CrashReporter.w(TAG, e1);
                CrashReporter.e("WxException", e1.getMessage(), e1);
            }
        }
        return result;
    }

    /**
     * Uses AES/ECB/PKCS5Padding. Algorithm, padding and key errors give null, while
     * IllegalBlockSizeException is thrown on to decodeResponse.
     */
    private static byte[] decrypt(byte[] sSrc, String sKey) throws IllegalBlockSizeException {
        SecretKeySpec skeySpec = createKeySpec(sKey);

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(sSrc);

            return decrypted;
        } catch (NoSuchAlgorithmException e) {
            CrashReporter.w(TAG, e);
            CrashReporter.e("WxException", e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            CrashReporter.w(TAG, e);
            CrashReporter.e("WxException", e.getMessage(), e);
        } catch (BadPaddingException e) {
            CrashReporter.w(TAG, e);
            CrashReporter.e("WxException", e.getMessage(), e);
        } catch (InvalidKeyException e) {
            CrashReporter.w(TAG, e);
            CrashReporter.e("WxException", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Pads the text with '0' characters or cuts it to exactly 32 characters, so a 20-character
     * token gets 12 zeros. For ASCII text that is 32 UTF-8 bytes, an AES-256 key.
     */
    private static SecretKeySpec createKeySpec(String key) {

        if (null == key) {
            key = "";
        }

        StringBuffer sb = new StringBuffer(32);

        sb.append(key);

        while (sb.length() < 32) {
            sb.append("0");
        }

        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] raw = null;
        try {
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            CrashReporter.e("WxException", e.getMessage(), e);
        }
        return new SecretKeySpec(raw, "AES");
    }

}
