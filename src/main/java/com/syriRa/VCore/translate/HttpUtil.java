/*
 * Builds a GET URL by appending each map entry to the host as a query parameter, opens an
 * HttpURLConnection with ten-second connect and read timeouts, and reads the whole body into
 * memory as UTF-8 text. A status other than 200 and a thrown exception both give null, and the
 * connection is disconnected on every path.
 */
package com.syriRa.VCore.translate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GET for the translator.
 */
class HttpUtil {

    /**
     * Private, so the class is used only through its static method.
     */
    private HttpUtil() {
    }

    /**
     * Sends the params URL-encoded in the query string and returns the response body as UTF-8
     * text, or null when the request fails.
     */
    static String get(String host, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(host);
            // A host that already has a query string gets '&' before the first param: host "a?x=1"
            // with {q: "hi"} gives "a?x=1&q=hi".
            char sep = host.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Only values are encoded; keys are appended as given, and a null value becomes an
                // empty one, giving "key=".
                url.append(sep).append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // n bytes filled.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
