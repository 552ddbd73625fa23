/*
 * Holds no contact data itself: every call resolves the login service, account and managers again,
 * so one instance keeps working across logouts and later logins. The only per-instance state is
 * the optional login service and the avatar-tap callback; the two flags are static and shared by
 * every instance. Calls that return values give empty collections or null before login, while
 * callback calls report error 0.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The contact service the app sees. Contact lists and sync go to the logged-in account's contact
 * manager; the blacklist and profiles go to the login service's contact service. Built without a
 * login service, it uses the current kit's. Before login, reads answer empty and requests fail
 * with code 0.
 */
public class ContactManager implements IContactManager {
    /**
     * Both flags stay false until init() runs; they are static, so all instances and callers share
     * them, and nothing here sets them back.
     */
    private static boolean blacklistEnabled;
    private static boolean syncContacts;
    /**
     * Final, so fixed at construction; null means service() asks the current kit on each call.
     */
    private final WxLoginService loginService;
    /**
     * Per instance: a callback set on one ContactManager is not seen by getProfileIntent of
     * another.
     */
    private IYWContactHeadClickCallback headClickCallback;

    public ContactManager() {
        this(null);
    }

    public ContactManager(WxLoginService loginService) {
        this.loginService = loginService;
    }

    /** Called once at start-up: the app offers the blacklist and keeps its contacts in sync. */
    public static void init() {
        blacklistEnabled = true;
        syncContacts = true;
    }

    public static boolean isBlacklistEnabled() {
        return blacklistEnabled;
    }

    public static boolean shouldSyncContacts() {
        return syncContacts;
    }

    private WxLoginService service() {
        if (loginService != null) {
            return loginService;
        }
        // Looked up on every call and not cached, so switching kits takes effect on the next call;
        // instanceof is false for null, so no kit also gives null.
        Object kit = IMSdkFacade.getIMKit();
        return kit instanceof YWIMKit ? ((YWIMKit) kit).getIMCore() : null;
    }

    private IContactManager accountContacts() {
        WxLoginService service = service();
        // Before login getWxAccount gives null, which sends every account-routed call down its
        // fallback.
        LoginAccount account = service != null ? service.getWxAccount() : null;
        // An account without a contact manager yet is treated the same as no login.
        return account != null ? account.getContactManager() : null;
    }

    private ContactCallbackManager contactService() {
        WxLoginService service = service();
        return service != null ? service.getContactCallbackManager() : null;
    }

    private static void notLoggedIn(IWxCallback callback) {
        if (callback != null) {
            // A null callback makes the failure silent: nothing is reported and no request is
            // made.
            callback.onError(0, "not logged in");
        }
    }

    // ---- the app's calls

    /** Whether the user is in the blacklist. */
    public boolean This(String userId, String appKey) {
        ContactCallbackManager contacts = contactService();
        // Before login this answers false, as if the user were not blacklisted.
        return contacts != null && contacts.isInBlacklist(userId, appKey);
    }

    /** Adds the user to the blacklist. */
    public void This(String userId, String appKey, IWxCallback callback) {
        // The overloads differ by arity: This(u, k) only asks, while this three-argument This(u,
        // k, cb) adds to the blacklist.
        ContactCallbackManager contacts = contactService();
        if (contacts != null) {
            contacts.addBlacklist(userId, appKey, callback);
        } else {
            notLoggedIn(callback);
        }
    }

    /** Removes the user from the blacklist. */
    public void thing(String userId, String appKey, IWxCallback callback) {
        ContactCallbackManager contacts = contactService();
        if (contacts != null) {
            contacts.removeBlacklist(userId, appKey, callback);
        } else {
            notLoggedIn(callback);
        }
    }

    /** Fetches these users' profiles again (after one of them changed). */
    public void This(List<String> userIds, String appKey, IWxCallback callback) {
        ContactCallbackManager contacts = contactService();
        if (contacts != null) {
            // appKey is passed on as queryProfiles' forAppKey.
            contacts.queryProfiles(userIds, appKey, callback);
        } else {
            notLoggedIn(callback);
        }
    }

    /** Sets the screen a tap on a contact's avatar opens. */
    public void This(IYWContactHeadClickCallback callback) {
        // Replaces any earlier callback; null clears it, after which getProfileIntent returns
        // null.
        this.headClickCallback = callback;
    }

