/*
 * Wraps another callback and turns an upload reply into a MessageItem or an error code for it.
 * onSuccess reads the JSON string in values[0]. A nonzero securityCode becomes error 206, a
 * biztype of WX_S is parsed as an image reply, and anything else is parsed as a file-transfer
 * reply that also carries the key from setKey. onError rewrites 403 into the same 206 notice, and
 * progress is passed through unchanged.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCallback implements IWxCallback {
  private static final String TAG = MessageCallback.class.getSimpleName();
  private IWxCallback         callback;
  private String              key;

  public void setKey(String key) {
    this.key = key;
  }

  public MessageCallback(IWxCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSuccess(Object[] values) {
    if (values != null && values.length > 0) {
      String jsonStr = (String) values[0];
      CrashReporter.d(TAG, jsonStr);
      try {
        JSONObject jsonObject = new JSONObject(jsonStr);
        if (jsonObject.has("securityCode")) {
          int result = jsonObject.getInt("securityCode");
          // A nonzero code is reported with securityTips when the reply has it, and with the
          // default notice otherwise.
          if (0 != result) {
            String errDesc = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
            if (jsonObject.has("securityTips")) {
              errDesc = jsonObject.getString("securityTips");
            }
            if (callback != null) {
              CrashReporter.d(TAG, "您上传的数据可能由于安全规则被过滤了，请勿再次发送!");
              callback.onError(206, errDesc);
              return;
            }
          }
        }
        // A missing biztype or data field throws here and ends in the catch below as error 255.
        String bizType = jsonObject.getString("biztype");
        MessageItem tempItem = null;
        if ("WX_S".equals(bizType)) {
          JSONObject dataObj = jsonObject.getJSONObject("data");
          tempItem = parseImageItem(dataObj);
        } else {
          JSONObject dataObj = jsonObject.getJSONObject("data");
          tempItem = parseFileItem(dataObj);
        }
        // Both parsers return null when a required field is missing, and that is reported as
        // 255.
        if (tempItem != null) {
          callback.onSuccess(tempItem);
        } else {
          callback.onError(255, "");
        }
      } catch (JSONException e) {
        CrashReporter.w(TAG, e);
        CrashReporter.e("WxException", e.getMessage(), e);
        if (callback != null) {
          callback.onError(255, e.getMessage());
        }
      }
    } else {
      // A null or empty reply is reported as code 0 rather than 255.
      callback.onError(0, "");
    }
  }

  private MessageItem parseImageItem(JSONObject data) {
    MessageItem item = null;
    try {
      int type = data.getInt("type");
      String url = data.getString("url");
      // The thumbnail is optional: when it is absent the preview URL is built from an empty
      // string, and the miss is logged only for type 1.
      String thumnail = "";
      try {
        thumnail = data.getString("thumbnail");
      } catch (JSONException e) {
        if (type == 1) {
          CrashReporter.w(TAG, e);
        }
      }
      url = FileNameUtil.normalizeUrl(url);
      thumnail = FileNameUtil.normalizeUrl(thumnail);
      item = new MessageItem();
      item.setContent(url);
      item.setImagePreviewUrl(thumnail);
    } catch (JSONException e) {
      CrashReporter.w(TAG, e);
      CrashReporter.e("WxException", e.getMessage(), e);
    }

    return item;
  }

  private MessageItem parseFileItem(JSONObject data) {
    MessageItem item = null;

    try {
      // Any of ftsip, ftsport or ssession missing throws before the item is created, so null is
      // returned.
      String ip = data.getString("ftsip");
      int port = data.getInt("ftsport");
      String ssession = data.getString("ssession");
      item = new MessageItem();
      item.I(ip);
      item.acknowledge(port);
      item.acknowledge(ssession);
      // setKey must have been called before the reply arrives, or a null key is stored on the
      // item.
      item.mine(key);
      // filesize is optional; without it setFileSize is simply not called.
      if (data.has("filesize")) {
        int fileLen = data.getInt("filesize");
        item.setFileSize(fileLen);
      }
    } catch (JSONException e) {
      CrashReporter.w(TAG, e);
      CrashReporter.e("WxException", e.getMessage(), e);
    }

    return item;
  }

  @Override
  public void onError(int errorCode, String info) {
    if (errorCode == 403) { // 因为被过滤，因此提示用户不要重复发送same msg
      CrashReporter.d(TAG, "您上传的数据可能由于安全规则被过滤了，请勿再次发送!");
      errorCode = 206;
      info = "您上传的数据可能由于安全规则被过滤了，请勿再次发送!";
    }
    callback.onError(errorCode, info);
  }

  @Override
  public void onProgress(int progress) {
    callback.onProgress(progress);
  }

}
