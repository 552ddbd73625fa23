package unnamed;

public class JsonCallback {
}
