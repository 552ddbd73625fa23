/*
 * Static helpers that pass captcha requests to CaptchaManager: one fetches an auth captcha by
 * session id, the other checks an answer against the logged account's context.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class WxMessageHelper {

    public static void sendMessage(String sessionId, IWxCallback callback) {

        CaptchaManager.getAuthCaptcha(sessionId, callback);
    }

    public static void sendMessage(WxLoginService service, String content, String messageType, float width, float height,
            float x, float y, IWxCallback callback) {
        // A null service gives error 2; a service without an account throws NullPointerException.
        if (service != null) {
            CaptchaManager.checkCaptcha(service.getWxAccount().getWXContext(), content, messageType, width, height, x, y,
                    callback);
        } else if (callback != null) {
            callback.onError(2, "账号未登录");
        }
    }
}
