package unnamed;

public class NetworkLoader {
}
