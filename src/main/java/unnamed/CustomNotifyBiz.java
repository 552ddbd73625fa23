/*
 * Mutable record of one notification request's settings, with strings starting empty and counts at
 * zero.
 */
package unnamed;

class CustomNotifyBiz{
	int code;
	String host= "";
	String method= "";
	String contentType= "";
	String userAgent= "";
	String sessionId= "";
	int retryCount= 0;
	int timeoutMs= 0;
	String token= "";
	String body= "";
}
