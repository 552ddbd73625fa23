/*
 * Converts a card message between its JSON text form and the fields of the wrapped
 * ICardPackerMessage, and can also fill that message from a binary CardMsg payload. packData reads
 * the getters into JSON, while unpackData and unpackBytes write through the setters, so all three
 * act on the one message given to the constructor.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.itf.mimsc.CardMsg;
import com.alibaba.mobileim.channel.message.card.ICardPackerMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessageParser implements JsonPacker {
	private ICardPackerMessage message;
	public CardMessageParser(ICardPackerMessage message){
		this.message = message;
	}
	@Override
	public String packData(){
		// Stays empty if any put throws, so a failure reaches the caller as "" rather than as an
		// exception.
		String con = "";
		try{
		JSONObject json = new JSONObject();
		json.put("cardid", message.getCardID());
		json.put("head", message.getCardHeadUrl());
		if(null == message.getCardMessage()){
			json.put("msg", "");
		}else{
			json.put("msg", message.getCardMessage());
		}
		// A missing audio URL also forces audiotime to 0, so the two keys are always written
		// together.
		if(null == message.getCardAudioUrl()){
			json.put("audio", "");
			json.put("audiotime", 0);
		}else{
			json.put("audio", message.getCardAudioUrl());
			json.put("audiotime", message.getCardAudioTime());
		}
		if(null == message.getCardImageUrl()){
			json.put("image","");
		}else{
			json.put("image", message.getCardImageUrl());
		}
		con = json.toString();
		} catch(JSONException e){}
		return con;
	}
	@Override
	public int unpackData(String content){
		int ret = 0;
		try {
			JSONObject json = new JSONObject(content);
			// getInt and getString throw when a key is absent, so every key that packData writes
			// must be present; setters that ran before the failing key keep their new values when
			// -1 is returned.
			message.setCardAudioTime(json.getInt("audiotime"));
			message.setCardId(json.getString("cardid"));
			message.setCardImageUrl(json.getString("image"));
			message.setCardAudioUrl(json.getString("audio"));
			message.setCardHeadUrl(json.getString("head"));
			message.setCardMessage(json.getString("msg"));
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
			ret = -1;
		}
		return ret;
	}

	/**
	 * Decodes through CardMsg and copies its six fields over; it returns 0 whatever
	 * CardMsg.unpackData reports.
	 */
	public int unpackBytes(byte[] conBytes) {

		CardMsg cardMsg = new CardMsg();
		cardMsg.unpackData(conBytes);

		message.setCardId(cardMsg.getCardId());
		message.setCardAudioTime(cardMsg.getAudioTime());
		message.setCardAudioUrl(cardMsg.getAudioUrl());
		message.setCardHeadUrl(cardMsg.getHeadUrl());
		message.setCardImageUrl(cardMsg.getImageUrl());
		message.setCardMessage(cardMsg.getMessage());

		return 0;

	}
}
