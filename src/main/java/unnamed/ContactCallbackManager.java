/*
 * Abstract: every lookup, sync and blacklist operation is left to a subclass, which keys contacts
 * by user id plus app key. Lookups and isInBlacklist return at once, while sync, profile queries
 * and blacklist changes report through an IWxCallback. Only the two profile-callback getters have
 * a body here, and both return null.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;

import java.util.List;

/**
 * The contact service of one login service: contacts and their profiles, the blacklist, and the
 * app's profile callbacks.
 */
public abstract class ContactCallbackManager {

    public abstract IYWContact getContact(String userId);

    /**
     * Takes appKey before userId, the reverse of getLocalContact; swapping them still compiles, as
     * both are Strings.
     */
    public abstract IYWContact getContactWithAppkey(String appKey, String userId);

    public abstract IYWContact getLocalContact(String userId, String appKey);

    public abstract void syncContacts(List<String> userIds, IWxCallback callback);

    public abstract void updateProfile(String appKey, Profile profile);

    public abstract void queryProfiles(List<String> uids, String forAppKey, IWxCallback callback);

    public abstract void getBlacklist(IWxCallback callback);

    public abstract void addBlacklist(String userId, String appKey, IWxCallback callback);

    public abstract void removeBlacklist(String userId, String appKey, IWxCallback callback);

    /**
     * Answers synchronously, unlike addBlacklist and removeBlacklist.
     */
    public abstract boolean isInBlacklist(String userId, String appKey);

    /**
     * The app's own profile callback. The app sets none, so this is null and the subclasses fall
     * back to the kit's default one.
     */
    public IYWContactProfileCallback getContactProfileCallback() {
        return null;
    }

    /** The app's own cross-app profile callback: none, as above. */
    public IYWCrossContactProfileCallback getCrossProfileCallback() {
        return null;
    }

    public abstract void clearCache();
}
