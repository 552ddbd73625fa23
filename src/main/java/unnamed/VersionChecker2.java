package unnamed;

public class VersionChecker2 {
}
