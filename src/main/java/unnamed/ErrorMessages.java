package unnamed;

public class ErrorMessages {
}
