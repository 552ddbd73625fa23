package unnamed;

public class MsgTypeUtils {

    /**
     * 判断消息类型是否被现有逻辑识别
     */
    public static boolean isCnP2P(int type) {
        return type == 0 ||
                type == 1 ||
                type == 2 ||
                type == 9 ||
                type == 4 ||
                type == 6 ||
                type == 7 ||
                type == 11;
    }

    /**
     * Neither 8 nor 20 is in the isCnP2P list, so the two checks never overlap.
     */
    public static boolean isWwP2P(int type) {
        return type == 8 ||
                type == 20;
    }

    /**
     * Items that ring no notice of their own: the security tips (-3) that follow the message
     * they warn about.
     */
    public static boolean isSilentType(int type) {
        return type == -3;
    }

}
