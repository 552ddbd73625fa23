/*
 * Performs one synchronous HTTP GET or multipart POST with HttpURLConnection and returns an
 * HttpResult. execute is the entry point: it calls prepare, then dispatches on method to get or
 * postMultipart. Both of those open the connection through openConnection, add caller headers,
 * hand the connection to readResponse and disconnect in a finally block. Exceptions are logged,
 * may be retried through shouldRetry, and are turned into an error result by handleError before
 * onResponse receives the result. Subclasses change behaviour by overriding the prepare,
 * shouldRetry, handleError and onResponse hooks.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.tcms.request.HttpMethod;
import com.alibaba.tcms.utils.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class BlockingHttpRequest {
  private static final String TAG = BlockingHttpRequest.class.getSimpleName();

  /**
   * These timeouts are static, so changing them affects every instance. Both are in milliseconds
   * (30 s) and are passed by execute to setConnectTimeout and setReadTimeout.
   */
  protected static int connectTimeout = 30000;
  protected static int readTimeout = 30000;

  /**
   * Counts retries for this instance across recursive execute calls. It is never reset, so a
   * reused instance has fewer retries left.
   */
  protected int retryCount = 0;

  protected String url;
  protected Map<String, String> params;
  protected Map<String, String> headers;
  protected Map<String, FilePart> files;
  protected HttpMethod method;

  static {
    // Runs once, when the class loads. http.keepAlive is a system property, so disabling it
    // affects every HttpURLConnection in the process.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
      PushLog.i(TAG, "HTTP connection reuse which was buggy pre-froyo,disabled.");
      System.setProperty("http.keepAlive", "false");
    }
  }

  public BlockingHttpRequest(String url, Map<String, String> params, Map<String, String> headers,
      Map<String, FilePart> files, HttpMethod method) {
    this.url = url;
    this.headers = headers;
    this.params = params;
    this.files = files;
    this.method = method;
  }

  public BlockingHttpRequest(String url, Map<String, String> params, Map<String, FilePart> files,
      HttpMethod method) {
    this(url, params, null, files, method);
  }

  /**
   * Passes an empty file map so postMultipart can iterate files without a null check. Headers are
   * null, which addHeaders skips.
   */
  public BlockingHttpRequest(String url, Map<String, String> params, HttpMethod method) {
    this(url, params, null, new HashMap<String, FilePart>(), method);
  }

  /**
   * The Content-Type is set on every request, including GET requests, which have no body.
   */
  private HttpURLConnection openConnection(URL url, String method, String contentType)
      throws IOException {
    HttpURLConnection conn = null;
    if ("https".equals(url.getProtocol())) {
      SSLSocketFactory factory = null;
      try {
        SSLContext context = SSLContext.getInstance("TLS");
        // null trust managers: the platform's default certificate checks apply
        context.init(new KeyManager[0], null, new SecureRandom());

        factory = context.getSocketFactory();
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }
      HttpsURLConnection connHttps = (HttpsURLConnection) url.openConnection();
      conn = (HttpURLConnection) connHttps;
      connHttps.setSSLSocketFactory(factory);
    } else {
      conn = (HttpURLConnection) url.openConnection();
    }

    conn.setRequestMethod(method);
    conn.setDoInput(true);
    // Only POST enables output; postMultipart needs this before it calls getOutputStream, which
    // would otherwise throw.
    if (HttpMethod.POST.name().equalsIgnoreCase(method)) {
      conn.setDoOutput(true);
    }

    conn.setRequestProperty("Accept", "text/xml,text/javascript,text/html,application/json");
    conn.setRequestProperty("User-Agent", "wangxin_default");
    conn.setRequestProperty("Content-Type", contentType);
    // Asking for gzip is why readResponse checks Content-Encoding and wraps the stream in
    // GZIPInputStream.
    conn.setRequestProperty("Accept-Encoding", "gzip");

    return conn;
  }

  /**
   * addRequestProperty appends, so a caller header with the same name as one set in openConnection
   * adds a second value instead of replacing the first.
   */
  private void addHeaders(Map<String, String> headers, HttpURLConnection conn) {
    if (headers != null) {
      Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> entry = iterator.next();
        conn.addRequestProperty(entry.getKey(), entry.getValue());
      }
    }
  }

  public static class TrustAllCertsManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return null;
    }
  }

  public HttpResult postMultipart(String url, Map<String, String> params,
      Map<String, String> headers, Map<String, FilePart> files, String charset, int connectTimeout,
      int readTimeout) throws IOException {

    // The boundary is the millisecond clock written as a decimal string.
    String boundary = System.currentTimeMillis() + "";
    HttpURLConnection conn = null;
    OutputStream output = null;
    try {
      String contentType = "multipart/form-data;charset=" + charset + ";boundary=" + boundary;
      conn = openConnection(new URL(url), HttpMethod.POST.name(), contentType);
      addHeaders(headers, conn);
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);

      output = conn.getOutputStream();
      // Every part, fields first and then files, starts with this delimiter; the closing delimiter
      // at the end adds a trailing "--".
      byte[] boundaryBytes = ("\r\n--" + boundary + "\r\n").getBytes(charset);

      Iterator<Map.Entry<String, String>> paramIter = params.entrySet().iterator();
      while (paramIter.hasNext()) {
        Map.Entry<String, String> entry = paramIter.next();
        byte[] part = fieldPartHeader(entry.getKey(), entry.getValue(), charset);
        output.write(boundaryBytes);
        output.write(part);
      }

      Iterator<Map.Entry<String, FilePart>> fileIter = files.entrySet().iterator();
      while (fileIter.hasNext()) {
        Map.Entry<String, FilePart> entry = fileIter.next();// fileKey,filePart
        FilePart filePart = entry.getValue();
        byte[] part =
            filePartHeader(entry.getKey(), filePart.getFileName(), filePart.getMimeType(), charset);

        output.write(boundaryBytes);
        output.write(part);
        // In-memory bytes take precedence over the file. The file is streamed in 1 KB chunks, so
        // it is never loaded whole.
        byte[] bytes = filePart.getBytes();
        if (bytes != null) {
          output.write(bytes);
        } else {
          File file = filePart.getFile();
          if (file != null && file.exists()) {
            InputStream input = null;
            try {
              input = new FileInputStream(file);
              byte[] buffer = new byte[1024];
              int len;
              while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
              }
            } finally {
              if (input != null) {
                input.close();
              }
            }
          } else {
            continue;
          }
        }
      }

      output.write(("\r\n--" + boundary + "--\r\n").getBytes(charset));

      // The response is read here, before the finally block closes the output and disconnects.
      return readResponse(conn);
    } finally {
      if (output != null) {
        output.close();
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Builds, for example, Content-Disposition:form-data;name="img";filename="a.png", then
   * Content-Type with the MIME type and a blank line; the file content follows directly after.
   */
  private static byte[] filePartHeader(String key, String filename, String mimeType,
      String charset) throws IOException {
    StringBuilder builder = new StringBuilder();
    builder.append("Content-Disposition:form-data;name=\"");
    builder.append(key).append("\";filename=\"");
    builder.append(filename).append("\"");
    builder.append("\r\n");
    builder.append("Content-Type:").append(mimeType);
    builder.append("\r\n\r\n");
    return builder.toString().getBytes(charset);
  }

  /**
   * Header and value come back as one byte array. The value is written raw in the given charset,
   * with no escaping.
   */
  private static byte[] fieldPartHeader(String key, String value, String charset)
      throws IOException {
    StringBuilder builder = new StringBuilder();
    builder.append("Content-Disposition:form-data;name=\"");
    builder.append(key).append("\"");
    builder.append("\r\n");
    builder.append("Content-Type:text/plain");
    builder.append("\r\n\r\n");
    builder.append(value);
    return builder.toString().getBytes(charset);
  }

  /**
   * The response charset comes from the response's Content-Type, not from the request charset.
   * Content-Length is parsed only for the log line; a non-numeric value throws
   * NumberFormatException, which execute handles like any other failure.
   */
  protected HttpResult readResponse(HttpURLConnection conn) throws IOException {
    String charset = parseCharset(conn.getContentType());
    String contentEncoding = conn.getHeaderField("Content-Encoding");
    boolean gzip =
        contentEncoding != null && contentEncoding.toLowerCase().toLowerCase().contains("gzip");

    HttpResult result = new HttpResult();
    result.setStatusCode(conn.getResponseCode());
    result.setMessage(conn.getResponseMessage());
    result.setHeaders(conn.getHeaderFields());

    String contentLength = conn.getHeaderField("Content-Length");
    int fileLen = 0;
    if (!TextUtils.isEmpty(contentLength)) {
      fileLen = Integer.parseInt(contentLength);
    }

    PushLog.i(TAG, "download file length:" + fileLen);

    // A non-null error stream means the server sent an error body. An error status with no body
    // leaves this null, and getInputStream then throws an IOException for codes of 400 and above.
    InputStream errorStream = conn.getErrorStream();
    if (errorStream == null) {
      InputStream inputStream = conn.getInputStream();
      if (gzip) {
        inputStream = new GZIPInputStream(inputStream);
      }
      result.setCharset(charset);
      result.setBody(readBytes(inputStream));
    } else {
      if (gzip) {
        errorStream = new GZIPInputStream(errorStream);
      }
      byte[] bytes = readBytes(errorStream);
      String err = new String(bytes, charset);
      ErrorInfo errorInfo = new ErrorInfo();
      // An empty error body still sets an error, but with a null code and message and no body on
      // the result.
      if (!TextUtils.isEmpty(err)) {
        errorInfo.setErrorCode(result.getStatusCode());
        errorInfo.setMsg(err);
        result.setCharset(charset);
        result.setBody(bytes);
      }
      result.setError(new RequestError(null, errorInfo));
    }

    return result;
  }

  /**
   * Example: "text/html; charset=GBK" splits into "text/html" and "charset=GBK", giving GBK. The
   * loop stops at the first parameter that starts with charset, even if its value is empty, and
   * otherwise keeps UTF-8.
   */
  private String parseCharset(String contentType) {
    String charset = "UTF-8";
    if (!TextUtils.isEmpty(contentType)) {
      String[] params = contentType.split(";");
      for (String param : params) {
        param = param.trim();
        if (param.startsWith("charset")) {
          String[] pair = param.split("=", 2);
          if (pair.length == 2 && !TextUtils.isEmpty(pair[1])) {
            charset = pair[1].trim();
          }
          break;
        }
      }
    }
    return charset;
  }

  /**
   * Closes the stream even after a read error. Used for both normal and error bodies.
   */
  private byte[] readBytes(InputStream inputStream) throws IOException {
    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int len = -1;
      while ((len = inputStream.read(buffer)) != -1) {
        output.write(buffer, 0, len);
      }
      return output.toByteArray();
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }
  }

  /**
   * Params go into the URL query; the charset is used only to encode them and in the Content-Type
   * header.
   */
  public HttpResult get(String url, Map<String, String> params, Map<String, String> headers,
      String charset, int connectTimeout, int readTimeout) throws IOException {
    String contentType = "application/x-www-form-urlencoded;charset=" + charset;
    String query = encodeParams(params, charset);
    URL getUrl = buildGetUrl(url, query);
    HttpURLConnection conn = null;
    try {
      conn = openConnection(getUrl, HttpMethod.GET.name(), contentType);
      addHeaders(headers, conn);
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);
      return readResponse(conn);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Returns null for no params, and an empty string if every entry has an empty name or value;
   * buildGetUrl treats both as no query. Names are appended as they are and only values are
   * URL-encoded, so {q: "a b"} gives q=a+b.
   */
  public String encodeParams(Map<String, String> params, String charset)
      throws UnsupportedEncodingException {
    if (params == null || params.isEmpty()) {
      return null;
    }
    if (TextUtils.isEmpty(charset)) {
      charset = "UTF-8";
    }
    StringBuilder sb = new StringBuilder();
    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
    boolean hasParam = false;
    while (iterator.hasNext()) {
      Map.Entry<String, String> entry = iterator.next();
      String name = entry.getKey();
      String value = entry.getValue();
      if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
        continue;
      }
      if (hasParam) {
        sb.append("&");
      } else {
        hasParam = true;
      }
      sb.append(name).append("=").append(URLEncoder.encode(value, charset));
    }
    return sb.toString();
  }

  private URL buildGetUrl(String url, String query) throws IOException {
    URL getUrl = new URL(url);
    if (!TextUtils.isEmpty(query)) {
      String getUrlStr;
      if (TextUtils.isEmpty(getUrl.getQuery())) {
        if (url.endsWith("?")) {
          getUrlStr = url + query;
        } else {
          getUrlStr = url + "?" + query;
        }
      } else {
        if (url.endsWith("&")) {
          getUrlStr = url + query;
        } else {
          getUrlStr = url + "&" + query;
        }
      }

      PushLog.i(TAG, "get Url:" + getUrlStr);
      getUrl = new URL(getUrlStr);
    }
    return getUrl;
  }

  /**
   * The retry test runs with retryCount 0 and 1, so there are at most two retries and three
   * attempts in all, and only when shouldRetry returns true. A retry returns the nested call's
   * result directly, so onResponse runs once, in the innermost call. An unknown method returns
   * null without calling onResponse.
   */
  public HttpResult execute() {
    HttpResult result = null;
    try {
      // prepare runs again on every retry.
      prepare();
      switch (method) {
        case POST:
          result = postMultipart(url, params, headers, files, "UTF-8", connectTimeout, readTimeout);
          break;
        case GET:
          result = get(url, params, headers, "UTF-8", connectTimeout, readTimeout);
          break;
        default:
          return null;
      }
      PushLog.i(TAG, "url:" + url + "-------response:" + result);
      if (result == null) {
        throw new IOException("response is null");
      }
    } catch (Exception e) {
      PushLog.e(TAG, e);
      if (shouldRetry(e) && retryCount++ < 2) {
        PushLog.i(TAG, "url:" + url + "-------retry: " + retryCount);
        return execute();
      }
      result = handleError(result, e);
    }
    onResponse(result);
    return result;
  }

  /**
   * Hook that receives the final result after success or after handleError. The default does
   * nothing.
   */
  protected void onResponse(HttpResult response) {

  }

  /**
   * A null response means the failure came before any HttpResult existed. Otherwise the exception
   * is attached as a RequestError with no ErrorInfo.
   */
  protected HttpResult handleError(HttpResult response, Exception error) {
    if (response == null) {
      response = HttpResult.fromException(error, null);
    } else {
      response.setError(new RequestError(error, null));
    }
    return response;
  }

  /**
   * By default no error is retried; a subclass returns true for the errors it wants execute to try
   * again.
   */
  protected boolean shouldRetry(Exception error) {
    return false;
  }

  /**
   * Hook run before every attempt; the default only returns this.
   */
  protected BlockingHttpRequest prepare() {
    return this;
  }

}