    /** The screen for a tap on this user's avatar, or null when the app set none. */
    public Intent getProfileIntent(String userId, String appKey) {
        return headClickCallback != null ? headClickCallback.onShowProfileActivity(userId, appKey) : null;
    }

    public IYWContact getLocalContact(String userId, String appKey) {
        ContactCallbackManager contacts = contactService();
        // Null before login, so callers can't tell that apart from an unknown contact.
        return contacts != null ? contacts.getLocalContact(userId, appKey) : null;
    }

    // ---- IContactManager: the account's contacts

    @Override
    public void onChange(int type) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            // Before login the change notice is dropped, not queued for later.
            contacts.onChange(type);
        }
    }

    @Override
    public List<IGroup> getGroupContacts() {
        IContactManager contacts = accountContacts();
        // Collections.emptyList is immutable, so callers that add to the result before login get
        // UnsupportedOperationException.
        return contacts != null ? contacts.getGroupContacts() : Collections.<IGroup>emptyList();
    }

    @Override
    public void syncContacts(int synctype, IWxCallback callback) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            // synctype is passed through unchanged.
            contacts.syncContacts(synctype, callback);
        } else {
            notLoggedIn(callback);
        }
    }

    @Override
    public List<Contact> getContacts(int som) {
        IContactManager contacts = accountContacts();
        // som is passed through unchanged; this class gives it no meaning.
        return contacts != null ? contacts.getContacts(som) : Collections.<Contact>emptyList();
    }

    @Override
    public List<IIMContact> getContacts(String[] uids) {
        IContactManager contacts = accountContacts();
        return contacts != null ? contacts.getContacts(uids) : Collections.<IIMContact>emptyList();
    }

    @Override
    public void syncContactsOnlineStatus(List<String> list, IWxCallback callback) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            contacts.syncContactsOnlineStatus(list, callback);
        } else {
            notLoggedIn(callback);
        }
    }

    @Override
    public void syncContactsInfo(List<String> uids, IWxCallback callback) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            contacts.syncContactsInfo(uids, callback);
        } else {
            notLoggedIn(callback);
        }
    }

    @Override
    public IContact getContact(String userId, IWxCallback callback) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            return contacts.getContact(userId, callback);
        }
        // Before login the callback hears the error and the return is null, so callers must handle
        // both.
        notLoggedIn(callback);
        return null;
    }

    @Override
    public IIMContact getContact(String userId) {
        IContactManager contacts = accountContacts();
        return contacts != null ? contacts.getContact(userId) : null;
    }

    @Override
    public ContactsCache getContactsCache() {
        IContactManager contacts = accountContacts();
        // Unlike the list getters, this gives null, not an empty value, before login.
        return contacts != null ? contacts.getContactsCache() : null;
    }

    @Override
    public void registerContactsListener(IContactListListener listener) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            // Before login the listener is dropped, not kept; it reaches only the manager of the
            // account current now, so a manager reached through a later login has not been given
            // it.
            contacts.registerContactsListener(listener);
        }
    }

    @Override
    public void unRegisterContactsListener(IContactListListener listener) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            // Goes to the current account's manager, so a listener registered under an earlier
            // account is not removed from that account's manager.
            contacts.unRegisterContactsListener(listener);
        }
    }

    @Override
    public Map<String, Long> getOnlineCache() {
        IContactManager contacts = accountContacts();
        // Also an immutable empty map before login.
        return contacts != null ? contacts.getOnlineCache() : Collections.<String, Long>emptyMap();
    }

    @Override
    public void syncBlackContacts(int maxEntries, IWxCallback callback, boolean isNeedConfig) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            contacts.syncBlackContacts(maxEntries, callback, isNeedConfig);
        } else {
            notLoggedIn(callback);
        }
    }

    @Override
    public void blockContact(String uid, IWxCallback callback) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            contacts.blockContact(uid, callback);
        } else {
            notLoggedIn(callback);
        }
    }

    @Override
    public void unBlockContact(IContact contact, IWxCallback callback) {
        IContactManager contacts = accountContacts();
        if (contacts != null) {
            contacts.unBlockContact(contact, callback);
        } else {
            notLoggedIn(callback);
        }
    }
}
