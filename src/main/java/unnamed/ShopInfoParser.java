/*
 * Turns a JSON reply into a ShopInfo. unpackData reads the top-level "data" object, creates a
 * fresh ShopInfo and hands it to parseShopInfo. That method first lets the parent class fill
 * common profile fields, then copies shop, location, rank and settings fields one by one. Each
 * field is optional and read in its own try block, so a missing or mistyped value is logged and
 * skipped without stopping the rest. The settings block also writes two flags onto the
 * AccountSession passed to the constructor. Callers read the result through getShopInfo after
 * unpackData returns 0.
 */
package unnamed;

import android.text.Html;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

class ShopInfoParser extends ContactParser implements JsonPacker {
    private static final String TAG = ShopInfoParser.class.getSimpleName();
    /**
     * Replaced on each unpackData call that finds a "data" object; null until then.
     */
    private ShopInfo shopInfo;
    /**
     * Updated as a side effect when the reply carries a settings object.
     */
    private AccountSession egoAccount;

    protected ShopInfoParser(AccountSession egoAccount) {
        this.egoAccount = egoAccount;
    }

    /**
     * Returns 0 once the "data" object is read, even if single fields were skipped, and -1 for
     * null input, malformed JSON or a missing or non-object "data".
     */
    public int unpackData(String data) {
        try {
            if (data != null) {
                JSONObject obj = new JSONObject(data);
                // If this throws, the outer catch returns -1 before shopInfo is replaced, so
                // getShopInfo still returns the previous result.
                JSONObject shopObj = obj.getJSONObject("data");

                shopInfo = new ShopInfo();
                try {
                    if (shopObj.has("bg_image")) {
                        shopInfo.setBgImg(shopObj.getString("bg_image"));
                    }
                } catch (org.json.JSONException e) {
                    Logger.w(TAG, e);
                }
                parseShopInfo(shopInfo, shopObj);
            } else {
                return -1;
            }
            return 0;
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }
        return -1;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    private void parseShopInfo(ShopInfo contact, JSONObject shopObj) {
        // Common profile fields come from the parent class before the shop-specific ones below.
        super.fillProfile(contact, shopObj);

        // Collects the verify flag and settings values; it is attached to the contact at the end
        // even if none of those keys is present.
        ProfileSettings settings = new ProfileSettings();

        try {
            if (shopObj.has("country")) {
                contact.setCountry(shopObj.getString("country"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("province")) {
                contact.setProvince(shopObj.getString("province"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("city")) {
                contact.setCity(shopObj.getString("city"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("district")) {
                contact.setDistrict(shopObj.getString("district"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("phone_num")) {
                contact.setPhoneNum(shopObj.getString("phone_num"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("md5_phone")) {
                contact.setMd5Phone(shopObj.getString("md5_phone"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("verify_flag")) {
                settings.setFriendVerifyFlag(shopObj.getInt("verify_flag"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("shop_name")) {
                // The shop name may carry HTML markup or entities; Html.fromHtml turns it into
                // plain text, so for example "A&amp;B" becomes "A&B".
                contact.setShopName(Html.fromHtml(shopObj.getString("shop_name")).toString());
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("shop_url")) {
                contact.setShopUrl(shopObj.getString("shop_url"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("seller_rank")) {
                // getLong also accepts a numeric string such as "12", but a non-numeric value
                // throws and leaves the rank unset.
                contact.setSellerRank(shopObj.getLong("seller_rank"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("seller_rank_image")) {
                contact.setSellerRankImage(shopObj.getString("seller_rank_image"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("buyer_rank")) {
                contact.setBuyerRank(shopObj.getLong("buyer_rank"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("buyer_rank_image")) {
                contact.setBuyerRankImage(shopObj.getString("buyer_rank_image"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("identity")) {
                contact.setUserIdentity(shopObj.getInt("identity"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("ali_clerk_flag")) {
                contact.setIsAliEmployee(shopObj.getString("ali_clerk_flag"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        try {
            if (shopObj.has("seller_channel")) {
                contact.setSellerChannel(shopObj.getInt("seller_channel"));
                Logger.d("jdoe", "get seller_Channel:" + shopObj.getInt("seller_channel"));
            }
        } catch (org.json.JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        if (shopObj.has("settings")) {
            try {
                JSONObject settingsObj = shopObj.getJSONObject("settings");
                // All four keys must be present and convertible to int; if any getInt throws, none
                // of the account or settings updates below are applied.
                int receiveWwPcOL = settingsObj.getInt("receiveWwPcOL");
                int logis = settingsObj.getInt("logis");
                int pushWwPcOL = settingsObj.getInt("pushWwPcOL");
                int hotBuy = settingsObj.getInt("hotBuy");
                // Only the value 1 means true: receiveWwPcOL 1 turns the notify flag on, while 0
                // or 2 turn it off.
                egoAccount.setNotifyMsgWhenOnline(receiveWwPcOL == 1 ? true : false);
                egoAccount.setPending(pushWwPcOL == 1 ? true : false);
                settings.setLogisticsAlarmFlag(logis);
                settings.setJson(settingsObj);
                settings.setHotBuyAlarmFlag(hotBuy);
            } catch (org.json.JSONException e) {
                Logger.e("WxException", e.getMessage(), e);
            }
        }

        // The contact always gets a ProfileSettings object, empty when every optional field was
        // absent.
        contact.setProfileSettings(settings);
    }

    public String packData() {
        // Building JSON from this object is not supported; the method returns null.
        return null;
    }

}
