/*
 * Parses a JSON reply of per-peer message-receive flags and pushes each flag into the peer cache,
 * the contact object, the contact manager's flag map, the caller's callback and content-provider
 * rows. onData passes the raw text to parseSettings, which walks the "peer" array, skips entries
 * without a non-empty nick, and builds one PeerSettingsModel per nick through createPeerSettings.
 * Row updates are gathered into two parallel collections and written in one batch per provider
 * after the callback runs.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSettingsCallback extends JsonCallback {
   final String packageName = "com.alibaba.mobileim.gingko.model.provider";
   final Uri contentUri = Uri.parse("content://" + packageName);
   final String userPath = "user";
   private LoginAccount account;

   public ContactSettingsCallback(LoginAccount loginAccount, IWxCallback wxCallback) {
      super(wxCallback);
      this.account = loginAccount;
   }

   public void parseSettings(String json) {
      try {
         JSONObject root = new JSONObject(json);
         JSONArray peers = root.getJSONArray("peer");
         if(peers.length() > 0) {
            ContentValues[] valuesArray = new ContentValues[peers.length()];
            // selectionArgsList and valuesArray stay index-aligned: each accepted peer stores its
            // values at the list's current size before adding its args, so skipped peers leave no
            // gaps in between.
            ArrayList selectionArgsList = new ArrayList(peers.length());
            ArrayList settingsList = new ArrayList(peers.length());

            for(int index = 0; index < peers.length(); ++index) {
               JSONObject peer = peers.getJSONObject(index);
               if(peer.has("nick")) {
                  String nick = peer.getString("nick");
                  if(!TextUtils.isEmpty(nick)) {
                     String[] selectionArgs = new String[]{nick};
                     int receiveFlag = 0;
                     if(peer.has("flag")) {
                        // A peer without "flag" is recorded with receive flag 0.
                        receiveFlag = peer.getInt("flag");
                     }

                     PeerSettingsModel settings = this.createPeerSettings(nick, receiveFlag);
                     ContactGroupLoader.getInstance().getPeerCache().put(nick, settings);
                     settingsList.add(settings);
                     Contact contact = (Contact)this.account.getContactManager().getContact(nick);
                     if(contact != null) {
                        contact.setMsgRecFlag(receiveFlag);
                     }

                     ContentValues values = new ContentValues();
                     values.put("receiveFlag", Integer.valueOf(receiveFlag));
                     // For peers [A, entry without nick, B], A's values go to slot 0 and B's to
                     // slot 1, leaving the list size at 2.
                     valuesArray[selectionArgsList.size()] = values;
                     selectionArgsList.add(selectionArgs);
                     this.account.getContactManager().getContactsCache().getMsgRecFlags().put(nick, receiveFlag);
                  }
               }
            }

            // Drops the trailing null slots left by skipped peers; in the example, length 3
            // becomes 2, so rows and args match one to one.
            valuesArray = Arrays.copyOf(valuesArray, selectionArgsList.size());

            // The callback gets the settings before any database write and may get an empty list
            // when every peer was skipped.
            if(this.callback != null) {
               this.callback.onSuccess(settingsList);
            }

            // In this channel mode the user table of the gingko provider is updated as well
            if(IMChannel.acknowledge() == 2) {
               DataBaseUtils.update(IMChannel.of(), Uri.withAppendedPath(this.contentUri, "user"), this.account.getLid(), "userId=?", selectionArgsList, valuesArray);
            }

            // This update runs in every channel mode and matches rows by userId equal to the nick.
            DataBaseUtils.update(IMChannel.of(), ContactsConstract.com3.This, this.account.getLid(), "userId=?", selectionArgsList, valuesArray);
         }
      } catch (JSONException e) {
         // A JSON error stops the loop with only a log entry; cache and contact changes made for
         // earlier peers stay in place and the callback is not called.
         CrashReporter.d("GetSettings", "parseTribeSettings error!!!");
      }

   }

   @Override
   public void onData(String json) {
      this.parseSettings(json);
   }

   /**
    * Builds the model from the prefix and the resolved target key, both derived from the nick,
    * plus the flag.
    */
   private PeerSettingsModel createPeerSettings(String nick, int receiveFlag) {
      String targetKey = AccountInfoTools.getResolvedTargetKey(nick);
      String prefix = AccountUtils.getUserPrefix(nick);
      return new PeerSettingsModel(prefix, targetKey, receiveFlag);
   }
}
