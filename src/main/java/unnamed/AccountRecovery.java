package unnamed;

public class AccountRecovery {
}
