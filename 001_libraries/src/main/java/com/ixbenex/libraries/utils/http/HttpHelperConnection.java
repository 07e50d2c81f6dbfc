package com.ixbenex.libraries.utils.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Sends the request described by an {@link HttpRequestInstance} and reads the answer into an
 * {@link HttpResponseInstance}.
 */
public class HttpHelperConnection {

    /**
     * Opens request.url with the given method, timeouts and headers, and writes body when it is not
     * null. A failure prints its stack trace and returns null.
     */
    public static HttpResponseInstance getHttpResponse(HttpRequestInstance request, String method, byte[] body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(request.connectionTimeout);
            connection.setReadTimeout(request.readingTimeout);
            for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body);
                }
            }
            return new HttpResponseInstance(connection);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
