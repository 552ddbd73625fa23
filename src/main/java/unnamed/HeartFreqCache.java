/*
 * Holds a heartbeat frequency per appkey, persisted as JSON under one PersistManager key.
 * getInstance(Context) must run first: it creates the singleton, keeps that first context and
 * loads the map in init, and the no-argument getInstance returns null until then. setFreq updates
 * the map and rewrites the whole stored JSON.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.store.PersistManager;

import java.util.HashMap;
import java.util.Map;

public class HeartFreqCache {


    private static final String TAG = HeartFreqCache.class.getSimpleName();

    public static HeartFreqCache INSTANCE = null;

    private Context context;

    //  缓存appkey作为key, 心跳频率作为value的map
    private Map<String, Integer> heartMap = null;

    private HeartFreqCache() {
    }

    public synchronized static HeartFreqCache getInstance() {
        return INSTANCE;
    }

    public synchronized static HeartFreqCache getInstance(Context context) {
        if (null == INSTANCE) {
            INSTANCE = new HeartFreqCache();
            INSTANCE.context = context;
            HeartFreqCache.init();
        }
        return INSTANCE;
    }

    private static void init() {

        PushLog.i(TAG, "beagin init heartMap------");
        INSTANCE.heartMap = new HashMap<>();

        //  从本地读取存储的心跳频率map
        String heatJson = PersistManager.getInstance().getString(INSTANCE.context, "push_heart_freq_key", "");
        PushLog.i(TAG, "heatJson is:" + heatJson);

        // Stored JSON is parsed, and the key is cleared if parsing yields no entries; a missing or
        // "{}" value is replaced by the serialized empty map.
        if (!TextUtils.isEmpty(heatJson) && !heatJson.equals("{}")) {
            INSTANCE.heartMap = IntMapJsonParser.getInstance().parseMap(heatJson);
            if (INSTANCE.heartMap.isEmpty()) {
                PersistManager.getInstance().putString(INSTANCE.context, "push_heart_freq_key", "");
            }
        } else {
            heatJson = IntMapJsonParser.getInstance().toJson(INSTANCE.heartMap);
            //  保存到本地
            PersistManager.getInstance().putString(INSTANCE.context, "push_heart_freq_key", heatJson);
        }

    }

    public Integer getFreq(String appkey) {
        Integer freq = heartMap.get(appkey);
        // A missing or zero entry falls back to 300.
        if (freq == null || freq == 0) {
            freq = 300;
        }
        return freq;
    }

    public void setFreq(String appkey, int heartFreq) {

        //  缓存到map
        heartMap.put(appkey, heartFreq);

        String heatJson = IntMapJsonParser.getInstance().toJson(INSTANCE.heartMap);
        //  保存到本地
        PersistManager.getInstance().putString(context, "push_heart_freq_key", heatJson);
    }

}
