/*
 * Maps numeric group result codes to Chinese messages, with one table for join replies and another
 * for other group operations. A code missing from either table yields 未知错误： followed by the code.
 */
package unnamed;

public class GroupResultMessages {
    /**
     * Join codes, e.g. 3 gives 群已满 and 99 gives 未知错误：99.
     */
    public static String getJoinResultMessage(int sgResCode) {
        String result = "";
        switch (sgResCode) {
            case 0:
                result = "成功";
                break;
            case 2:
                result = "已经加入";
                break;
            case 1:
                result = "群已满，但还可以提高（未到30个）";
                break;
            case 4:
                result = "validecode不对";
                break;
            case 6:
                result = "黑名单";
                break;
            case 7://用户加群数目满
                result = "用户加群满";
                break;
            case 10://加群失败
                result = "加群失败";
                break;
            case 11:
                result = "群不存在";
                break;
            case 3:
                result = "群已满";
                break;
            default:
                result = "未知错误：" + sgResCode;
                break;
        }
        return result;
    }

    /**
     * Uses its own numbering, so the same code means something else than in the join table: 1 is
     * 群不存在 here; 255 has a message of its own.
     */
    public static String getOperationResultMessage(int sgResCode) {
        String result = "";
        switch (sgResCode) {
            case 0:
                result = "操作成功";
                break;
            case 1:
                result = "群不存在";
                break;
            case 2:
                result = "群用户不存在";
                break;
            case 3:
                result = "没有权限操作";
                break;
            case 4:
                result = "当前群成员已到上限";
                break;
            case 5:
                result = "用户拥有的群达到了上限";
                break;
            case 6:
                result = "用户已经存在";
                break;
            case 7:
                result = "用户是群黑名单";
                break;
            case 8:
                result = "群验证失败";
                break;
            case 255:
                result = "其它未知错误";
                break;
            default:
                result = "未知错误：" + sgResCode;
                break;
        }
        return result;
    }
}
