/*
 * Extracts a Base64 payload from a chat page URL. The URL must start with urlPrefix and contain
 * dialogMarker. The payload is the text between the marker and the next "-", decoded as UTF-8. Any
 * mismatch or undecodable payload yields "" rather than null.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class WwChatOverrideHandler  {

	private String dialogMarker = "#!dialog-";
	private static String urlPrefix = "http://h5.m.taobao.com/ww/index.htm";

	
	public String extractDialogParam(String url){
		
		if( !url.startsWith(urlPrefix) ) return "";
		int attPos = url.indexOf(dialogMarker);
		
		if( attPos == -1 ) return "";
		int dataPosStart = attPos+dialogMarker.length();
		// For "...#!dialog-PAYLOAD-more", the substring is PAYLOAD; without a closing "-" the
		// result is "".
		int dataPosEnd =url.indexOf("-", dataPosStart);
		if( dataPosEnd == -1 ) return "";
		String base64Att = url.substring(dataPosStart, dataPosEnd);
		try {
			return new String(Base64.decode(base64Att, Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			ImLog.w("TbWwChatOverrideHandler", e);
			return "";
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
