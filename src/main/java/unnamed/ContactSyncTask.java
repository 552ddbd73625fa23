/*
 * Background task that reconciles the cached friend contacts with a fresh list of contact ids.
 * Every cached contact of type 1 whose id is absent has its conversation removed and its type set
 * to 0, and all type-1 contacts seen are written back to the contacts table. Afterwards, on the
 * main thread, the contact manager gets onChange(1) only if the cache version moved during the
 * run.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactSyncTask extends AsyncTask {

    /**
     * Ids from the latest server contact list; when null, the task changes nothing yet still
     * reports a change.
     */
    private List<String> contactIds;
    private LoginAccount account;
    private ContactsCache contactsCache;
    private AccountContactManager contactManager;

    public ContactSyncTask(LoginAccount account, List<String> contactIds, ContactsCache contactsCache, AccountContactManager contactManager) {
        this.account = account;
        this.contactIds = contactIds;
        this.contactsCache = contactsCache;
        this.contactManager = contactManager;
    }

    /**
     * Runs on the AsyncTask worker thread through doInBackground. The version is read before the
     * loop so that any cache change made during the loop, as seen through getVersion, can be
     * detected; equal versions yield false.
     */
    protected Boolean syncContacts(Object... params) {
        Boolean isContactsChanged = true;
        if(contactIds != null){
            int version = contactsCache.getVersion();
            IConversationManager conversationManager=account.getConversationManager();
            Context context = IMChannel.of();
            List<ContentValues> updatevalues = new ArrayList<ContentValues>();
            // Contacts of type 1 missing from contactIds lose their conversation and are reset to type 0
            for(Map.Entry<String, Contact> entry : contactsCache.getFriendContacts().entrySet()){
                if(entry != null){
                    Contact contact = entry.getValue();
                    String userId = entry.getKey();
                    if(contact != null && contact.getType() == 1 && userId != null){
                        if(!contactIds.contains(userId)){
                            conversationManager.removeConversation(userId);
                            contactsCache.setContactType(contact, 0);
                        }
                        updatevalues.add(contact.getContentValues());
                    }
                }
            }
            // The array is sized to the list so toArray fills it; an empty list still leads to an
            // insert call with zero rows.
            ContentValues[] contentValues = new ContentValues[updatevalues.size()];
            DataBaseUtils.insert(context, ContactsConstract.com3.This, account.getWXContext().getBindId(), updatevalues.toArray(contentValues));
            if(version == contactsCache.getVersion()){
                isContactsChanged = false;
            }
        }
        return isContactsChanged;
    }

    protected void applyResult(Boolean result){
        if(result != null && result){
            contactManager.onChange(1);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return syncContacts(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Boolean)result);
    }

}
