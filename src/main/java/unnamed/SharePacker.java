/*
 * Converts a share message to and from a JSON envelope holding link, an optional from, type, an
 * appExt object and a content field that is itself a JSON object serialized into a string.
 * packData builds that envelope from the wrapped message's getters, and unpackData fills the same
 * message through its setters, so the two must agree on keys. Only share subtypes 9, 10 and 11 are
 * handled: 10 adds a title to the fields of 9, and 11 adds an optional flow list of items.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.share.IShareMsgItem;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.mobileim.channel.message.share.ShareMsgItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePacker implements JsonPacker{

    /**
     * The message is both the source for packData and the target that unpackData changes in place.
     */
    private ISharePackerMsg message;

    public SharePacker(ISharePackerMsg message) {
        this.message = message;
    }

    @Override
    public  String packData() {
        String data = null;
        if (message == null) {
            // A missing message packs to an empty string, whereas an unsupported subtype packs to
            // null.
            return "";
        }

        try {
            JSONArray mflow;
            int type;
            JSONObject jPa = new JSONObject();
            jPa.put("link", message.getLink());
            if (!TextUtils.isEmpty(message.getFrom())) {
                jPa.put("from", message.getFrom());
            }
            JSONObject sContent = new JSONObject();
            type = message.getShareMsgSubtype();
            // The subtype, not the share type, is written as type; unpackData later stores this
            // one value as both.
            jPa.put("type", type);
            JSONObject jAppExt = new JSONObject();
            // snsId and feedId are written only as a pair and only when both are nonzero, so snsId
            // 5 with feedId 0 writes neither; originalType is always written.
            if (message.getSnsId() != 0 && message.getFeedId() != 0) {
                jAppExt.put("snsId", message.getSnsId());
                jAppExt.put("feedId", message.getFeedId());
            }
            jAppExt.put("originalType", message.getOriginalType());
            jPa.put("appExt", jAppExt);
            switch(type) {
                case 9:
                    sContent.put("img_url", message.getImage());
                    sContent.put("text", message.getText());
                    sContent.put("link", message.getLink());
                    sContent.put("img_width", message.getImgWidth());
                    sContent.put("img_height", message.getImgHeight());
                    break;

                case 10:
                    sContent.put("img_url", message.getImage());
                    sContent.put("text", message.getText());
                    sContent.put("link", message.getLink());
                    sContent.put("title", message.getTitle());
                    sContent.put("img_width", message.getImgWidth());
                    sContent.put("img_height", message.getImgHeight());
                    break;

                case 11:
                    sContent.put("img_url", message.getImage());
                    sContent.put("text", message.getText());
                    sContent.put("link", message.getLink());
                    sContent.put("title", message.getTitle());
                    sContent.put("img_width", message.getImgWidth());
                    sContent.put("img_height", message.getImgHeight());
                    List<IShareMsgItem> items = message.getShareMsgItems();
                    // An null or empty item list leaves flow out entirely rather than writing an
                    // empty array.
                    if (items != null && items.size() > 0) {

                        mflow = new JSONArray();
                        for (IShareMsgItem i : items) {

                            JSONObject item = new JSONObject();
                            item.put("img_url", i.getImage());
                            item.put("link", i.getLink());
                            item.put("title", i.getTitle());
                            item.put("desc", i.getDesc());
                            mflow.put(item);
                        }

                        sContent.put("flow", mflow);
                    }

                    break;
                default:
                    // Types other than 9, 10 and 11 return null before anything is serialized.
                    return null;

            }

            // Content goes in as a string, so readers see escaped JSON and must parse it a second
            // time, as unpackData does.
            jPa.put("content", sContent.toString());
            data = jPa.toString();
        } catch (JSONException e) {
            // data stays null
        }

        // data is still null here when a JSONException was thrown, which matches the result for an
        // unknown subtype.
        return data;
    }


    @Override
    public int unpackData(String data) {
        // A return of 1 means failure and 0 means success; empty data fails at once when there is
        // a message to fill.
        if (TextUtils.isEmpty(data)) {
            if (message != null) {
                return 1;
            }
        }

        try {
            int type;
            String content;
            JSONObject json = new JSONObject(data);
            type = json.getInt("type");
            // Setters run as soon as each field is read, so a later failure returns 1 with the
            // message already partly changed.
            message.setShareMsgType(type);
            content = json.getString("content");
            // content must hold JSON text; a missing key or text that does not parse throws into
            // the outer catch, which returns 1.
            JSONObject contentJson = new JSONObject(content);
            message.setShareMsgSubtype(type);

            // appExt is optional and parsed on its own: absent ids default to 0, and an appExt
            // that is not an object is logged without stopping the unpack.
            if (json.has("appExt")) {
                try {
                    JSONObject appExt = json.getJSONObject("appExt");
                    long snsId = appExt.optLong("snsId");
                    long feedId = appExt.optLong("feedId");
                    int originalType = appExt.optInt("originalType");
                    message.setFeedId(feedId);
                    message.setSnsId(snsId);
                    message.setOriginalType(originalType);
                } catch (JSONException e) {
                    Logger.e("WxException", e.getMessage(), e);
                }
            }

            // from is applied only when the message is a concrete ShareMsg, through its The
            // method; other implementations do not receive it.
            if (json.has("from") && message instanceof ShareMsg) {
                String from = json.optString("from");
                ((ShareMsg)message).The(from);
            }
            switch(type) {
                case 9:
                    message.setImage(contentJson.optString("img_url"));
                    message.setLink(contentJson.optString("link"));
                    message.setText(contentJson.optString("text"));
                    message.setImgWidth(contentJson.optInt("img_width"));
                    message.setImgHeight(contentJson.optInt("img_height"));
                    break;
                case 10:
                    message.setImage(contentJson.optString("img_url"));
                    message.setLink(contentJson.optString("link"));
                    message.setText(contentJson.optString("text"));
                    message.setTitle(contentJson.optString("title"));
                    message.setImgWidth(contentJson.optInt("img_width"));
                    message.setImgHeight(contentJson.optInt("img_height"));
                    break;
                case 11:
                    message.setImage(contentJson.optString("img_url"));
                    message.setLink(contentJson.optString("link"));
                    message.setText(contentJson.optString("text"));
                    message.setTitle(contentJson.optString("title"));
                    message.setImgWidth(contentJson.optInt("img_width"));
                    message.setImgHeight(contentJson.optInt("img_height"));

                    // Each flow element must be a JSON object or getJSONObject throws and the
                    // whole unpack returns 1; missing item fields become empty strings through
                    // optString.
                    if (contentJson.has("flow")) {
                        JSONArray feedFlow = contentJson.getJSONArray("flow");
                        int length = feedFlow.length();
                        List<IShareMsgItem> flows = new ArrayList<IShareMsgItem>();
                        for (int i = 0; i < length; i++) {
                            ShareMsgItem item = new ShareMsgItem();
                            JSONObject flowObj = feedFlow.getJSONObject(i);

                            item.setImage(flowObj.optString("img_url"));
                            item.setLink(flowObj.optString("link"));
                            item.setTitle(flowObj.optString("title"));
                            item.setDesc(flowObj.optString("desc"));
                            flows.add(item);
                        }

                        // The parsed list replaces the message's items; without a flow key the
                        // existing items are left as they were.
                        message.setShareMsgItems(flows);
                    }

                    break;
                default:
                    // Other types fail after type, subtype and appExt have already been written to
                    // the message.
                    return 1;
            }

            return 0;
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }

        return 1;
    }
}
