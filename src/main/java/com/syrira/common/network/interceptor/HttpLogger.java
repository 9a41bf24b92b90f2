/*
 * Formats request and response details into debug log messages under the builder's tag. Request
 * logging copies the body into a scratch buffer. Response logging loads the whole body into the
 * body's own source and reads clones of it, so later callers can still read the body. Gzip bodies
 * are decompressed for display. Bodies with any other encoding, or that look binary, are replaced
 * by a size note. Unicode escapes in text are turned back into characters when they parse.
 */
package com.syrira.common.network.interceptor;

import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.StringUtils2;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

class HttpLogger {
    private static String indent = "  ";
    private static String newLine = "\n";
    private static String bodyLabel = "Body:";
    private static String urlLabel = "URL:";
    private static String methodLabel = "Method:";
    private static String headersLabel = "Headers:";

    /**
     * True only when a Content-Encoding header is present and is neither identity nor gzip; gzip
     * is excluded because formatResponseBody decompresses it itself.
     */
    private static boolean hasEncodedContent(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }
    private static String unescapeUnicode(String text) {
        int i = 0, length = text.length();
        int c,pos=0;
        StringBuilder sb = new StringBuilder(length);
        while (pos < length) {
            c = text.charAt(pos++);
            if (c != '\\') {
                sb.append((char)c);
                continue;
            }
            c = text.charAt(pos++);
            if (c == 'u') {
                i = 0;
                for (int j = 0; j < 4; j++) {
                    c = text.charAt(pos++);
                    // 48, 65 and 97 are the ASCII codes of '0', 'A' and 'a', so each branch turns
                    // the digit into its value 0 to 15 and adds it to the running value shifted
                    // left by four bits.
                    switch (c) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            i = (i << 4) + c - 48;
                            break;

                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            i = (i << 4) + 10 + c - 65;
                            break;

                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            i = (i << 4) + 10 + c - 97;
                            break;

                        default:
                            throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                    }
                }
                sb.append((char)i);
            } else {
                if(c == 't'){
                    c = '\t';
                } else if (c == 'r'){
                    c='\r';
                } else if (c == 'n'){
                    c = '\n';
                } else if (c == 'f') {
                    c = '\f';
                }
                sb.append((char)c);
            }
        }
        return sb.toString();
    }

    private static String headersToString(Headers headers) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < headers.size(); i++) {
            builder.append("\t");
            builder.append(headers.name(i));
            builder.append(":");
            builder.append(headers.value(i));
            builder.append(newLine);
        }
        return builder.toString();
    }

    /**
     * Samples at most the first 64 bytes and decodes up to 16 code points. Any ISO control
     * character that is not whitespace marks the buffer as binary, and so does an EOFException
     * while decoding; an empty buffer counts as plain text.
     */
    private static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            // Copying into a separate prefix buffer leaves the caller's buffer unread.
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Writes the body into a fresh buffer and reads it as text in the charset of its content type,
     * or UTF-8 when none is given; an IOException there is printed, and the message is logged
     * without the body.
     */
    static void logRequest(RequestInterceptor.Builder builder,RequestBody body,String url,Headers headers,String method){
        String message = newLine +
                urlLabel + indent + url + newLine +
                methodLabel + indent + method + newLine +
                headersLabel + newLine + headersToString(headers);
        boolean hasRequestBody = body != null;
        if (hasRequestBody) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                MediaType contentType = body.contentType();
                Charset charset = StandardCharsets.UTF_8;
                if (contentType != null) {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                }
                String jsonBody = buffer.readString(charset);
                if (!StringUtils2.isEmpty(jsonBody)) {
                    // replaceAll takes a regex, and "\\\\" is the pattern for one backslash, so
                    // every backslash in the body is dropped from the logged text.
                    message = message + bodyLabel + newLine +
                            jsonBody.replaceAll("\\\\", "") + newLine;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.dTag(builder.getTag(),message);
    }

    /**
     * tookMs is measured by the caller and isSuccess is the response's isSuccessful value; the
     * body part may throw IOException while buffering.
     */
    static void logResponse(RequestInterceptor.Builder builder,long tookMs,boolean isSuccess,int code,Headers headers,Response response,String method,String url) throws IOException{
        String message = newLine +
                urlLabel + indent + url + newLine +
                "Code:" + indent + code  + indent
                + "ResponseState:" + indent + isSuccess + indent
                + "Times:" + indent + tookMs + "ms" + newLine +
                methodLabel + indent + method + newLine +
                headersLabel + newLine
                + headersToString(headers);
        message += formatResponseBody(response, headers);
        LogUtils.dTag(builder.getTag(),message);
    }

    private static String formatResponseBody(Response response, Headers headers) throws IOException {
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodyMessage = bodyLabel + newLine;
        if (!HttpHeaders.hasBody(response)) {
            bodyMessage += "<-- END HTTP";
        } else if (hasEncodedContent(response.headers())) {
            bodyMessage += "<-- END HTTP (encoded body omitted)";
        } else {
            BufferedSource source = responseBody.source();
            // Loading the whole body into the source's buffer lets the code read copies while the
            // body stays unconsumed for the app.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Long gzippedLength = null;
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                gzippedLength = buffer.size();
                // Decompresses a clone, so the source's buffer keeps the compressed bytes;
                // gzippedLength records the compressed size for the trailer.
                try (GzipSource gzippedResponseBody = new GzipSource(buffer.clone())) {
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = responseBody.contentType();

            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8);
            }

            if (!isPlainText(buffer)) {
                return bodyMessage + "<-- END HTTP (binary "
                        + buffer.size()
                        + "-byte body omitted)";
            }
            // contentLength is -1 when the length is unknown, so only a declared empty body skips
            // the text; the size trailer is appended either way.
            if (contentLength != 0) {
                String text = buffer.clone().readString(charset);
                try {
                    bodyMessage += unescapeUnicode(text);
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    bodyMessage += text;
                }
            }
            if (gzippedLength != null) {
                bodyMessage += "<-- END HTTP (" + buffer.size() + "-byte, "
                        + gzippedLength + "-gzipped-byte body)";
            } else {
                bodyMessage += "<-- END HTTP (" + buffer.size() + "-byte body)";
            }
        }
        return bodyMessage;
    }
}
