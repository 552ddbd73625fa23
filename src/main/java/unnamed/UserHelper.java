package unnamed;

import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.UserInfo;

/**
 * 用户模型的专用处理类
 */
public final class UserHelper {

    /**
     * 获得用户ID
     *
     * @return the user id
     */
    public static String getUserId() {
        UserInfo.UserData userData = ThisApp.instance.getUserData();
        String userId = null;

        // With no user data, the placeholder "xx" is returned instead of an id.
        if (userData == null) {
            userId = "xx";
        } else {
            userId = userData.getUserId();
        }
        return userId;
    }

    /**
     * 判断类型是否为04或05
     *
     * @param currUserId
     *        the curr user id
     * @param targetUserId
     *        the target user id
     * @return true, if is agent type
     */
    public static boolean isAgentType(String currUserId, String targetUserId) {

        // Only currUserId is compared, against "04" and "05". A null currUserId throws.
        return currUserId.equals("04") || currUserId.equals("05");
    }

}
