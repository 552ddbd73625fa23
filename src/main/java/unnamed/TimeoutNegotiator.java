/*
 * Negotiates a per-process timeout among processes that exchange broadcasts, keeping a shared JSON
 * document {array:[{appid,timeout}]} in which each process, identified by its pid, holds a slot
 * that is a multiple of 3000 ms. On an event 1 broadcast the receiver adds this process's entry to
 * the ordered broadcast's result extras. handleResult takes the collected document, picks the
 * lowest slot no other entry uses and announces it as event 2, from which other processes read
 * their own slots. setTimeout later moves this process to slot 0 or withdraws it, rewriting the
 * others' slots and announcing again, with result and currentTimeout as the shared state.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slots step by PERIOD_TIMEOUT, 3000 ms: 0, 3000, 6000 and so on, where 0 is defaultValue.
 */
public class TimeoutNegotiator {
    //3s
    private static final int PERIOD_TIMEOUT = 3000;

    /**
     * Created eagerly, so each process has one instance with one flag and one appId.
     */
    private static TimeoutNegotiator instance = new TimeoutNegotiator();
    /**
     * Last negotiated JSON document; stays null until an event 2 arrives or handleResult or
     * syncNegotiationResult sets it, and setTimeout edits from it.
     */
    private String result;
    /**
     * This process's slot in ms; Integer.MAX_VALUE means withdrawn, and then event 1 adds no
     * entry.
     */
    private int currentTimeout;
    /**
     * Random tag put on this instance's own broadcasts so its receiver can skip them.
     */
    private String myFlag;
    private boolean mine = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int eventCode = intent.getIntExtra("extra_event_code", 0);
                String flag = intent.getStringExtra("extra_myself_flag");
                if (TextUtils.equals(flag, myFlag)) {
                    ImLog.d(TAG, "receive myself eventCode=" + eventCode + " appid=" + appId);
                    return;
                }
                // Event 1 is an ordered broadcast: the entry is merged into the result extras so
                // later receivers, and the final result receiver, see every participant's current
                // slot.
                if (eventCode == 1) {
                    int appTimeout = currentTimeout;
                    if (appTimeout != Integer.MAX_VALUE) {
                        Bundle bundle = getResultExtras(true);
                        String timeout = bundle.getString("extra_data_timeout");
                        timeout = buildTimeoutJson(timeout, appId, appTimeout);
                        bundle.putString("extra_data_timeout", timeout);
                        setResultExtras(bundle);
                        ImLog.d(TAG, "receive eventCode=" + eventCode + " appid=" + appId + " info=" + timeout);
                    }
                } else if (eventCode == 2) {
                    // Event 2 carries a complete document from another process; only this
                    // process's own timeout is taken from it, and if its appid is absent
                    // currentTimeout stays as it was.
                    result = intent.getStringExtra("extra_data_timeout");
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray array = json.getJSONArray("array");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = (JSONObject) array.get(i);
                            int id = item.getInt("appid");
                            if (id == appId) {
                                currentTimeout = item.getInt("timeout");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        ImLog.d(TAG, e.getMessage());
                    }
                    ImLog.d(TAG, "receive eventCode=" + eventCode + " appid=" + appId + " info=" + result + " mCurrentTimeOutMillis=" + currentTimeout);
                }
            }
        }
    };


    /**
     * The pid, used as appid in the JSON, distinguishes processes running at the same time.
     */
    private int appId;
    private static final String TAG = TimeoutNegotiator.class.getSimpleName();

    public static TimeoutNegotiator getInstance() {
        return instance;
    }

    // Lets TimeoutResultReceiver hand an ordered-broadcast result to the negotiator
    public static void deliverResult(TimeoutNegotiator negotiator, String result) {
        // handleResult is private, so this forwarder is the way in from outside the class.
        negotiator.handleResult(result);
    }

    private TimeoutNegotiator() {
        myFlag = UUID.randomUUID().toString();
        appId = android.os.Process.myPid();
    }

    public static int getTimeout() {
        return instance.currentTimeout;
    }

    public static int defaultValue() {
        return 0;
    }

    /**
     * Acts on only two requests; any other value changes nothing. Asking for 0 while holding
     * another slot takes slot 0 and renumbers the rest in array order from 3000: [A:0, me:3000,
     * B:6000] becomes [A:3000, me:0, B:6000]. Asking for Integer.MAX_VALUE while not withdrawn
     * removes this entry and closes the gap it leaves.
     */
    public void setTimeout(int timeout) {
        if (timeout == defaultValue()) {
            if (currentTimeout != defaultValue()) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("array");
                    int T = PERIOD_TIMEOUT;
                    boolean find = false;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = (JSONObject) array.get(i);
                        int id = item.getInt("appid");
                        if (id == appId) {
                            item.put("timeout", defaultValue());
                            currentTimeout = timeout;
                            find = true;
                        } else {
                            item.put("timeout", T);
                            T += PERIOD_TIMEOUT;
                        }
                    }
                    // Without its own entry nothing is broadcast and currentTimeout keeps its
                    // value.
                    if (!find) {
                        String err = "not find jsonitem appid=" + appId + " json=" + result;
                        if (IMChannel.This) {
                            throw new WXRuntimeException(err);
                        }
                        ImLog.e(TAG, err);
                    } else {
                        syncNegotiationResult(json.toString());
                    }
                } catch (Exception e) {
                    // NO OP
                }
            }
        } else {
            if (timeout == Integer.MAX_VALUE && currentTimeout != Integer.MAX_VALUE) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("array");
                    JSONArray newArray = new JSONArray();
                    boolean find = false;
                    //独占通道
                    if (currentTimeout == 0) {
                        // From slot 0 every other slot moves down one step, but a slot already at
                        // 0 stays: [me:0, A:3000, B:6000] becomes [A:0, B:3000].
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = (JSONObject) array.get(i);
                            if (item.getInt("appid") == appId) {
                                find = true;
                            } else {
                                int t = item.getInt("timeout");
                                t -= PERIOD_TIMEOUT;
                                if (t >= 0) {
                                    item.put("timeout", t);
                                }
                                newArray.put(item);
                            }
                        }
                        if (find) {
                            json.put("array", newArray);
                            syncNegotiationResult(json.toString());
                        }
                    }
                    //普通通道
                    else {
                        // From a nonzero slot only slots above it move down: with me at 3000,
                        // [A:0, me:3000, B:6000] becomes [A:0, B:3000].
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = (JSONObject) array.get(i);
                            if (item.getInt("appid") == appId) {
                                find = true;
                            } else {
                                if (item.getInt("timeout") > currentTimeout) {
                                    item.put("timeout", item.getInt("timeout") - PERIOD_TIMEOUT);
                                }
                                newArray.put(item);
                            }
                        }
                        if (find) {
                            json.put("array", newArray);
                            syncNegotiationResult(json.toString());
                        }
                    }
                    // Set even when this entry was not found and nothing was broadcast, so event 1
                    // stops reporting this process.
                    currentTimeout = Integer.MAX_VALUE;
                } catch (Throwable e) {
                    // NO OP
                }
            }
        }
    }


    //{array:[{appid:123456789,timeout:1000}]}
    private String buildTimeoutJson(String json, int appId, int timeout) {
        // Parses json or starts an empty document, overwrites the entry whose appid equals the
        // field appId or appends one, and writes the given values; a parse error yields an empty
        // string. The match uses the field while the written values come from the parameters, and
        // the one caller passes the field for both.
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(json);
            }
            JSONArray array;
            if (jsonObject.has("array")) {
                array = jsonObject.getJSONArray("array");
            } else {
                array = new JSONArray();
                jsonObject.put("array", array);
            }
            JSONObject item = null;
            for (int i = 0; i < array.length(); i++) {
                item = (JSONObject) array.get(i);
                int id = item.getInt("appid");
                if (id == this.appId) {
                    String err = "json err appid=" + this.appId + " json=" + json;
                    ImLog.w(TAG, err);
                    break;
                }
                // Reset on every non-matching element, so item is non-null after the loop only on
                // a match.
                item = null;
            }
            if (item == null) {
                item = new JSONObject();
                array.put(item);
            }
            item.put("appid", appId);
            item.put("timeout", timeout);
            return jsonObject.toString();
        } catch (JSONException e) {
            ImLog.e("WxException", e.getMessage(), e);
        }
        return "";
    }

    /**
     * Has no body; calling it changes nothing.
     */
    protected void setTimeout(Context context) {
    }

    /**
     * Stores the document as result and broadcasts it as event 2 tagged with myFlag, so this
     * instance's receiver ignores it while other processes adopt their slots from it.
     */
    private void syncNegotiationResult(String s) {
        this.result = s;
        ImLog.d(TAG, "syncNegotiationResult result=" + result);
        Intent intent = new Intent("com.alibaba.mobileim.action_TimeOutNegotiator2");
        intent.putExtra("extra_event_code", 2);
        intent.putExtra("extra_data_timeout", result);
        intent.putExtra("extra_myself_flag", myFlag);
        IMChannel.of().sendBroadcast(intent);
    }

    protected void setTimeout(int timeout, Context context) {

    }

    private void handleResult(String result) {
        if (IMChannel.This) {
            String info = "handleResult result=" + result;
            ImLog.d(TAG, info);
        }
        // With an empty result, slot 0 is taken locally and nothing is broadcast.
        if (TextUtils.isEmpty(result)) {
            currentTimeout = 0;
        } else {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray array = json.getJSONArray("array");
                JSONObject item = null;
                Set<Integer> set = new HashSet<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int id = jsonObject.getInt("appid");
                    if (id == appId) {
                        item = jsonObject;
                    } else {
                        set.add(jsonObject.getInt("timeout"));
                    }
                }
                // Picks the lowest multiple of 3000 not used by another entry: other slots {0,
                // 3000, 9000} give 6000. The set is finite, so the loop ends.
                int timeout = defaultValue();
                while (true) {
                    if (!set.contains(timeout)) {
                        break;
                    }
                    timeout += PERIOD_TIMEOUT;
                }
                currentTimeout = timeout;

                // This process is added when absent, so the announced document always includes it.
                if (item == null) {
                    item = new JSONObject();
                    array.put(item);
                }
                item.put("appid", appId);
                item.put("timeout", timeout);

                this.result = json.toString();
                syncNegotiationResult(this.result);
            } catch (Exception e) {
                ImLog.w(TAG, e);
            }
        }
    }

}
