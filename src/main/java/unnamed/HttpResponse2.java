package unnamed;

import java.util.Map;

public class HttpResponse2 {
  /** The HTTP status code. */
  public final int statusCode;

  /** Raw data from this response. */
  public final byte[] data;

  /** Response headers. */
  public final Map<String, String> headers;

  public final boolean cached;

  public HttpResponse2(int statusCode, byte[] data, Map<String, String> headers,
      boolean cached) {
    this.statusCode = statusCode;
    this.data = data;
    this.headers = headers;
    this.cached = cached;
  }

  /**
   * Always records status 200 and a response that was not cached.
   */
  public HttpResponse2(byte[] data, Map<String, String> headers) {
    this(200, data, headers, false);
  }
}
