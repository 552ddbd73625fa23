package unnamed;

public class ErrorReporter {
}
