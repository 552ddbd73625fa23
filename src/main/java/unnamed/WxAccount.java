package unnamed;

import com.alibaba.mobileim.lib.presenter.account.IAccount;

import java.util.Map;

/**
 * The logged-in account as the contact, cloud and message helpers see it: the kit's account
 * (IAccount) plus the sync marks they keep on it. LoginAccount is the one implementation.
 */
public interface WxAccount extends IAccount {

    /** Brings the account's message sync mode up to date before a cloud sync reads it. */
    void checkMode();

    /** The timestamp of the contact groups last synced. */
    int getConnectStatus();

    /** The timestamp the next contact sync starts from. */
    int getUnionSeed();

    /** Per-contact message receive flags, by contact id. */
    Map<String, String> getRecFlagsMap();
}
