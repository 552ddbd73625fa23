/*
 * Fetches and checks click captchas through the shared CaptchaSDK on a WXThreadPoolMgr worker, and
 * reports results only through the caller's IWxCallback. getAuthCaptcha returns the image url, its
 * id and up to two tag strings. checkCaptcha sends the image id with the start and end
 * coordinates. When that reply carries a check code, checkCaptcha passes it to verifyCheckCode,
 * which confirms it through ImApiClient. Callbacks come from the worker thread or from
 * ImApiClient's reply, so callers must not assume they run on their own thread.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.AuthCodeRsp;
import com.alibaba.mobileim.channel.itf.mimsc.MiscRspGetRequest;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.taobao.omeo.CaptchaSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaManager {

    private static final String TAG = CaptchaManager.class.getSimpleName();

    /**
     * The SDK environment follows the channel value: 1, 3 or 5 select environment 1, and every
     * other value selects environment 0.
     */
    private CaptchaManager() {
        if (IMChannel.This(IMChannel.of()).getValue() == 1
                || IMChannel.This(IMChannel.of()).getValue() == 3
                || IMChannel.This(IMChannel.of()).getValue() == 5) {
            CaptchaSDK.getInstance().setEnvironment(1);
        } else {
            CaptchaSDK.getInstance().setEnvironment(0);
        }
    }

    /**
     * On success the callback gets (url, imgid, t1, t2). t1 and t2 stay empty unless "tag" is an
     * array of length 1 or 2. A null reply, or one lacking "imgurl" or "imgid", gives
     * onError(0).
     */
    public static void getAuthCaptcha(final String userId,
            final IWxCallback callback) {
        // The SDK call blocks, so it runs off the calling thread; the log line after this block
        // runs as soon as the task is scheduled, before any captcha arrives.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
			public void run() {
			    CaptchaSDK sdk = CaptchaSDK.getInstance();
				JSONObject json = sdk.getCaptcha(userId, "wangxin_click",
                        "wangxin_click", null);
                // Both "imgurl" and "imgid" are required, while "tag" is optional.
                if (json != null && json.has("imgurl") && json.has("imgid")) {
                    String url = json.optString("imgurl");
                    String imgid = json.optString("imgid");
                    String t1 = "";
                    String t2 = "";
                    if (json.has("tag")) {
						try {
							// A "tag" that is not an array throws JSONException, which is only
							// logged, and the callback still gets the url and id with empty tags;
							// an array of three or more entries also leaves both tags empty.
							JSONArray jret = json.getJSONArray("tag");
	                        if (jret.length() == 1) {
	                            t1 = jret.optString(0);
	                        } else if (jret.length() == 2) {
	                            t1 = jret.optString(0);
	                            t2 = jret.optString(1);
	                        }
						} catch (JSONException e) {
							 CrashReporter.w("CheckCodeActivity",e.getMessage());
						}
                    }
                    callback.onSuccess(url, imgid, t1, t2);
                } else {
                    callback.onError(0, "");
                }
            }
        });
        CrashReporter.i(TAG, "getAuthCaptcha");
    }
    
    public static void checkCaptcha(final AccountSession session, final String userId,
              final String imgId, final float startx, final float starty, 
              final float endx, final float endy, final IWxCallback callback){
      	
    	// Reply mapping: a null reply, or one without "message", gives onError(0). "SUCCESS." with
    	// "checkcode" goes on to server verification, and "SUCCESS." with "index" gives
    	// onSuccess(index). "ERROR." gives onError(5). Any exception thrown in this block,
    	// including getInt on a non-integer "index", also gives onError(5).
    	WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
    		
    		@Override
    		public void run() {
    			try {
	    			CaptchaSDK sdk = CaptchaSDK.getInstance();
					JSONObject json = sdk.checkCaptcha(userId, "wangxin_click", imgId,
	    									startx, starty, endx, endy, null);
					
	    			if(json != null && json.has("message")) {
	    				String msg = json.optString("message");
	    				CrashReporter.d("check2 captch", "captch result:" + msg);
	    				if(msg.equalsIgnoreCase("SUCCESS.")) {
	    					if(json.has("checkcode")) {
	    						String checkCode = json.optString("checkcode");
	    						// The check code is not the final result; verifyCheckCode reports
	    						// success or failure later through the same callback.
	    						verifyCheckCode(session, userId, checkCode, callback);
	    					}else if(json.has("index")) {
	    						int index = json.getInt("index");
	    						callback.onSuccess(index);
	    					}
	    				}
	    				
	    				if(msg.equalsIgnoreCase("ERROR.")) {
	    					callback.onError(5, "");
	    				}
	    			}else {
	    				callback.onError(0, "");
	    			}
    			}catch(Exception e) {
    				callback.onError(5, "");
    				CrashReporter.w(TAG,e);
    			}
    		}
    	});
    }
    
	/**
	 * Wraps the caller's callback so that the raw server reply becomes either onSuccess() with no
	 * arguments or onError(5, ...); the error carries the session id as its info when one can be
	 * unpacked from the reply.
	 */
	private static void verifyCheckCode(final AccountSession session, final String userId, final String checkCode, final IWxCallback callback) {

        IWxCallback verifyAuthCodeCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Only a result made of exactly one MiscRspGetRequest is examined; any other shape
                // falls through to onError(5, "").
                if (result != null && result.length == 1
                        && result[0] instanceof MiscRspGetRequest) {
                    MiscRspGetRequest req = (MiscRspGetRequest) result[0];
                    // Retcode 0 means the code was accepted. Otherwise the result bytes are
                    // unpacked as AuthCodeRsp, and if unpacking returns 0 and a session id is
                    // present, the caller gets onError(5, sessionId).
                    if (req.getRetcode() == 0) {
                        CrashReporter.d(TAG, "验证码验证成功");
                        callback.onSuccess();
                        return;
                    } else {
                        AuthCodeRsp rsp = new AuthCodeRsp();
                        int err = rsp.unpackData(req.getResult());
                        if (err == 0) {
                            String sessionId = rsp.getSessionId();
                            if(sessionId != null ){
                                callback.onError(5, sessionId);
                                return;
                            }
                        }
                    }
                }
                // Calls this wrapper's own onError, which forwards to the caller unchanged.
                onError(5,"");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
                // Errors raised by ImApiClient itself reach the caller with their original code
                // and info.
                callback.onError(code, info);
            }
        };
        ImApiClient.getInstance().verifyCheckCode(session, verifyAuthCodeCallback, userId, checkCode, 10);
    }
}
