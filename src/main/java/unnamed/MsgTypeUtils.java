package unnamed;

public class MsgTypeUtils {

    /**
     * 判断消息类型是否被现有逻辑识别
     */
    public static boolean isRecognized(int type) {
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
     * Neither 8 nor 20 is in the isRecognized list, so the two checks never overlap.
     */
    public static boolean isSpecial(int type) {
        return type == 8 ||
                type == 20;
    }

}
