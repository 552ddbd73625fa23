/*
 * Holds one HTTP reply in final fields that the constructors set once: status code, body bytes,
 * headers, and whether the reply came from a cache. The byte array and the map are stored as
 * passed, without copies.
 */
package unnamed;

import java.util.Map;

public class RawHttpResponse {
  /** The HTTP status code. */
  public final int statusCode;

  /** Raw data from this response. */
  public final byte[] data;

  /** Response headers. */
  public final Map<String, String> headers;

  public final boolean cached;

  public RawHttpResponse(int statusCode, byte[] data, Map<String, String> headers,
      boolean cached) {
    this.statusCode = statusCode;
    this.data = data;
    this.headers = headers;
    this.cached = cached;
  }

  /**
   * Always records status 200 and a response that was not cached.
   */
  public RawHttpResponse(byte[] data, Map<String, String> headers) {
    this(200, data, headers, false);
  }
}
