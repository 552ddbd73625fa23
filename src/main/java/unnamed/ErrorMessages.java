package unnamed;

/**
 * The login error texts (getMessage(errCode)), kept under this name for the callers that use it.
 */
public class ErrorMessages extends LoginErrorMessages {
}
