/*
 * Blocking HTTP client over HttpURLConnection that records a failed exchange in an HttpResult
 * rather than throwing. Each public method picks the method, body, content type, headers and read
 * timeout and hands them to execute. execute percent-encodes the query through encodeQuery, writes
 * any body as UTF-8 and reads the reply through readText. The shared instance from getInstance
 * holds no per-request state, and each call opens its own connection.
 */
package com.selnotro.atwork.api.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's HTTP client over HttpURLConnection. Every call blocks (run it off the main thread) and
 * returns an HttpResult; it never throws. Bodies are UTF-8; post bodies are JSON unless stated.
 */
public class HttpClient2 {

    /**
     * Both timeouts are in milliseconds: 15 s to connect, and reading waits 30 s unless
     * postHttpWithTimeout passes another value.
     */
    public static final int CONNECT_TIMEOUT = 15 * 1000;
    public static final int READ_TIMEOUT = 30 * 1000;

    private static final String CONTENT_JSON = "application/json; charset=utf-8";
    private static final String CONTENT_FORM = "application/x-www-form-urlencoded; charset=utf-8";

    private static final HttpClient2 INSTANCE = new HttpClient2();

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    public HttpResult get(String url) {
        return execute("GET", url, null, null, null, READ_TIMEOUT);
    }

    public HttpResult getHttp(String url) {
        return get(url);
    }

    public HttpResult delete(String url) {
        return execute("DELETE", url, null, null, null, READ_TIMEOUT);
    }

    public HttpResult deleteHttp(String url) {
        return delete(url);
    }

    public HttpResult post(String url, String json) {
        return execute("POST", url, json, CONTENT_JSON, null, READ_TIMEOUT);
    }

    public HttpResult postHttp(String url, String json) {
        return post(url, json);
    }

    public HttpResult postJson(String url, String json) {
        return post(url, json);
    }

    public HttpResult postJson(String url, String json, Map<String, String> headers) {
        return execute("POST", url, json, CONTENT_JSON, headers, READ_TIMEOUT);
    }

    /** timeoutMillis null means the usual read timeout. */
    public HttpResult postHttpWithTimeout(String url, String json, Integer timeoutMillis) {
        // The value goes to setReadTimeout, where 0 means no limit and a negative value throws,
        // which ends as NET_FAIL.
        return execute("POST", url, json, CONTENT_JSON, null, timeoutMillis == null ? READ_TIMEOUT : timeoutMillis);
    }

    /** contentType null means JSON. */
    public HttpResult postHttpWithHeaders(String url, String body, String contentType, Map<String, String> headers) {
        return execute("POST", url, body, contentType == null ? CONTENT_JSON : contentType, headers, READ_TIMEOUT);
    }

    /** Posts the map as an url-encoded form; each value is sent as its String.valueOf. */
    public HttpResult postForm(String url, Map<String, ?> params) {
        return execute("POST", url, formOf(params), CONTENT_FORM, null, READ_TIMEOUT);
    }

    public HttpResult request(String url, Map<String, ?> params) {
        return postForm(url, params);
    }

    /**
     * Builds an url-encoded body in the map's iteration order; for example {a="x y", n=3} gives
     * "a=x+y&n=3", and a null value is sent as the text null.
     */
    static String formOf(Map<String, ?> params) {
        StringBuilder form = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private HttpResult execute(String method, String url, String body, String contentType,
                               Map<String, String> headers, int readTimeout) {
        HttpResult httpResult = HttpResult.create();
        HttpURLConnection connection = null;
        try {
            // Only the query is re-encoded; a malformed or non-http URL throws here and ends as
            // NET_FAIL.
            connection = (HttpURLConnection) new URL(encodeQuery(url)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Accept", "application/json");
            // Caller headers come after Accept, so they can replace it; a caller's Content-Type is
            // overwritten when a body is sent.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Content-Length counts bytes, not characters: a body of "é" is 2 bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and up, so those bodies come from the error
            // stream.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            httpResult.response(code, readText(in), connection.getResponseMessage());
        } catch (SocketTimeoutException e) {
            httpResult.netFail(HttpResult.NET_TIMEOUT, String.valueOf(e.getMessage()));
        } catch (IOException | RuntimeException e) {
            httpResult.netFail(HttpResult.NET_FAIL, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /**
     * The url with what its query can't carry as it is (spaces, quotes, non-ASCII letters, ...)
     * percent-encoded as UTF-8; a value the caller encoded already stays as it is.
     */
    static String encodeQuery(String url) {
        // A URL without a query is returned untouched; the part up to and including the first ? is
        // never changed.
        int start = url.indexOf('?');
        if (start < 0) {
            return url;
        }
        StringBuilder encoded = new StringBuilder(url.substring(0, start + 1));
        for (byte b : url.substring(start + 1).getBytes(StandardCharsets.UTF_8)) {
            // Printable ASCII stays as it is, including %, so existing escapes survive. Spaces,
            // control bytes, the listed characters and every non-ASCII byte (negative as a Java
            // byte) are escaped.
            if (b > ' ' && b < 0x7f && "\"<>\\^`{|}#".indexOf(b) < 0) {
                encoded.append((char) b);
            } else {
                // b & 0xff turns the signed byte into 0..255, so é becomes %C3%A9 and a space
                // becomes %20.
                encoded.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return encoded.toString();
    }

    static String readText(InputStream in) throws IOException {
        // getErrorStream returns null when there is no error body, which becomes an empty text.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end keeps a multi-byte character whole even when it is split
            // across two reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
