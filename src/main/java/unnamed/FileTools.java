package unnamed;

public class FileTools {
}
