package unnamed;

public class SessionManager {
}
