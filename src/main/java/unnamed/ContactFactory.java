/*
 * The private constructor stops instances; createContact builds a new YWAppContactImpl on every
 * call, with no caching.
 */
package unnamed;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;

/**
 * Builds the kit's contact objects.
 */
public class ContactFactory {

    private ContactFactory() {
    }

    public static IYWContact createContact(String userId, String appKey) {
        return new YWAppContactImpl(userId, appKey);
    }
}
