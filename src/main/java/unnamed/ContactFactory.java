package unnamed;

public class ContactFactory {
}
