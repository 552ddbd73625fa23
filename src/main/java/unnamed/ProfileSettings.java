/*
 * Keeps a profile account's settings: three flags stored through setters and read back through the
 * interface getters, plus a JSON object from setJson that the keyed getters read. If no JSON is
 * set, or a key is missing or cannot be converted, those getters log the exception and return 0,
 * 0L or null.
 */
package unnamed;

import com.alibaba.mobileim.channel.account.IProfileAccountSetting;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileSettings implements IProfileAccountSetting{
	private int friendVerifyFlag;
	private int logisticsAlarmFlag;
	private int hotBuyAlarmFlag;
	private JSONObject json;
	
	protected ProfileSettings(){
		
	}
	/**
	 * Until this is called, every keyed getter returns its default.
	 */
	protected void setJson(JSONObject jsonObj){
		this.json=jsonObj;
	}
	
	
	public void setFriendVerifyFlag(int friendVerifyFlag) {
		this.friendVerifyFlag = friendVerifyFlag;
	}
	public void setLogisticsAlarmFlag(int logisticsAlarmFlag) {
		this.logisticsAlarmFlag = logisticsAlarmFlag;
	}
	public void setHotBuyAlarmFlag(int hotBuyAlarmFlag) {
		this.hotBuyAlarmFlag = hotBuyAlarmFlag;
	}
	@Override
	public int getFriendVerifyFlag() {
		return friendVerifyFlag;
	}

	@Override
	public int getLogisticsAlarmFlag() {
		return logisticsAlarmFlag;
	}
	@Override
	public int getIntValue(String key) {
		// Example: with {"a":"5"}, getIntValue("a") returns 5 because org.json converts numeric
		// strings.
		if(json!=null){
			try {
				return json.getInt(key);
			} catch (JSONException e) {
				Logger.e("WxException", e.getMessage(),e);
			}
		}
		return 0;
	}
	@Override
	public String getStringValue(String key) {
		if(json!=null){
			try {
				return json.getString(key);
			} catch (JSONException e) {
				Logger.e("WxException", e.getMessage(),e);
			}
		}
		return null;
	}
	@Override
	public long getLongValue(String key) {
		if(json!=null){
			try {
				return json.getLong(key);
			} catch (JSONException e) {
				Logger.e("WxException", e.getMessage(),e);
			}
		}
		return 0L;
	}
	@Override
	public int getHotBuyAlarmFlag() {
		return hotBuyAlarmFlag;
	}
}
