/*
 * Holds the settings for one outgoing HTTP request: a target URL, connection and read timeouts,
 * and a map from header names to lists of values, plus a set of MIME type strings for use as
 * content types. Every constructor sets both timeouts to 5 * 1000 and starts with an empty,
 * mutable header map; they differ only in how the URL is supplied. Headers are then filled through
 * addHeader, which replaces rather than appends.
 */
package com.ixbenex.libraries.utils.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestInstance {
    // =============== FIELDS ===============
    // --------------- CONSTANTS ---------------
    public final String CONTENT_TYPE_JAVASCRIPT = "application/javascript";
    /**
     * These are instance fields, not static, so each is reached through an object of this class.
     */
    public final String CONTENT_TYPE_JSON = "application/json";
    public final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public final String CONTENT_TYPE_XML = "application/xml";
    public final String CONTENT_TYPE_ZIP = "application/zip";
    public final String CONTENT_TYPE_PDF = "application/pdf";
    public final String CONTENT_TYPE_SQL = "application/sql";
    public final String CONTENT_TYPE_GRAPHQL = "application/graphql";
    public final String CONTENT_TYPE_ID_JSON = "application/ld+json";

    public final String CONTENT_TYPE_MSWORD = "application/msword";

    public final String CONTENT_TYPE_MPEG = "audio/mpeg";
    public final String CONTENT_TYPE_VORBITS = "audio/vorbis";

    public final String CONTENT_TYPE_FORM_DATA = "multipart/form-data";

    public final String CONTENT_TYPE_CSS = "text/css";
    public final String CONTENT_TYPE_HTML = "text/html";
    public final String CONTENT_TYPE_CSV = "text/csv";
    public final String CONTENT_TYPE_PLAIN = "text/plain";

    public final String CONTENT_TYPE_PNG = "image/png";
    public final String CONTENT_TYPE_JPEG = "image/jpeg";
    public final String CONTENT_TYPE_GIF = "image/gif";

    // --------------- VARIABLES ---------------
    public URL url;
    /**
     * Both timeouts default to 5 * 1000 = 5000, five seconds when read as milliseconds.
     */
    public int connectionTimeout;
    public int readingTimeout;
    public Map<String, List<String>> headers;

    // ================ CONSTRUCTORS ================
    public HttpRequestInstance(){
        // No URL yet; the public field stays null until a caller assigns it.
        url = null;
        connectionTimeout = 5 * 1000;
        readingTimeout = 5 * 1000;
        headers = new HashMap<>();
    }

    public HttpRequestInstance(URL url){
        connectionTimeout = 5 * 1000;
        readingTimeout = 5 * 1000;

        headers = new HashMap<>();
        this.url = url;
    }

    public HttpRequestInstance(String url){
        headers = new HashMap<>();
        try {
            // On a malformed string the exception is only printed, so construction still succeeds
            // with url left null; headers are created first so the map exists either way.
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        connectionTimeout = 5 * 1000;
        readingTimeout = 5 * 1000;
    }

    // ================ METHODS ================
    /**
     * Sets a header to the given values, replacing any values previously stored under that name.
     * @param key {@link String} name of the header.
     * @param value {@link String} values of the header.
     */
    public void addHeader(String key, String... value){
        // Store all values under the header name
        List<String> valuesList = new ArrayList<>(Arrays.asList(value));
        // put overwrites, so addHeader("Accept", "a") then addHeader("Accept", "b", "c") leaves
        // [b, c]; with no values an empty list is stored. Copying into an ArrayList gives a
        // growable list separate from the varargs array.
        this.headers.put(key, valuesList);
    }
}
