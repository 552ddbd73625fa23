/*
 * Delegates to AccountInfoTools.recoverAccount, which refills an empty session id from the account
 * name.
 */
package unnamed;

/**
 * After a login attempt ends, puts the account's id back if the channel lost it, so the next
 * attempt logs the same account in (AccountInfoTools.recoverAccount).
 */
public class AccountRecovery {

    public static void recover(LoginAccount account) {
        AccountInfoTools.recoverAccount(account);
    }
}
