/*
 * Tells whether a conversation id starts with the "custom" prefix; null or empty ids are never
 * custom.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 用于判断一个会话Id是否为自定义会话
 *
 */
public class CustomConversationHelper {

    /**
     * 判断给定会话id是否为自定义的会话
     */
    public static boolean isCustomConversation(String conversationId){
    	if (TextUtils.isEmpty(conversationId)) {
			return false;
		}
		if (conversationId.startsWith("custom") || conversationId.startsWith("custom_view_conversation")) {
			return true;
		}
		return false;
    }
}
