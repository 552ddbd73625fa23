/*
 * Helpers for the chat screen: checks on the launching intent, the app's package name and whether
 * the app's task is in front, plus a pass that turns "@nickname " mentions in message text into
 * image spans. replaceAtMentions keeps one text size in the static textSizeCache, loaded on the
 * first match it sees and shared by every later call. getContact looks up a stored contact through
 * the contact service from WXAPI.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 千牛版聊天界面一些通用功能：判断是否是trip App
 */
public class ImUtils {

    public static String qianniuPackage = "com.taobao.qianniu";

    /**
     * 判断activity是否由action_thirdApp唤起
     *
     * @param activity
     */
    public static boolean isThirdAppIntent(Activity activity) {
        // A null activity yields false; otherwise only the exact action string "action_thirdApp"
        // counts, and an empty or missing action yields false.
        if (activity != null) {
            String action = activity.getIntent().getAction();
            if (!TextUtils.isEmpty(action) && action.equals("action_thirdApp")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断当前包名是否属于trip应用
     *
     * @param context
     */
    public static boolean isTripApp(Context context) {
        if (context != null) {
            String packageName=context.getPackageName();
            // This is a prefix test, so a package such as "com.taobao.trip.x" also counts as a
            // match.
            if (!TextUtils.isEmpty(packageName) && packageName.startsWith("com.taobao.trip")) {
                return true;
            }

        }
        return false;
    }

    public static boolean isAppOnTop(Context context) {
        // context must be non-null, because this call runs before the try block.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {

            // Asks for just one task, the one in front; its top activity's package is compared
            // with this app's own package, and any exception while doing so yields false.
            List<ActivityManager.RunningTaskInfo> lr = am.getRunningTasks(1);
            if (lr != null && lr.size() > 0) {
                ComponentName cn = lr.get(0).topActivity;
                if (null != cn) {
                    String pName = cn.getPackageName();
                    if(!TextUtils.isEmpty(pName) && pName.equals(context.getPackageName()))
                        return true;
                }

            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 把"@"开头、以空格结尾的昵称片段替换为ImageSpan，<br>
     * 只有昵称在nicknameHashMap中存在时才替换
     *
     * @param sb
     */
    public static SpannableStringBuilder replaceAtMentions(SpannableStringBuilder sb, final Context context, int isNightStyle, HashMap<String, String> nicknameHashMap, final int mMaxImageWidth) {
        // The matcher runs over a string snapshot of sb, and setting spans does not change the
        // text, so the match offsets stay valid for sb.
        String content = sb.toString();
        // A match is "@", then one or more characters that are not a space, '^' or a newline, then
        // one space; in "hi @Tom there", "@Tom " matches, and "@A@B " matches as a single run
        // whose stripped key is "AB".
        Matcher matcher = Pattern.compile("@[^ ^\\n]{1,} ").matcher(content);
        while (matcher.find()) {
            // A new TextView is built for each match and serves only as the styling template
            // passed to createEllipsizedDrawable.
            TextView nameTextView = new TextView(context);
            nameTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A value of 0 means the size has not been loaded yet; if the dimen resource also
            // gives 0, a fixed 60 px is used instead.
            if(textSizeCache == 0)
                textSizeCache=context.getResources().getDimensionPixelSize(ResourceHelper.getResId(context,"dimen", "aliwx_common_text_size"));

            if(textSizeCache == 0)
                textSizeCache= 60;
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeCache);
            final int TEXT_COLOR_FROM_NIGHT_STYLE=1;
            final int TEXT_COLOR_FROM_LIGHT_STYLE=2;

            // For any style value other than 1 or 2, the view keeps its default text color.
            if(isNightStyle==TEXT_COLOR_FROM_NIGHT_STYLE){
                nameTextView.setTextColor(ResourceHelper.getColor("aliwx_white"));
            } else if (isNightStyle==TEXT_COLOR_FROM_LIGHT_STYLE){
                nameTextView.setTextColor(ResourceHelper.getColor("aliwx_black"));
            }
            // In this channel the stripped name ("@Tom " becomes "Tom") is looked up among the
            // map's values, and the image width is capped at mMaxImageWidth minus 35 dp.
            if (IMChannel.acknowledge() == TcmsConstants.IntConstants.channelType) {
                String systemCustomerNickName = content.substring(matcher.start(), matcher.end());
                if (nicknameHashMap.containsValue(systemCustomerNickName.replace("@", "").replace(" ", ""))) {
                    Drawable d = ChatUtils.createEllipsizedDrawable("", "", systemCustomerNickName, nameTextView,
                            mMaxImageWidth - DensityUtil.dip2px(context,35));
                    if (d != null) {
                        d.setBounds(0, 0, DensityUtil.dip2px(context, d.getIntrinsicWidth()),
                                DensityUtil.dip2px(context ,d.getIntrinsicHeight()));
                        ImageSpan span = new ImageSpan(d, systemCustomerNickName, ImageSpan.ALIGN_BOTTOM);
                        // The span covers the whole match, trailing space included;
                        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the image.
                        sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (IMChannel.acknowledge() == 2) {
                String systemCustomerNickName = content.substring(matcher.start(), matcher.end());
                // When acknowledge() returns 2, the stripped name is looked up among the map's
                // keys instead, with a cap of mMaxImageWidth minus 20 dp.
                if (nicknameHashMap.containsKey(systemCustomerNickName.replace("@", "").replace(" ", ""))) {
                    Drawable d = ChatUtils.createEllipsizedDrawable("", "", systemCustomerNickName, nameTextView,
                            mMaxImageWidth - DensityUtil.dip2px(context,20));
                    if (d != null) {
                        d.setBounds(0, 0, DensityUtil.dip2px(context, d.getIntrinsicWidth()),
                                DensityUtil.dip2px(context ,d.getIntrinsicHeight()));
                        ImageSpan span = new ImageSpan(d, systemCustomerNickName, ImageSpan.ALIGN_BOTTOM);
                        sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // sb is changed in place, and the same object is returned.
        return sb;
    }

    private static float textSizeCache;

    /**
     * 根据appkey及userid获取IYWContact对象
     *
     * @param userid
     * @param appkey
     */
    @Deprecated
    public static IYWContact getContact(String userid, String appkey) {
        ContactManager contactManager = WXAPI.getInstance().getContactService();
        IYWContact iywContact = null;
        if (contactManager != null) {
            // Returns null when the contact service is null; otherwise returns whatever
            // getLocalContact gives back.
            iywContact = contactManager.getLocalContact(userid, appkey);
        }
        return iywContact;
    }

}
