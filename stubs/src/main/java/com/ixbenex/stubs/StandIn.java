/*
 * Stand-in for Google's OAuth token service and Proximity Beacon API, and for the sample's backend,
 * so that the project's code runs on this machine. It is not Google's service: it is an HTTPS proxy
 * on 127.0.0.1 that answers CONNECT for the hosts the code calls and then speaks TLS itself, with a
 * self-signed certificate that keytool makes at start. Callers reach it only through the JVM
 * settings https.proxyHost, https.proxyPort and javax.net.ssl.trustStore, which start() sets.
 *
 * Run on its own: prints the settings and the service-account key file, and serves until stopped.
 * Given a class name: serves, calls that class's main with the other arguments, then exits.
 */
package com.ixbenex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PASSWORD = "stand-in";
    private static StandIn running;

    /** The service-account key file to hand to AccesToken, BeaconManager and AttachmentManager. */
    public final File keyFile;
    /** How long a token given out from now on is good for; past it the beacon API answers 401. */
    public volatile int tokenSeconds = 3600;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, HttpHandler> hosts = new HashMap<>();

    /**
     * Starts the stand-in once for this JVM and points the JVM's HTTPS proxy and trust store at it.
     * A later call returns the one already running, as the trust store is read only once.
     */
    public static synchronized StandIn start() throws Exception {
        if (running == null) {
            running = new StandIn(Files.createTempDirectory("stand-in").toFile());
        }
        return running;
    }

    private StandIn(File dir) throws Exception {
        hosts.put("oauth2.googleapis.com", this::token);
        hosts.put("proximitybeacon.googleapis.com", new BeaconApi(this));
        hosts.put("backend.example", new Backend());

        File keyStore = new File(dir, "stand-in.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=stand-in", "-ext", "SAN=dns:" + String.join(",dns:", hosts.keySet()),
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make " + keyStore);
        }
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        keyFile = new File(dir, "service-account.json");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        JsonObject key = new JsonObject();
        key.addProperty("type", "service_account");
        key.addProperty("client_id", new BigInteger(64, RANDOM).toString());
        key.addProperty("client_email", "beacon-user@stand-in.example");
        key.addProperty("private_key_id", new BigInteger(160, RANDOM).toString(16));
        key.addProperty("private_key", "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n");
        key.addProperty("token_uri", "https://oauth2.googleapis.com/token");
        Files.write(keyFile.toPath(), GSON.toJson(key).getBytes(StandardCharsets.UTF_8));

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            served(exchange.getRequestHeaders().getFirst("Host")).handle(exchange);
        });
        server.start();

        ServerSocket proxy = new ServerSocket(0, 50, loopback);
        daemon(() -> {
            while (true) {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client, server.getAddress()));
            }
        });
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", Integer.toString(proxy.getLocalPort()));
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = start();
        if (args.length > 0 && !args[0].isEmpty()) {
            try {
                Class.forName(args[0]).getMethod("main", String[].class)
                        .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
                System.exit(1);
            }
            System.exit(0);
        }
        for (String name : new String[] {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
                "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.out.println("-D" + name + "=" + System.getProperty(name));
        }
        System.out.println("service-account key: " + standIn.keyFile);
    }

    /** The handler for host[:port], or null for a host that the stand-in does not serve. */
    private HttpHandler served(String authority) {
        return hosts.get(authority.replaceFirst(":\\d+$", ""));
    }

    /** Answers a CONNECT for a host that it serves, then relays the TLS bytes to the HTTPS server. */
    private void tunnel(Socket client, InetSocketAddress server) throws IOException {
        try (Socket socket = client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            String[] request = head.toString("ISO-8859-1").split("\\s+");
            OutputStream out = client.getOutputStream();
            if (!request[0].equals("CONNECT") || served(request[1]) == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket upstream = new Socket(server.getAddress(), server.getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> {
                    copy(upstream.getInputStream(), out);
                    client.close();
                });
                copy(in, upstream.getOutputStream());
            }
        }
    }

    /** The JWT-bearer grant that GoogleCredential.refreshToken() posts: each one gets a new token. */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(read(exchange));
        JsonObject answer = new JsonObject();
        if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type")) || form.get("assertion") == null) {
            answer.addProperty("error", "unsupported_grant_type");
            answer(exchange, 400, answer);
            return;
        }
        String token = new BigInteger(192, RANDOM).toString(36);
        tokens.put(token, System.currentTimeMillis() + tokenSeconds * 1000L);
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", tokenSeconds);
        answer(exchange, 200, answer);
    }

    boolean issued(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Long expiry = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        return expiry != null && System.currentTimeMillis() < expiry;
    }

    /** Decodes name=value pairs joined by '&', as in a query or a form body; null gives none. */
    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
        }
        return form;
    }

    static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(exchange.getRequestBody(), body);
        return body.toString("UTF-8");
    }

    static JsonObject readJson(HttpExchange exchange) throws IOException {
        return GSON.fromJson(read(exchange), JsonObject.class);
    }

    static void answer(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            out.flush();
        }
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException e) {
                // the peer closed its side: that connection is done
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
