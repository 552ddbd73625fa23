/*
 * Holds one lazily created shared instance whose key and secret are read through getters; the
 * static enabled flag is separate from that instance.
 */
package unnamed;

/**
 * 配置类，应用密钥信息存储在此处。
 *
 */
public class AppConfig {
    private  String appKey;
    private  String appSecret;
    public static boolean enabled = true;
    private AppConfig(){

    }
    private static AppConfig instance = null;
    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized AppConfig getInstance(){
        if(null == instance){
            instance = new AppConfig();
        }
        return instance;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppKey() {
        return appKey;
    }
}
