package unnamed;

public class LoginSettings {
}
