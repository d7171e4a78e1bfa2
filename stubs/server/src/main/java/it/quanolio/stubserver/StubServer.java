// Stand-in for the app's backend (the Quanolio server): a small in-memory HTTP server on 127.0.0.1
// serving the endpoints of IQuanolioApi and ConsumerApi, seeded from seed.json. Not the real server.
package it.quanolio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Paths: IQuanolioApi under {@link #baseUrl()} ("http://127.0.0.1:PORT/api/"), ConsumerApi under
 * baseUrl() + {@link #CONSUMER_VERSION}. Every request carries the mall's key in "x-api-key";
 * signed-in requests carry "Authorization: Bearer TOKEN" (the token of POST sessions).
 * Errors: status and {"error_code":..., "error_messages":[{"key":..., "messages":[...]}]}.
 */
public final class StubServer {

    public static final String CONSUMER_VERSION = "consumer/v1/";

    private final HttpServer http;
    private final Backend backend;

    private StubServer(int port, String seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        backend = new Backend(JsonParser.parseString(seed.replace("${base}", base)).getAsJsonObject(), base);
        http.createContext("/api/", this::serve);
        http.start();
    }

    /** Starts a server on the given port (0: a free one) with the bundled seed.json. */
    public static StubServer start(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the classpath");
            return start(port, new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public static StubServer start(int port, Reader seed) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n; (n = seed.read(buffer)) > 0; ) text.append(buffer, 0, n);
        return new StubServer(port, text.toString());
    }

    /** Base URL of IQuanolioApi, ending in "/"; ConsumerApi is baseUrl() + CONSUMER_VERSION. */
    public String baseUrl() {
        return backend.base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code that POST verify sent to this phone number (what the guest reads on the phone). */
    public String smsCode(String phoneNumber) {
        synchronized (backend) {
            return backend.sms.get(phoneNumber);
        }
    }

    /** The push tokens registered with POST endpoints, oldest first (what the push service would reach). */
    public java.util.List<String> pushTokens() {
        synchronized (backend) {
            return backend.pushTokens();
        }
    }

    /** Whether POST convert/{id} turned this anonymous guest into a signed-in one. */
    public boolean isConverted(int guestId) {
        synchronized (backend) {
            return backend.isConverted(guestId);
        }
    }

    /** While on, every request is answered 503 MAINTENANCE, as the server does during maintenance. */
    public void setMaintenance(boolean on) {
        synchronized (backend) {
            backend.maintenance = on;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        String type = "application/json";
        String out;
        try {
            String path = ex.getRequestURI().getRawPath().substring("/api/".length());
            boolean consumer = path.startsWith(CONSUMER_VERSION);
            if (consumer) path = path.substring(CONSUMER_VERSION.length());
            byte[] bytes = ex.getRequestBody().readAllBytes();
            JsonElement body = null;
            if (bytes.length > 0) {
                try {
                    body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new Backend.Fail(400, "BAD-REQUEST", "body", "The body is not JSON.");
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            Object result;
            synchronized (backend) {
                result = backend.handle(ex.getRequestMethod(), path, consumer, body,
                        ex.getRequestHeaders().getFirst("x-api-key"), token);
            }
            status = result == null ? 204 : 200;
            if (result instanceof String) type = "text/html; charset=utf-8";
            out = result == null ? null : result instanceof String ? (String) result : GSON.toJson((JsonElement) result);
        } catch (Backend.Fail f) {
            status = f.status;
            out = GSON.toJson(f.body());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(new Backend.Fail(500, "SERVER-ERROR", "server", String.valueOf(e)).body());
        }
        byte[] bytes = out == null ? new byte[0] : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** java StubServer [port] [seed.json]: runs until killed and prints the SMS codes it sends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = args.length > 1
                ? start(port, Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8))
                : start(port);
        System.out.println("Stub server: IQuanolioApi " + server.baseUrl() + ", ConsumerApi "
                + server.baseUrl() + CONSUMER_VERSION);
    }
}
