package unnamed;

public class LoginSession {
}
