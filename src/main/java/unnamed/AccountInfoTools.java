package unnamed;

public class AccountInfoTools {
}
