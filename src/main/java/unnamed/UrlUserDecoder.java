/*
 * Pulls the to_user query parameter out of URLs that start with one of a fixed set of dialog-page
 * addresses and turns it from Base64 into GBK text.
 */
package unnamed;

import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class UrlUserDecoder
{
    /**
     * Matched with startsWith, so any query string after these paths is accepted.
     */
    private static final String[] URL_PREFIXES = new String[] {"http://im.waptest.taobao.com/ww/ad_ww_dialog.htm",
            "http://im.m.taobao.com/ww/ad_ww_dialog.htm", "http://im.wapa.taobao.com/ww/ad_ww_dialog.htm", "http://im.waptest.taobao.com/ww/ad_ww_dialog.htm", };

    public String decodeToUser(String url)
    {
        // Stays empty when no prefix matches, the parameter is missing or decoding fails; a null
        // url throws.
        String toUser = "";
        if (url.startsWith(URL_PREFIXES[0]) || url.startsWith(URL_PREFIXES[1]) || url.startsWith(URL_PREFIXES[2]) || url.startsWith(URL_PREFIXES[3]))
        {
            Uri imUri = Uri.parse(url);
            String encodeTo_user_id = imUri.getQueryParameter("to_user");
            if (encodeTo_user_id != null)
            {
                try
                {
                    // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException,
                    // caught below.
                    byte[] byte_to_user_id = Base64.decode(encodeTo_user_id, 0);
                    toUser = new String(byte_to_user_id, "GBK");
                } catch (UnsupportedEncodingException e)
                {
                    Logger.w("TmallWwChatOverrideHandler", e);
                } catch (IllegalArgumentException e)
                {
                    Logger.w("TmallWwChatOverrideHandler", e);
                }
            }
        }
        return toUser;
    }
}
