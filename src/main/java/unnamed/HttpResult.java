/*
 * Mutable result of one blocking HTTP request, filled in through setters. It holds either the
 * response parts (status, message, headers, charset, raw body) or a RequestError. Only the status
 * has a getter, and toString decodes the body for display.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an BlockingHttpRequest: status, message, headers and body as read, or the error that
 * stopped the request.
 */
public class HttpResult {
    private int statusCode;
    private String message;
    private Map<String, List<String>> headers;
    private String charset;
    private byte[] body;
    private RequestError error;

    /**
     * A result for a request that got no response.
     */
    public static HttpResult fromException(Exception exception, ErrorInfo errorInfo) {
        // A result built this way keeps status 0 and a null body.
        HttpResult result = new HttpResult();
        result.setError(new RequestError(exception, errorInfo));
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setError(RequestError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // The body is decoded with the stored charset, or UTF-8 when none is stored. An unknown
        // charset name falls back to the platform default.
        String text = null;
        if (body != null) {
            try {
                text = new String(body, charset == null ? "UTF-8" : charset);
            } catch (UnsupportedEncodingException e) {
                text = new String(body);
            }
        }
        // Headers and charset are not included in the text.
        return "HttpResult [statusCode=" + statusCode + ", message=" + message + ", body=" + text
                + ", error=" + error + "]";
    }
}
