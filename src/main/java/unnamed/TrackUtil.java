/*
 * Reports browsing tracks (a title and a URL) and dwell time for one user through WxImNetwork.
 * init must run first. addTrack remembers the last accepted title, and reportTrackTime sends that
 * same title with the duration, so dwell time goes to whichever page was tracked last. Both
 * reports read the first result as JSON and forward success only for code 0; other codes go
 * through the handler's own onError, which reaches the caller as an error. State lives in
 * unsynchronized static fields.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该工具类只是用来提交用户的上网轨迹的
 */
public class TrackUtil {
    /**
     * userId must be set non-empty through init() before any report. lastTitle is the last
     * submitted title and is shared by both reports.
     */
    private static String userId;
    private static String lastTitle;

    /**
     * 设置提交轨迹的用户，须在提交之前调用
     * @param uid 用户id
     */
    public static void init(String uid) {
        // Passing null or "" makes later reports log and return without calling their callback.
        userId = uid;
    }

    /**
     * 提交上网痕迹
     * @param title 标题
     * @param url URL地址
     */
    public static void addTrack(String title, final String url, final IWxCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            ImLog.e("YWTrackUtil", "updateExtraInfo fail, 请先调用init()方法");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ImLog.e("YWTrackUtil", "addTrack fail, title不能为空！");
            return;
        }

        // Repeated titles are dropped: "A" then "A" sends once, while "A", "B", "A" sends three
        // times, because only the latest title is remembered. Calls dropped by these checks never
        // invoke the callback.
        if (title.equals(lastTitle)) {
            ImLog.d("YWTrackUtil", "title = mTitle, won't addTrack");
            return;
        }
        // Updated before the request, so even a failed request blocks resending the same title.
        lastTitle = title;
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("uid", userId);
        reqParams.put("title", lastTitle);
        reqParams.put("url", url);
        WxImNetwork.getInstance().addTrack(reqParams, new IWxCallback() {
            @Override
            public void onError(int code, String info) {
                ImLog.i("YWTrackUtil", "addTrackFail, code = " + code + ", info = " + info);
                if(callback != null){
                    callback.onError(code, info);
                }
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onSuccess(Object... result) {
                // result[0] is parsed as JSON text. {"code":0} forwards the raw results to
                // onSuccess, and {"code":5,"desc":"x"} becomes onError(5, "x"). A missing "code",
                // malformed JSON or an empty result only logs, and the caller's callback is not
                // called.
                if (result != null && result.length > 0) {
                    try {
                        JSONObject tmp = new JSONObject(result[0].toString());
                        if (tmp.has("code")) {
                            int code = tmp.getInt("code");
                            if (code == 0) {
                            	ImLog.i("YWTrackUtil", "addTrack Success!");
                                if(callback != null){
                                    callback.onSuccess(result);
                                }
							} else {
								String info = null;
								if (tmp.has("desc")) {
									info = tmp.getString("desc");
								}
								// This is the anonymous handler's own onError, so the failure is
								// logged before being passed to the caller.
								onError(code, info);
							}
                        }
                    } catch (JSONException e) {
                        ImLog.w("YWTrackUtil", e.toString());
                    }
                } else {
                    ImLog.w("YWTrackUtil", "addTrack Fail, result = null");
                }

            }});
    }

    /**
     * 提交停留时间
     * @param duration 停留时间，单位毫秒
     */
    public static void reportTrackTime(long duration, final IWxCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            ImLog.e("YWTrackUtil", "reportTrackTime fail, 请先调用init()方法");
            return;
        }
        // There is no title check here; if addTrack has never accepted a title, "title" is sent as
        // null.
        ImLog.i("YWTrackUtil", "duration = " + duration + "ms");
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("uid", userId);
        reqParams.put("title", lastTitle);
        reqParams.put("duration", String.valueOf(duration));
        WxImNetwork.getInstance().reportTrackTime(reqParams
				, new IWxCallback() {
            @Override
            public void onError(int code, String info) {
                ImLog.i("YWTrackUtil", "reportTrackTime Fail, code = " + code + ", info = " + info);
                if(callback != null){
                    callback.onError(code, info);
                }
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onSuccess(Object... result) {
                // Same parsing rules as the addTrack handler: only code 0 reaches onSuccess.
                if (result != null && result.length > 0) {
                    try {
                        JSONObject tmp = new JSONObject(result[0].toString());
                        if (tmp.has("code")) {
                            int code = tmp.getInt("code");
                            if (code == 0) {
                                ImLog.i("YWTrackUtil", "reportTrackTime Success!");
                                if(callback != null){
                                    callback.onSuccess(result);
                                }
                            } else {
                                String info = null;
                                if (tmp.has("desc")) {
                                    info = tmp.getString("desc");
                                }
								onError(code, info);
							}
                        }
                    } catch (JSONException e) {
                        ImLog.w("YWTrackUtil", e.toString());
                    }
                } else {
                    ImLog.w("YWTrackUtil", "reportTrackTime Fail, result = null");
                }

            }});
    }
}
