/*
 * Collects static helpers for the chat layer. They format message times against a server clock
 * using UTC+8 day boundaries, turn a YWMessage into a one-line conversation summary, and add or
 * detect a self-sent marker in extra text. They also fetch appkey prefix rules from a server
 * chosen by environment, and render a TextView into a bitmap drawable. Both time formatters rely
 * on getDayStart, and appendSelfFlag runs stripSelfFlag first. Toasts are posted through
 * mainHandler, so fetchPrefixMap can report failures from a worker thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {
    public static final String TAG = ChatUtils.class.getSimpleName();
    /**
     * Bound to the main looper when the class loads, so showToast can be called from any thread
     * and the Toast is still created on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void showToast(final String toast) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ChannelManager.getApplication(), toast, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM月dd日", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日",
            Locale.getDefault());
    private static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * Labels rawTime relative to the UTC+8 day that contains serverTime. Today, yesterday and the
     * day before get a prefix plus HH:mm; anything older, or at least a day after today's start,
     * gets MM-dd HH:mm. A rawTime of zero or less yields an empty string.
     */
    public static String formatChatTime(long rawTime, long serverTime) {
        String timeStr = "";
        if (rawTime > 0) {
            long dayStart = getDayStart(serverTime);
            long dif = dayStart - rawTime;
            // dif is how far rawTime lies before today's start. For example, a message at 18:00
            // two days ago gives dif of 6 hours plus 24 hours, which is 30 hours. That falls in
            // the (24h, 48h] band, so it gets the day-before-yesterday prefix.
            if (dif > 86400 * 2 * 1000 || dif <= -86400 * 1000) {
                timeStr = dateTimeFormat.format(new Date(rawTime));
            } else {
                Date date = new Date(rawTime);
                timeStr = timeOnlyFormat.format(date);
                if (dif <= 0) {
                    timeStr = "今天" + timeStr;
                } else if (dif <= 86400 * 1000) {
                    timeStr = "昨天" + timeStr;
                } else if (dif <= 86400 * 2 * 1000) {
                    timeStr = "前天" + timeStr;
                }
            }
        }
        return timeStr;
    }

    /**
     * Uses the same today/yesterday/day-before bands as formatChatTime, but older or future times
     * become a date without a time. Recent times are computed by hand in UTC+8 instead of using
     * the device time zone, and today's times get no prefix.
     */
    public static String formatRelativeDate(long rawTime, long serverTime) {
        String timeStr = "";
        if (rawTime > 0) {
            long dayStart = getDayStart(serverTime);
            long dif = dayStart - rawTime;
            if (dif > 86400 * 2 * 1000 || dif <= -86400 * 1000) {
                // The cutoff comes from the device clock in GMT with month 0 and day 0. Because
                // Calendar is lenient, day 0 of January rolls back to the last day of the previous
                // year. rawTime after that cutoff is shown as month and day only; anything earlier
                // is shown with the year.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                if (cal != null) {
                    cal.set(Calendar.DAY_OF_MONTH, 0);
                    cal.set(Calendar.MONTH, 0);
                    serverTime = cal.getTimeInMillis();
                }
                Date date = new Date(rawTime);
                if (serverTime - rawTime < 0) {
                    timeStr = monthDayFormat.format(date);
                } else {
                    timeStr = dateFormat.format(date);
                }
            } else {
                // Adding 32 hours shifts to UTC+8 and keeps the sum positive before the modulo.
                // For example, rawTime 3,600,000 (01:00 UTC) plus 115,200,000 is 118,800,000;
                // modulo one day that is 32,400,000, giving hour 9 and minute 0, printed as
                // "9:00". Hours are not zero-padded; minutes are.
                long hour = ((rawTime + (3600 * 24 + 3600 * 8) * 1000) % (3600 * 24 * 1000)) / (3600 * 1000);
                long min = ((rawTime + (3600 * 24 + 3600 * 8) * 1000) % (3600 * 1000)) / (60 * 1000);
                StringBuilder sb = new StringBuilder();
                sb.append(hour);
                sb.append(":");
                if (min < 10) {
                    sb.append("0");
                    sb.append(min);
                } else {
                    sb.append(min);
                }
                timeStr = sb.toString();
                if (dif > 0) {
                    if (dif <= 86400 * 1000) {
                        timeStr = "昨天" + timeStr;
                    } else if (dif <= 86400 * 2 * 1000) {
                        timeStr = "前天" + timeStr;
                    }
                }
            }
        }
        return timeStr;
    }

    /**
     * Returns a retry delay in milliseconds, chosen from the channel's current network state. It
     * is Integer.MAX_VALUE when This() holds, 10 seconds when thing() holds, and 10 minutes
     * otherwise.
     */
    public static long getRetryInterval() {
        NetWorkState state = ChannelManager.getInstance().getNetWorkState();
        if (state.This()) {
            return Integer.MAX_VALUE;
        } else if (state.thing()) {
            return 10 * 1000;
        } else {
            return 10 * 60 * 1000;
        }
    }

    /**
     * Shifts the time to UTC+8, strips the hour, minute and second parts, then shifts back, giving
     * UTC+8 midnight as a UTC epoch value. For input 0, 28,800,000 loses its 8 hours, becomes 0,
     * and returns -28,800,000. Any sub-second remainder of the input is kept.
     */
    private static long getDayStart(long curTimeMills) {// UTC时间
        long dayStartMills = curTimeMills + 3600 * 8 * 1000;
        dayStartMills -= (dayStartMills % (3600 * 24 * 1000)) / (3600 * 1000) * (3600 * 1000);
        dayStartMills -= ((dayStartMills % (3600 * 1000)) / (60 * 1000)) * (60 * 1000);
        dayStartMills -= ((dayStartMills % (60 * 1000)) / 1000) * 1000;
        return dayStartMills - 3600 * 8 * 1000;
    }

    /**
     * Removes elements from the front of the set's iteration order until only CACHE_CHATED_HOSTS
     * remain. For example, 12 elements with a limit of 10 removes the first 2. Those are the
     * earliest inserted only when the set keeps insertion order, as LinkedHashSet does.
     */
    public static void trimOldest(Set set, int CACHE_CHATED_HOSTS) {
        if (set != null && set.size() > CACHE_CHATED_HOSTS) {
            int delNum = set.size() - CACHE_CHATED_HOSTS;
            Object[] del = new Object[delNum];
            int i = 0;
            for (Object hostModel : set) {
                if (i < delNum) {
                    del[i] = hostModel;
                    i++;
                    continue;
                }
                break;
            }
            // Removal happens after the loop has finished. Removing from the set while iterating
            // it would make the iterator throw ConcurrentModificationException.
            for (Object delModel : del) {
                set.remove(delModel);
            }
        }
    }

    /**
     * Builds the conversation-list preview text from the message subtype. Plain, media and card
     * subtypes map to a body summary or a bracketed placeholder. Unknown subtypes get an upgrade
     * notice, and a null message gives an empty string. Profile card and share messages are
     * unpacked from the body content when they are not already of the matching class.
     */
    public static String getMessageSummary(YWMessage ywMessage,
                                           String selfUseId,
                                           YWConversationType conversationType) {
        String lastInfo = "";

        if (ywMessage != null) {
            switch (ywMessage.getSubType()) {
                case 0:
                case -1:
                case 66:
                case 17:
                    lastInfo = ywMessage.getMessageBody().getSummary();
                    break;
                case 1:
                case 6:
                case 4:
                    lastInfo = "[图片]";
                    break;
                case 2:
                    lastInfo = "[语音]";
                    break;
                case 8:
                    lastInfo = "[位置]";
                    break;
                case 9:
                    lastInfo = "[宝贝信息]";
                    break;
                case 56:
                    lastInfo = "[订单信息]";
                    break;
                case 20:
                    lastInfo = "[贺卡]";
                    break;
                case 65:
                    // A template summary falls back to its title only when the summary is empty. A
                    // message of subtype 65 that is not a TemplateMessage leaves the summary
                    // empty.
                    if (ywMessage instanceof TemplateMessage) {
                        TemplateMessage templateMessage = (TemplateMessage) ywMessage;
                        String summary = templateMessage.getSummary();
                        lastInfo = summary;
                        if (TextUtils.isEmpty(summary)) {
                            String title = templateMessage.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                lastInfo = title;
                            }
                        }
                    }
                    break;
                case 52: {
                    // A fresh card is filled by setting the content and then letting
                    // ProfileCardPacker parse the same content into its fields, so the getters
                    // below return the parsed values.
                    ProfileCardMessage profileCardMessage = new ProfileCardMessage();
                    if (ywMessage instanceof ProfileCardMessage) {
                        profileCardMessage = (ProfileCardMessage)ywMessage;
                    } else {
                        // 先填充 content 字段解析
                        profileCardMessage.setContent(ywMessage.getMessageBody().getContent());
                        ProfileCardPacker unpacker = new ProfileCardPacker(profileCardMessage);
                        unpacker.unpackData(ywMessage.getMessageBody().getContent());
                    }

                    String profileName = null;
                    // Profile type 1 uses the card's own show name; every other type resolves a
                    // display name from the card's user id.
                    if (profileCardMessage.getProfileType() == 1) {
                        profileName = profileCardMessage.getProfileCardShowName();
                    } else {
                        profileName = AccountUtils.toDisplayName(profileCardMessage.getProfileCardUserId());
                    }
                    boolean isSelf = TextUtils.equals(ywMessage.getAuthorUserId(), selfUseId);
                    if (isSelf) {
                        // In a tribe the self-sent text names the card user's display name, not
                        // profileName. In a one-to-one chat it names the conversation partner and
                        // then profileName.
                        if (conversationType == YWConversationType.Tribe) {
                            // 群会话
                            lastInfo = String.format("你向该群推荐了%1$s",
                                    AccountUtils.toDisplayName(profileCardMessage.getProfileCardUserId()));
                        } else {
                            // 单聊
                            lastInfo = String.format("你向%1$s推荐了%2$s",
                                    AccountUtils.toDisplayName(ywMessage.getConversationId()), profileName);
                        }
                    } else {
                        String nick = ywMessage.getAuthorUserName();
                        if (TextUtils.isEmpty(nick)) {
                            // If the author has no user name, the current user's id is used in its
                            // place.
                            nick = selfUseId;
                        }

                        lastInfo = String.format("%1$s向你推荐了%2$s", nick, profileName);
                    }
                    break;
                }
                case 55: {
                    ShareMessage shareMessage = new ShareMessage();
                    if (ywMessage instanceof ShareMessage) {
                        shareMessage = (ShareMessage)ywMessage;
                    }else{
                        // 先填充 content 字段解析
                        shareMessage.setContent(ywMessage.getMessageBody().getContent());
                        SharePacker unpacker = new SharePacker(shareMessage);
                        unpacker.unpackData(ywMessage.getMessageBody().getContent());
                    }
                    long snsId = shareMessage.getSnsId();
                    long feedId = shareMessage.getFeedId();
                    String prefix = "";
                    // The feed prefix is added only when both snsId and feedId are nonzero.
                    if (snsId != 0 && feedId != 0) {
                        prefix = "[微淘]";
                    }

                    int shareMsgSubtype = shareMessage.getShareMsgSubtype();
                    if (shareMsgSubtype == 9) {
                        lastInfo = prefix + shareMessage.getText();
                    } else if (shareMsgSubtype == 10) {
                        lastInfo = prefix + shareMessage.getTitle();
                    } else if (shareMsgSubtype == 11) {
                        lastInfo = prefix + shareMessage.getTitle();
                    } else {
                        lastInfo = "您的软件版本较老，不支持对方发送的消息，请升级后查看该消息。";
                    }
                    break;
                }
                // Summarises coupon state from JSON fields drawed_num and has_drawable_ticket. For
                // example, 2 and true give "已领2张优惠券,有新优惠券可领!"; 0 and false give the no-coupon
                // text. Missing or malformed JSON leaves the builder empty.
                case -4: {
                    String content = ywMessage.getMessageBody().getContent();
                    StringBuilder tipBuilder = new StringBuilder();
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        Integer drawedNum = jsonObject.getInt("drawed_num");
                        boolean hasDrawableTicket = jsonObject.getBoolean("has_drawable_ticket");

                        if (drawedNum > 0 && hasDrawableTicket) {
                            tipBuilder.append(String.format("已领%d张优惠券", drawedNum));
                            tipBuilder.append(",");
                            tipBuilder.append("有新优惠券可领");
                            tipBuilder.append("!");
                        } else if (drawedNum <= 0 && hasDrawableTicket) {
                            tipBuilder.append("有新优惠券可领");
                        } else if (drawedNum > 0 && !hasDrawableTicket) {
                            tipBuilder.append(String.format("已领%d张优惠券", drawedNum));
                        } else {
                            tipBuilder.append("当前无优惠券信息");
                        }
                    } catch (JSONException e) {
                    }
                    // This case returns directly, so its text bypasses lastInfo. A parse failure
                    // therefore returns an empty string.
                    return tipBuilder.toString();
                }
                default:
                    lastInfo = "您的软件版本较老，不支持对方发送的消息，请升级后查看该消息。";
                    break;
            }
        }

        return lastInfo;
    }

    /**
     * When IMChannel.This is set, checks the process name on a pool thread and throws there if the
     * name contains ':'. On Android, a ':' marks a secondary process of the app. The caller
     * returns at once and never sees the exception.
     */
    public static void checkProcessName() {
        if (IMChannel.This) {
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

                @Override
                public void run() {
                    String processName = SysUtil.getCurProcessName(SysUtil.sApp);
                    if (processName != null && processName.indexOf(":") != -1) {
                        throw new RuntimeException("不能在其他进程调用:" + processName);
                    }
                }
            });
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 获取存储卡的剩余容量，单位为MB
     */
    public static long getAvailableStorageMb() {
        // Stays 0 when external storage is not mounted, so 0 means either no free space or no
        // storage.
        long availableSpare = 0;
        String sdStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdStatus)) { // 检测sd是否可用
            File pathFile = Environment.getExternalStorageDirectory();
            // Block size and count are held as long before they are multiplied, so large volumes
            // do not overflow int. For example, 262,144 blocks of 4096 bytes give 1,073,741,824
            // bytes, which is 1024 MB.
            StatFs statfs = new StatFs(pathFile.getPath());
            // 获取SDCard上每个block的SIZE
            long nBlocSize = statfs.getBlockSize();
            // 获取可供程序使用的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();
            // 计算 SDCard 剩余大小MB
            availableSpare = (nAvailaBlock * nBlocSize) / 1024 / 1024;
        }
        return availableSpare;
    }

    /**
     * 在文本后面加上selfMessage属性标识
     *
     * @param selfMessage 是否自己发的消息
     */
    public static String appendSelfFlag(String text, boolean selfMessage) {
        // Empty or null text gives an empty string, so no marker is ever appended to nothing.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Any existing marker is removed first, so repeated calls leave exactly one marker. The
        // last call decides between SELF and OTHER.
        String newText = stripSelfFlag(text);
        if (selfMessage) {
            newText += "&!@#wxSelfFlag_SELF";
        } else {
            newText += "&!@#wxSelfFlag_OTHER";
        }
        return newText;
    }

    /**
     * 消除selfMessage属性
     */
    private static String stripSelfFlag(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("&!@#wxSelfFlag_SELF", "").replace("&!@#wxSelfFlag_OTHER", "");
    }

    public static boolean hasSelfFlag(String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return false;
        }
        // Only the SELF marker counts. Text carrying the OTHER marker, or no marker, returns
        // false.
        int ret = extraData.indexOf("&!@#wxSelfFlag_SELF");
        return ret != -1;
    }

    /**
     * Requests the prefix rules for appKey from a base address picked by the YWEnvType.
     * Environments other than the four listed use the default address. The result can map appKey
     * to its prefix, "APPID_FROM_SRV" to the server app id, and each rule's appkey to its prefix.
     * A failed request gives an empty map.
     */
    public static Map<String, String> fetchPrefixMap(String appKey) {
        YWEnvType ywEnvTypeTemp = YWEnvManager.getEnv(ChannelManager.getApplication());
        String baseUrl = "http://prefix-service.example/";
        if (ywEnvTypeTemp == YWEnvType.DAILY) {
            // 日常
            baseUrl = "http://10.125.198.31:7011/";
        } else if (ywEnvTypeTemp == YWEnvType.PRE) {
            // 预发
            baseUrl = "http://prefix-service.example/";
        } else if (ywEnvTypeTemp == YWEnvType.SANDBOX) {
            baseUrl = "http://203.0.113.94/";
        } else if (ywEnvTypeTemp == YWEnvType.TEST) {
            baseUrl = "http://10.125.58.107:7011/";
        }

        baseUrl = baseUrl + "getapprule?";

        baseUrl = baseUrl + "appkey=" + appKey;

        CrashReporter.i(TAG, "start getPrefix appkey=" + appKey + " url=" + baseUrl);

        byte[] data = null;
        // A null result is treated as a network failure below.
        data = WxImNetwork.getInstance().httpGet(baseUrl, null);

        Map<String, String> prefixMap = new HashMap<String, String>();

        try {
            if (data == null) {
                CrashReporter.e(TAG,
                        "get prefix http fail "
                                + baseUrl
                                + " ---请确认网络是否正常，比如有无设置代理");

                if (IMChannel.This) {
                    showToast("获取前缀失败" + baseUrl);
                }
                return prefixMap;
            }
            JSONObject jsObject = new JSONObject(new String(data, "utf-8"));
            // getString throws when "prefix" or "rules" is absent. The catch then returns whatever
            // entries were already added, so the map can be partly filled.
            String prefix = jsObject.getString("prefix");
            if (!TextUtils.isEmpty(prefix)) {
                prefixMap.put(appKey, prefix);
            }

            if (jsObject.has("appid")) {
                String appId = jsObject.getString("appid");
                prefixMap.put("APPID_FROM_SRV", appId);
            } else {
                CrashReporter.e(TAG, "get appid http fail " + baseUrl);

                if (IMChannel.This) {
                    showToast("获取appid失败" + baseUrl);
                }
            }

            String rulesStr = jsObject.getString("rules");
            JSONArray rules = null;
            // A JSON null in "rules" reads back as the text "null" through getString, so that case
            // and an empty string are both skipped before getJSONArray.
            if (!TextUtils.isEmpty(rulesStr) && !rulesStr.equals("null")) {
                rules = jsObject.getJSONArray("rules");
            }

            if (rules != null && rules.length() > 0) {
                for (int i = 0; i < rules.length(); ++i) {
                    JSONObject obj = rules.getJSONObject(i);
                    if (obj != null) {
                        // A later rule with the same appkey overwrites an earlier one, including
                        // the top-level prefix stored under appKey.
                        if (obj.getString("appkey") != null) {
                            prefixMap.put(obj.getString("appkey"), obj.getString("prefix"));
                        }
                    }
                }
            }
            CrashReporter.i(TAG, " end getPrefix prefix=" + prefix);
            return prefixMap;
        } catch (UnsupportedEncodingException e) {
            CrashReporter.w(TAG, e);
        } catch (JSONException e) {
            CrashReporter.w(TAG, e);
        } finally {
            // Runs on every path, including the early return for a missing response and the normal
            // return.
            CrashReporter.i(TAG, " end getPrefix appKey=" + appKey);
        }
        // only reached when the response could not be parsed
        CrashReporter.w(TAG, "prefix is emptry :" + baseUrl);
        return prefixMap;
    }

    public static final boolean isAsciiLetter(char c) {
        if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
            return true;
        }
        return false;
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at that
     * size, and returns the view's own drawing cache bitmap. Measure and layout must come before
     * buildDrawingCache, or the cache has no size to draw into.
     */
    public static Bitmap getViewBitmap(View v, int itemRowNum) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = 40 * itemRowNum;
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }

    /**
     * 创建一个省略文本的Drawable。
     *
     * @param prefixTxtBeforeTxt 在主文本之前打的前缀
     * @param prefixTxtAfterTxt  主文本后面的前缀
     * @param Txt                主文本
     * @param txtView            文本框
     * @param maxWidth           drawable 最大宽度
     */
    public static Drawable createEllipsizedDrawable(String prefixTxtBeforeTxt, String prefixTxtAfterTxt, String Txt, TextView txtView, int maxWidth) {
        // Txt must not be null; its length is read before anything else. Prefix and suffix are
        // joined around it into one string.
        int setLenth = Txt.length();
        StringBuilder sb = new StringBuilder(prefixTxtBeforeTxt);
        sb.append(Txt).append(prefixTxtAfterTxt);
        txtView.setText(sb.toString());
        txtView.setMaxWidth(maxWidth);
        txtView.setSingleLine(true);
        // With single-line mode and maxWidth, overflow is cut from the middle, so both the prefix
        // and the suffix stay visible.
        txtView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // A transparent background leaves only the text pixels in the resulting bitmap.
        txtView.setBackgroundDrawable(new ColorDrawable(0x00000000));
        Bitmap bmp = ChatUtils.getViewBitmap(txtView, setLenth);
        Drawable drawable = new BitmapDrawable(bmp);
        return drawable;
    }

    /**
     * Shows sizes above 1 MB in M and everything else in K, each rounded up to two decimals. For
     * example, 1,572,864 bytes gives 1.50, printed "1.5M". 500 bytes gives 0.49, printed "0.49K".
     * Exactly 1,048,576 bytes is not above 1, so it prints "1024.0K".
     */
    public static String formatFileSize(long fileSizeByte) {
        String fileSize;
        BigDecimal sizeM = new BigDecimal(fileSizeByte);
        BigDecimal size = sizeM.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP);
        if (size.floatValue() > 1) {
            fileSize = String.valueOf(size.floatValue()) + "M";
        } else {
            size = sizeM.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP);
            fileSize = String.valueOf(size.floatValue()) + "K";
        }
        return fileSize;
    }

    /** Whether the character is a CJK ideograph (a Chinese character). */
    public static boolean isChineseChar(char c) {
        // Only the basic CJK Unified Ideographs block matches; the extension and compatibility
        // ideograph blocks return false.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }
}
