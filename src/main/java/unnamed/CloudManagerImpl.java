package unnamed;

public class CloudManagerImpl {
}
