/*
 * Classifies and rewrites IM account ids, which carry an eight-character site prefix such as
 * cntaobao or cnhhupan ahead of a short id. Predicates test the prefix with startsWith. Converters
 * swap cnhhupan and cntaobao, or strip and add prefixes. combineId and getPrefixByAppId pick the
 * id form or prefix for a numeric app id. hasPrefix is the validity test behind validateId,
 * isPrefixedId and isCnId, and getShortUserId is the stripping step behind toLongUserId,
 * isSameUser, getShopTitle and the display aliases. The class keeps no state; the default prefix
 * is read fresh on each call from the logged-in accounts and the app key.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 判断账号
 */
public class AccountUtils {

    /**
     * Every prefix constant here is exactly eight characters long, which the fixed substring(8)
     * and length() > 8 checks below depend on.
     */
    public static final String EN_ANONYM_ID = "enanonym";
    public static final String EN_ALIINT_ID = "enaliint";
    public static final String CN_ALICHN_ID = "cnalichn";
    public static final String PUBLIC_ID = "cnpublic";//公共帐号
    public static final String SYS_ID = "cnsysmsg";//系统消息

    public static final String CN_TAOBAO_ID = "cntaobao";//淘宝账号
    public static final String CN_HUPAN_ID = "cnhhupan";//虎盼账号

    public static final String CN_ANNYM_ID = "cnanonym";

    public static final String CN_HPHONE_ID = "cnhphone";

    public static final String CN_SUBMSG_ID = "cnsubmsg";

    private static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^(1)\\d{10}$");

    /**
     * 返回虎盼账号
     */
    public static String decodeId(String userId) {
        // Logs only in debug mode, unlike toTaobaoId, which always logs.
        if (IMChannel.DEBUG) Logger.v("AccountUtils", "getCnhHupanUserId:" + userId);

        // Turns a cntaobao id into the cnhhupan form, e.g. cntaobaoabc becomes cnhhupanabc; null,
        // empty and other-prefixed ids come back unchanged. replaceFirst takes a regex, but the
        // prefix has no special characters and startsWith puts the match at index 0.
        userId = (TextUtils.isEmpty(userId) || !userId.startsWith(CN_TAOBAO_ID)) ? userId : userId.replaceFirst(CN_TAOBAO_ID, CN_HUPAN_ID);
        return userId;
    }

    /**
     * 返回淘宝账号
     */
    public static String toTaobaoId(String userId) {
        Logger.v("AccountUtils", "getCntaobaoUserId:" + userId);

        // Reverse of decodeId: cnhhupanabc becomes cntaobaoabc, anything else is returned as
        // given. normalizeId, transformId, toCanonicalId and several other aliases route here.
        userId = (TextUtils.isEmpty(userId) || !userId.startsWith(CN_HUPAN_ID)) ? userId : userId.replaceFirst(CN_HUPAN_ID, CN_TAOBAO_ID);
        return userId;
    }
    /**
     * 云端账号（cntaobao前缀）
     */
    public static boolean isEncodedId(String userId) {
        return isTaobaoId(userId);
    }

    /**
     * 转为云端账号
     */
    public static String normalizeId(String userId) {
        return toTaobaoId(userId);
    }

    public static String normalizeUserId(String userId) {
        return toTaobaoId(userId);
    }

    /**
     * 短账号转为数字id，非数字的返回0
     */
    public static long toLongUserId(String userId) {
        try {
            // getShortUserId strips the prefix, so cntaobao12345 parses to 12345; a non-numeric
            // remainder, a value beyond the long range or a null id (parseLong(null) throws
            // NumberFormatException) all give 0.
            return Long.parseLong(getShortUserId(userId));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 非法账号在调试模式下抛出异常
     */
    public static void validateId(String userId) {
        // Enforced only in debug builds; in release builds every id passes without a check.
        if (IMChannel.DEBUG && !hasPrefix(userId)) {
            throw new WXRuntimeException("invalid id " + userId);
        }
    }

    /**
     * 返回是否是虎盼账号
     */
    public static boolean isHupanId(String userId) {
        // Null and empty ids take the null branch, so the result is just whether the id starts
        // with cnhhupan, case-sensitively.
        userId = (TextUtils.isEmpty(userId) || !userId.startsWith(CN_HUPAN_ID)) ? null : CN_HUPAN_ID;
        return userId != null;
    }

    /**
     * 返回是否是淘宝账号
     */
    public static boolean isTaobaoId(String userId) {
        userId = (TextUtils.isEmpty(userId) || !userId.startsWith(CN_TAOBAO_ID)) ? null : CN_TAOBAO_ID;
        return userId != null;
    }

    /**
     * 中文匿名账号
     */
    public static boolean isAnonymousCn(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(CN_ANNYM_ID);
    }

    /**
     * 英文匿名账号
     */
    public static boolean isEnAnonymId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(EN_ANONYM_ID);
    }

    /**
     * 中文站点帐号
     */
    public static boolean isCnAlichnId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(CN_ALICHN_ID);
    }

