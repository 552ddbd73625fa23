/*
 * Each field is read with an opt method and the message's current value as the fallback. A missing
 * key, or for the number fields a value that cannot be read as a number, therefore keeps what the
 * message had. Only a body that is not valid JSON fails, and then the message is left untouched,
 * because the parse comes before any setter.
 */
package unnamed;

import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a stored template message body, a JSON object whose keys are the template's fields
 * (tmpid, tmp, title, summary, icon, groupid, groupType, degreeText, degreeType, expiretime,
 * action, usertrackArgs, data, layout), into the message. Absent keys leave a field as it is.
 */
public class TemplateMessageParser {

	private ITemplatePackerMsg message;

	public TemplateMessageParser(ITemplatePackerMsg message) {
		this.message = message;
	}

	/**
	 * Returns 1 when the body was read, 0 for an empty body or a message that is not a
	 * TemplateMessage, and -1 when the body is not a JSON object.
	 */
	public int unpackData(String body) {
		// Returns 0 before any parsing, leaving the message unchanged; a null message also ends
		// here, since instanceof fails for null.
		if (body == null || body.length() == 0 || !(message instanceof TemplateMessage)) {
			return 0;
		}
		TemplateMessage msg = (TemplateMessage) message;
		try {
			JSONObject json = new JSONObject(body);
			msg.setTmpid(json.optString("tmpid", msg.getTmpid()));
			msg.setTmp(json.optString("tmp", msg.getTmp()));
			msg.setTitle(json.optString("title", msg.getTitle()));
			msg.setSummary(json.optString("summary", msg.getSummary()));
			msg.setIcon(json.optString("icon", msg.getIcon()));
			msg.setGroupid(json.optString("groupid", msg.getGroupid()));
			msg.setGroupType(json.optInt("groupType", msg.getGroupType()));
			msg.setDegreeText(json.optString("degreeText", msg.getDegreeText()));
			msg.setDegreeType(json.optInt("degreeType", msg.getDegreeType()));
			// expiretime is read as a long, unlike the two int fields, so values beyond 32 bits
			// are kept whole.
			msg.setExpiretime(json.optLong("expiretime", msg.getExpiretime()));
			msg.setAction(json.optString("action", msg.getAction()));
			msg.setUsertrackArgs(json.optString("usertrackArgs", msg.getUsertrackArgs()));
			msg.setData(json.optString("data", msg.getData()));
			msg.setLayout(json.optString("layout", msg.getLayout()));
			return 1;
		} catch (JSONException e) {
			Logger.w("TemplateMessageParser", e);
			return -1;
		}
	}
}
