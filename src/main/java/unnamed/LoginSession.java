package unnamed;

/**
 * The app's name for the kit's entry: init(Application, appKey) once at start-up, then
 * getIMKit() for the current account's kit or getIMKit(userId, appKey) for a given user's.
 */
public class LoginSession extends IMSdkFacade {
}
