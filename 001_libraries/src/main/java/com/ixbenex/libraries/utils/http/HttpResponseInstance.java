/*
 * Snapshots an HttpURLConnection into public fields: the header map, the status as "code-label"
 * text, the body as a string and the URL. The constructor reads them eagerly in that order, and
 * asking the connection for headers first makes it send the request if it has not been sent yet.
 * decodeResponseCode turns the numeric status into its label. A failure while reading the status
 * or the body is printed and leaves that field null, so both can be null after construction.
 */
package com.ixbenex.libraries.utils.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResponseInstance {
    // =============== FIELDS ===============
    // --------------- VARIABLES ---------------
    public HttpURLConnection connection;
    public Map<String, List<String>> headers;
    public String body = null;
    public String responseCode = null;
    public String url;

    // ================ CONSTRUCTORS ================
    public HttpResponseInstance(HttpURLConnection connection){
        this.connection = connection;
        this.headers = connection.getHeaderFields();
        try {
            // getResponseCode is called twice; for example 404 gives "404-HTTP_NOT_FOUND" and 418
            // gives "418-UNKNOWN_ERROR".
            this.responseCode = Integer.toString(connection.getResponseCode()).concat("-").concat(
                    decodeResponseCode(connection.getResponseCode())
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // For a status of 400 or above HttpURLConnection's getInputStream throws, so error
            // responses end up with body null; the bytes are turned into text with the platform
            // default charset.
            body = new String(SerlvetHelperActions.getInputBytes(connection.getInputStream()));

        } catch (IOException e) {
            e.printStackTrace();
        }
        this.url = connection.getURL().toString();
    }

    // ================ METHODS ================
    private static String decodeResponseCode(int resCode) {
        // Labels exist only for 200-206, 300-305, 400-415 and 500-505; any other code, success or
        // not (e.g. 100 or 429), falls through to the default below.
        switch (resCode){
            case 200:
                return "OK";
            case 201:
                return "HTTP_CREATED";
            case 202:
                return "HTTP_ACCEPTED";
            case 203:
                return "HTTP_NOT_AUTHORITATIVE";
            case 204:
                return "HTTP_NO_CONTENT";
            case 205:
                return "HTTP_RESET";
            case 206:
                return "HTTP_PARTIAL";
            case 300:
                return "HTTP_MULT_CHOICE";
            case 301:
                return "HTTP_MOVED_PERM";
            case 302:
                return "HTTP_MOVED_TEMP";
            case 303:
                return "HTTP_SEE_OTHER";
            case 304:
                return "HTTP_NOT_MODIFIED";
            case 305:
                return "HTTP_USE_PROXY";
            case 400:
                return "HTTP_BAD_REQUEST";
            case 401:
                return "HTTP_UNAUTHORIZED";
            case 402:
                return "HTTP_PAYMENT_REQUIRED";
            case 403:
                return "HTTP_FORBIDDEN";
            case 404:
                return "HTTP_NOT_FOUND";
            case 405:
                return "HTTP_BAD_METHOD";
            case 406:
                return "HTTP_NOT_ACCEPTABLE";
            case 407:
                // Unlike the other cases, 407 also prints its label to standard output before
                // returning it.
                System.out.println("HTTP_PROXY_AUTH");
                return "HTTP_PROXY_AUTH";
            case 408:
                return "HTTP_CLIENT_TIMEOUT";
            case 409:
                return "HTTP_CONFLICT";
            case 410:
                return "HTTP_GONE";
            case 411:
                return "HTTP_LENGTH_REQUIRED";
            case 412:
                return "HTTP_PRECON_FAILED";
            case 413:
                return "HTTP_ENTITY_TOO_LARGE";
            case 414:
                return "HTTP_REQ_TOO_LONG";
            case 415:
                return "HTTP_UNSUPPORTED_TYPE";
            case 500:
                return "HTTP_INTERNAL_ERROR";
            case 501:
                return "HTTP_NOT_IMPLEMENTED";
            case 502:
                return "HTTP_BAD_GATEWAY";
            case 503:
                return "HTTP_UNAVAILABLE";
            case 504:
                return "HTTP_GATEWAY_TIMEOUT";
            case 505:
                return "HTTP_VERSION";
        }
        return "UNKNOWN_ERROR";
    }
}
