package com.ixbenex.libraries.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;

public class HttpHelperConnectionTest {

    @Test
    public void sendsMethodHeaderAndBodyAndReadsTheAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String got = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Sample") + " "
                    + new String(SerlvetHelperActions.getInputBytes(exchange.getRequestBody()));
            boolean known = exchange.getRequestURI().getPath().equals("/echo");
            exchange.getResponseHeaders().add("X-Answer", "yes");
            exchange.sendResponseHeaders(known ? 200 : 404, got.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(got.getBytes());
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpRequestInstance request = new HttpRequestInstance(base + "/echo");
            request.addHeader("X-Sample", "one");
            HttpResponseInstance response = HttpHelperConnection.getHttpResponse(request, "POST", "hello".getBytes());
            assertEquals("200-OK", response.responseCode);
            assertEquals("POST one hello", response.body);
            assertEquals("yes", response.headers.get("X-answer").get(0));

            request.url = new URL(base + "/missing");
            response = HttpHelperConnection.getHttpResponse(request, "GET", null);
            assertEquals("404-HTTP_NOT_FOUND", response.responseCode);
            assertNull(response.body);
        } finally {
            server.stop(0);
        }
    }
}