    /**
     * 英文站点帐号
     */
    public static boolean isEnAliintId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(EN_ALIINT_ID);

    }

    /**
     * 是否公共账号
     */
    public static boolean isPublicId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(PUBLIC_ID);
    }

    /**
     * 是否cnhphone账号
     */
    public static boolean isCnHphoneId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(CN_HPHONE_ID);
    }

    /**
     * 是否是系统消息账号
     */
    public static boolean isSysMsgId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith(SYS_ID);
    }

    /**
     * 返回账号前缀
     */
    public static String getUserPrefix(String userId) {
        // Needs more than eight characters, so a bare prefix such as cntaobao gives null rather
        // than itself.
        return (!TextUtils.isEmpty(userId) && userId.length() > 8) ? userId.substring(0, 8) : null;
    }

    /**
     * 去掉账号前缀，获取真正的短账号
     */
    public static String getShortUserId(String userId) {
        Logger.v("AccountUtils", "getShortUserID:" + userId);

        // An all-digit id counts as already short and is kept whole, so 123456789012 stays as is
        // while cntaobao12345 becomes 12345. Ids of eight characters or fewer, null and empty ids
        // are also returned unchanged.
        return (!TextUtils.isEmpty(userId) && !TextUtils.isDigitsOnly(userId)) && userId.length() > 8 ? userId.substring(8) : userId;
    }

    /**
     * 获取cnsubmsg账号的短ID
     */
    public static String getSubMsgId(String fromId) {
        // fromId must not be null, since it is dereferenced before any check.
        if (!fromId.startsWith(CN_SUBMSG_ID)) {
            if (IMChannel.DEBUG) {
                throw new IllegalArgumentException("getSubMsgId fromId == " + fromId);
            }
            // Outside debug builds, whatever eight-character prefix is present is dropped, e.g.
            // cntaobao123 gives 123.
            fromId = (fromId.length() > 8) ? fromId.substring(8) : fromId;
        } else {
            // The prefix sits at index 0 because startsWith was checked, so cnsubmsg123 gives 123.
            fromId = fromId.replaceFirst(CN_SUBMSG_ID, "");
        }

        return fromId;
    }

    /**
     * 去掉短账号前缀
     */
    public static String stripPrefix(String userId) {
        // Unlike getShortUserId there is no null or digit check: userId must be non-null, and a
        // twelve-digit numeric id loses its first eight digits.
        return userId.length() > 8 ? userId.substring(8) : userId;
    }

    /**
     * 添加虎盼前缀
     */
    public static String addHupanPrefix(String userId) {
        // Prepends without checking, so callers must pass a short id: abc becomes cnhhupanabc,
        // while null or empty ids are returned as given.
        return !TextUtils.isEmpty(userId) ? CN_HUPAN_ID + userId : userId;
    }

    /**
     * 添加淘宝前缀
     */
    public static String addTaobaoPrefix(String userId) {
        return !TextUtils.isEmpty(userId) ? CN_TAOBAO_ID + userId : userId;
    }

    /**
     * 判断是否同一appId体系下账号
     */
    private static boolean isSameAccountPrefix(String userId1, String userId2) {
        // Each id needs a full prefix plus at least one more character to be compared; otherwise
        // the answer is false.
        if (TextUtils.isEmpty(userId1) || userId1.length() <= 8 || TextUtils.isEmpty(userId2) || userId2.length() <= 8) {
            return false;
        }
        String prefix1 = userId1.substring(0, 8);
        String prefix2 = userId2.substring(0, 8);
        // cnhhupan and cntaobao count as one system, so cnhhupanabc and cntaobaoabc pass even
        // though their prefixes differ.
        return (prefix1.equals(prefix2) || ((isHupanId(userId1) || isTaobaoId(userId1)) && (isHupanId(userId2) || isTaobaoId(userId2))));
    }

    /**
     * 判断两个账号是否同一个短账号账号
     */
    public static boolean isSameUser(String userId1, String userId2) {
        // cnhhupanabc and cntaobaoabc pass the prefix test and both shorten to abc, so they are
        // the same user; cnpublicabc and cntaobaoabc fail at the prefix test.
        return isSameAccountPrefix(userId1, userId2) && getShortUserId(userId1).equals(getShortUserId(userId2));
    }

    /**
     * 判断是否合法账号
     */
    public static boolean hasPrefix(String userId) {
        // When the running app id equals AppId.Taobao.ID, any non-empty id is accepted. Otherwise
        // the id must start with one of the nine listed site prefixes, and cnsubmsg is not among
        // them.
        return !TextUtils.isEmpty(userId) && (
                IMChannel.getCurrentAppId() == AppId.Taobao.ID || isHupanId(userId) || isTaobaoId(userId) || isEnAliintId(userId) || isCnAlichnId(userId) ||
                        isAnonymousCn(userId) || isEnAnonymId(userId) || isPublicId(userId) || isSysMsgId(userId) || isCnHphoneId(userId)
        );
    }

    /**
     * 根据baseId获取对应站点的userId
     */
    public static String combineId(String baseId, int appId) {
        // App ids 1 and 2 take the cnhhupan form via decodeId, while 3, 8, 36 and 100 take the
        // cntaobao form. 0, 6 and 31 to 33 keep the id as given, and 0 returns before the trace
        // log.
        switch (appId) {
            case 0:
                return baseId;
            case 1:
            case 2:
                baseId = decodeId(baseId);
                break;
            case 3:
            case 8:
            case 36:
            case 100:
                baseId = toTaobaoId(baseId);
                break;
            case 6:
            case 31:
            case 32:
            case 33:
                break;
            default://其他appId
                // Any unlisted appId equal to AppId.Taobao.ID returns the cntaobao form at once.
                // Any other is logged with a new RuntimeException so the log carries a stack
                // trace, and the id passes through unchanged.
                if (appId == AppId.Taobao.ID) {
                    return toTaobaoId(baseId);
                }
                Logger.e("AccountUtils", "invalid appId! appId=" + appId, new RuntimeException());
                break;
        }

        Logger.v("AccountUtils", "getLAccountOrId:" + baseId);
        return baseId;
    }

    /**
     * 获取":"后面的string
     */
    public static String getAfterColon(String str) {
        // Splits at the first colon only, so a:b:c gives b:c; a string without a colon, a null or
        // an empty string is returned as given.
        if (!TextUtils.isEmpty(str)) {
            int i = str.indexOf(":");
            if (i != -1) {
                str = str.substring(str.indexOf(":") + 1, str.length());
            }
        }
        return str;
    }

    /**
     * 去掉":"后面的string
     */
    public static String trimSuffix(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Keeps the text before the first colon, so a:b:c gives a.
            int i = str.indexOf(":");
            if (i != -1) {
                str = str.substring(0, i);
            }
        }
        return str;
    }

    public static String getSysMsgSubId(String fromId) {
        // Returns the text after cnsysmsg, or an empty string for any other id; fromId must not be
        // null.
        if (fromId.startsWith("cnsysmsg")) {
            fromId = fromId.substring(8);
        } else {
            fromId = "";
        }
        return fromId;
    }

    public static String getHupanPrefix() {
        return CN_HUPAN_ID;
    }

    /**
     * 根据appId获取账号前缀
     */
    public static String getPrefixByAppId(int appId) {
        String prefixByAppId;

        // 1 and 2 map to cnhhupan, 31 to enaliint and 32 to cnalichn. Every other value, the
        // explicit 3, 7 and 8 among them, maps to cntaobao, so every case sets a prefix.
        switch (appId) {
            case 1:
            case 2:
                prefixByAppId = CN_HUPAN_ID;
                break;
            case 3:
                prefixByAppId = CN_TAOBAO_ID;
                break;
            case 7:
                prefixByAppId = CN_TAOBAO_ID;
                break;
            case 8:
                prefixByAppId = CN_TAOBAO_ID;
                break;
            case 31:
                prefixByAppId = EN_ALIINT_ID;
                break;
            case 32:
                prefixByAppId = CN_ALICHN_ID;
                break;
            default:
                prefixByAppId = CN_TAOBAO_ID;
                break;
        }

        if (null == prefixByAppId && IMChannel.DEBUG) {
            Logger.w("AccountUtils", "Unknown Supported Appid,Add a new one!");
            throw new WXRuntimeException("Unknown Supported Appid");
        }

        return prefixByAppId;
    }

    /**
     * 是否首字母cntaobao/hupan
     *
     * @return true of false
     */
    public static boolean isTaobaoOrHupanId(String appId) {
        return isTaobaoId(appId) || isHupanId(appId);
    }

    /**
     * 是否虎盼体系的appId
     */
    public static boolean isSupportedAppId(int appId) {
        // These are the same app ids that getPrefixByAppId and combineId map to the cnhhupan form.
        return appId == 2 || appId == 1;
    }

    /**
     * 默认账号前缀：已登录账号的前缀，没有时取当前appKey的前缀，再没有时为虎盼前缀
     */
    public static String getDefaultAccountPrefix(List<String> accountIds) {
        // Fallbacks run in order: first the prefix of the first logged-in account, then the prefix
        // derived from the channel's app key, then cnhhupan. A first account of eight characters
        // or fewer yields no prefix and falls through.
        if (accountIds != null && !accountIds.isEmpty()) {
            String prefix = getUserPrefix(accountIds.get(0));
            if (!TextUtils.isEmpty(prefix)) {
                return prefix;
            }
        }
        String prefix = AccountInfoTools.getAppKeyPrefix(ChannelManager.getInstance().getAppKey());
        return TextUtils.isEmpty(prefix) ? getDefaultPrefix() : prefix;
    }

    public static String getDefaultPrefix() {
        return CN_HUPAN_ID;
    }

    /**
     * 本应用（自定义前缀）账号的前缀
     */
    public static String getCustomPrefix() {
        return getDefaultAccountPrefix(IMSdkFacade.accountIds());
    }

    /**
     * 淘宝/虎盼站点账号
     */
    public static boolean hasSitePrefix(String userId) {
        return isTaobaoOrHupanId(userId);
    }

    /** Same as hasPrefix. */
    public static boolean isPrefixedId(String userId) {
        return hasPrefix(userId);
    }

    /** A non-empty id without a known prefix. */
    public static boolean isUnprefixedId(String userId) {
        // Because hasPrefix accepts every non-empty id when the app id equals AppId.Taobao.ID,
        // this is then always false.
        return !TextUtils.isEmpty(userId) && !hasPrefix(userId);
    }

    /** Same as addTaobaoPrefix. */
    public static String addPrefix(String userId) {
        return addTaobaoPrefix(userId);
    }

    /** Same as isHupanId: such ids are turned into cloud (cntaobao) ids. */
    public static boolean needsTransform(String userId) {
        return isHupanId(userId);
    }

    /** Same as toTaobaoId. */
    public static String transformId(String userId) {
        return toTaobaoId(userId);
    }

    /** Same as toTaobaoId. */
    public static String convertUserId(String userId) {
        return toTaobaoId(userId);
    }

    /** Same as toTaobaoId. */
    public static String normalizeHupanId(String userId) {
        return toTaobaoId(userId);
    }

    /** Same as toTaobaoId. */
    public static String toCanonicalId(String userId) {
        return toTaobaoId(userId);
    }

    /** Same as getShortUserId. */
    public static String toUserId(String userId) {
        return getShortUserId(userId);
    }

    /** Same as getShortUserId. */
    public static String toUserName(String userId) {
        return getShortUserId(userId);
    }

    /** Same as getShortUserId. */
    public static String toDisplayName(String userId) {
        return getShortUserId(userId);
    }

    /**
     * 店铺会话标题：去掉前缀和":"后的子账号部分，如"cntaobaoshop:sub"得到"shop"
     */
    public static String getShopTitle(String conversationId) {
        return trimSuffix(getShortUserId(conversationId));
    }

    /**
     * 账号是否有消息接收标记
     */
    public static boolean hasMsgRecFlags(Map<String, String> recFlags) {
        return recFlags != null && !recFlags.isEmpty();
    }

    /** Same as getCustomPrefix. */
    public static String getCnPrefix() {
        return getCustomPrefix();
    }

    /** Same as getShortUserId. */
    public static String toPlainId(String userId) {
        return getShortUserId(userId);
    }

    /** Same as getShortUserId. */
    public static String getDisplayName(String userId) {
        return getShortUserId(userId);
    }

    /**
     * 添加中文匿名前缀
     */
    public static String addAnonymousPrefix(String userId) {
        return !TextUtils.isEmpty(userId) ? CN_ANNYM_ID + userId : userId;
    }

    /**
     * 合法账号：站点前缀或本应用前缀
     */
    public static boolean isCnId(String userId) {
        // Accepts either a known site prefix or the app's current default prefix, so ids carrying
        // a custom prefix taken from the app key also pass.
        return hasPrefix(userId) || (!TextUtils.isEmpty(userId) && userId.startsWith(getCustomPrefix()));
    }

    /**
     * 添加默认账号前缀
     */
    public static String addDefaultPrefix(String userId) {
        return !TextUtils.isEmpty(userId) ? getDefaultAccountPrefix(IMSdkFacade.accountIds()) + userId : userId;
    }
}
