package unnamed;

public class ContactManager {
}
