package unnamed;

public class ContactCallbackManager {
}
