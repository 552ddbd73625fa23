package unnamed;

/**
 * Server addresses are chosen once, when the class loads.
 */
public class ServerConfig {
	
	static {
		
		baseUrl = null;
		
		fallbackUrl = null;
		
		// Values 0 and 1 pick a base URL. Any other value leaves baseUrl null. fallbackUrl is
		// always null.
		switch(Defaults.environment) {
		
		case 0:
			baseUrl = "http://203.0.113.10:80/belmetix_ws/";
			break;
		
		case 1:
			baseUrl = "http://app.example/belmetix_ws/";
			break;
		
		default:
			break;
		}
		// The setting belmetix.baseUrl points the app at another server, e.g. one on this machine.
		baseUrl = System.getProperty("belmetix.baseUrl", ServerConfig.baseUrl);
	}
	
	
	
	public static String baseUrl;
	
	public static String fallbackUrl;

}
