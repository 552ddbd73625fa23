package unnamed;

public class AppResources {
}
