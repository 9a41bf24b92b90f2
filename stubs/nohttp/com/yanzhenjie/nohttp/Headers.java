// Stand-in for NoHttp's Headers (com.yanzhenjie.nohttp, not served): the header fields of an HTTP
// response, names matched without regard to case.
package com.yanzhenjie.nohttp;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final Map<String, List<String>> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers() {
    }

    public static Headers from(HttpURLConnection connection) {
        Headers headers = new Headers();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                headers.fields.put(field.getKey(), field.getValue());
            }
        }
        return headers;
    }

    /** The first value of the field, or null. */
    public String getFirstValue(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
