/*
 * Abstract JsonParser that reads a JSON envelope with a required integer code and optional data
 * and msg fields into a TCMResult. Subclasses supply parseData to turn the raw data value into T.
 */
package unnamed;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.parser.JsonParser;
import com.alibaba.tcms.utils.PushLog;

import org.json.JSONObject;

public abstract class ResultJsonParser<T> implements JsonParser {

  private static final String TAG = ResultJsonParser.class.getSimpleName();

  @Override
  public Object unPackData(String str) {
    return parseResult(str);
  }

  @Override
  public String packData(Object object) {
    return toJson((TCMResult<T>) object);
  }

  /**
   * Text that is not JSON returns null. Once the text parses, a TCMResult is returned even if code
   * is missing or parseData throws, and the fields set before the failure remain.
   */
  public TCMResult<T> parseResult(String str) {
    TCMResult<T> result = null;
    try {
      JSONObject json = new JSONObject(str);

      result = new TCMResult<T>();

      int code = json.getInt("code");
      result.setCode(code);
      if (json.has("data")) {
        // dataObj is whatever org.json holds for the key: a JSONObject, JSONArray, primitive
        // wrapper or JSONObject.NULL.
        Object dataObj = json.get("data");
        T data = parseData(dataObj);
        result.setData(data);
      }
      if (json.has("msg")) {
        String msg = json.getString("msg");
        result.setMsg(msg);
      }
    } catch (Exception e) {
      PushLog.e(TAG, e);
    }
    return result;
  }

  /**
   * The output is whatever TCMResult.toString produces; a null result throws NullPointerException.
   */
  public String toJson(TCMResult<T> result) {
    return result.toString();
  }

  protected abstract T parseData(Object json);
}
