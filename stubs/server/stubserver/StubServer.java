/* Stand-in for the SDK's backend server, which we don't have: its HTTPS transport and test control (see the class comment). */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's backend (the api, center, report and announcement hosts), which we don't have.
 * One HTTPS server on 127.0.0.1:443 answers every *.example host of stubs/server/hosts; it keeps its state
 * (accounts, tokens, orders ...) in memory while it runs and reads its configuration answers from data.json.
 * Transport here: TLS, the AES bodies, logging, the test control endpoint, tiny HTML pages and PNG images.
 * The endpoints themselves are in {@link Backend}.
 *
 * Usage: java stubserver.StubServer <keystore.p12> <data.json> [ownerPid]
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Path dataFile;
    final Backend backend;

    public StubServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.backend = new Backend(loadData(dataFile));
    }

    static JsonObject loadData(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StubServer <keystore.p12> <data.json> [ownerPid]");
            System.exit(2);
        }
        StubServer stub = new StubServer(Paths.get(args[1]));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        String address = System.getProperty("stub.addr", "127.0.0.1");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("stand-in server listening on https://" + address + ":443, data " + args[1]);

        if (args.length > 2) {
            watchOwner(Long.parseLong(args[2]));
        }
    }

    /** Ends this process once the process that started it is gone (checked every second). */
    static void watchOwner(long ownerPid) {
        Thread watcher = new Thread(() -> {
            while (true) {
                boolean alive = ProcessHandle.of(ownerPid).map(ProcessHandle::isAlive).orElse(false);
                if (!alive) {
                    log("owner process " + ownerPid + " is gone, stopping");
                    System.exit(0);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "owner-watch");
        watcher.setDaemon(true);
        watcher.start();
    }

    static synchronized void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line);
    }

    // ------------------------------------------------------------------ dispatch

    void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String host = hostOf(ex);
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("/__control".equals(path)) {
                control(ex, method, body);
            } else if ("GET".equals(method)) {
                get(ex, host, path);
            } else if ("POST".equals(method)) {
                post(ex, host, path, body);
            } else {
                log("<- " + method + " " + host + path + " 405");
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            log("!! " + ex.getRequestURI() + " failed: " + e);
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /**
     * POST bodies: raw AES/ECB/PKCS5 ciphertext with the local key on the api host, the center key for
     * /pay/order/pre, the report key for the online-time report; queryResult (UPOST) and the announcement
     * endpoints are plain JSON. An encrypted request gets an encrypted answer with the same key.
     */
    void post(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        byte[] key = keyFor(path);
        String text;
        try {
            text = body.length == 0 ? "" : key == null ? new String(body, StandardCharsets.UTF_8) : aes(Cipher.DECRYPT_MODE, key, body);
        } catch (Exception e) {
            log("-> POST " + host + path + " undecryptable body (" + body.length + " bytes): " + e);
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        log("-> POST " + host + path + (key == null ? " " : " [aes] ") + text + auth(ex));
        JsonObject request = parseObject(text);
        Backend.Reply reply;
        synchronized (backend) {
            reply = backend.route(path, request, ex.getRequestHeaders().getFirst("Authorization"));
        }
        if (reply == null) {
            log("<- 404 " + path);
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String json = GSON.toJson(reply.body);
        log("<- " + reply.status + (key == null || reply.status != 200 ? " " : " [aes] ") + json);
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        if (reply.status == 200 && key != null) {
            send(ex, 200, "application/octet-stream", aesBytes(Cipher.ENCRYPT_MODE, key, out));
        } else {
            send(ex, reply.status, "application/json; charset=utf-8", out);
        }
    }

    byte[] keyFor(String path) {
        if (path.equals("/charge/pay/queryResult") || path.startsWith("/mg/")) {
            return null;
        }
        String name = path.equals("/pay/order/pre") ? "center" : path.equals("/server/sdk/online") ? "report" : "local";
        // The keys are written as Base64 text in data.json, as the app writes its own, and decoded here.
        return Base64.getDecoder().decode(backend.str(backend.obj(backend.data, "keys"), name));
    }

    static String aes(int mode, byte[] key, byte[] in) throws Exception {
        return new String(aesBytes(mode, key, in), StandardCharsets.UTF_8);
    }

    static byte[] aesBytes(int mode, byte[] key, byte[] in) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET: tiny HTML pages for the urls the data hands out (agreements, user center, notices, pay page ...)
     * and solid-colour PNG squares at /img/RRGGBB.png (buoy icons, notice and ad images).
     */
    void get(HttpExchange ex, String host, String path) throws IOException {
        if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
            byte[] png = png(Integer.parseInt(path.substring(5, 11), 16));
            log("-> GET " + host + path + " <- 200 image/png " + png.length + " bytes");
            send(ex, 200, "image/png", png);
            return;
        }
        JsonElement title = backend.obj(backend.data, "pages").get(path);
        // a page whose key ends with "/" also answers the paths below it (the help page adds its info to the path)
        for (Map.Entry<String, JsonElement> e : backend.obj(backend.data, "pages").entrySet()) {
            if (title == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                title = e.getValue();
            }
        }
        if (title == null || !title.isJsonPrimitive()) {
            log("-> GET " + host + path + " <- 404");
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title.getAsString()
                + "</title></head><body><h1>" + title.getAsString() + "</h1><p>" + host + path + "</p></body></html>";
        log("-> GET " + host + path + " <- 200 page \"" + title.getAsString() + "\"");
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Test control, plain JSON on any host: GET shows the configuration, forced answers, users and orders;
     * POST takes {"set": {"dotted.path": value}, "force": {"/path": {"code", "msg", "times"} | null},
     * "reload": true} (each part optional). A forced answer of code 200 is refused (answered 1001).
     */
    void control(HttpExchange ex, String method, byte[] body) throws IOException {
        JsonObject answer;
        synchronized (backend) {
            if ("POST".equals(method)) {
                JsonObject command = parseObject(new String(body, StandardCharsets.UTF_8));
                log("-> CONTROL " + command);
                if (command.has("reload") && command.get("reload").getAsBoolean()) {
                    backend.data = loadData(dataFile);
                    backend.forced.clear();
                }
                if (command.has("set")) {
                    for (Map.Entry<String, JsonElement> e : command.getAsJsonObject("set").entrySet()) {
                        backend.set(e.getKey(), e.getValue());
                    }
                }
                answer = Backend.ok(null).body;
                if (command.has("force")) {
                    for (Map.Entry<String, JsonElement> e : command.getAsJsonObject("force").entrySet()) {
                        if (!backend.force(e.getKey(), e.getValue())) {
                            answer = Backend.error(Backend.BAD_REQUEST, "code 200 can't be forced: " + e.getKey()).body;
                        }
                    }
                }
            } else {
                answer = backend.describe();
            }
        }
        String json = GSON.toJson(answer);
        log("<- CONTROL " + json.length() + " chars");
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject parseObject(String text) {
        try {
            JsonElement e = text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    static String auth(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        return token == null || token.isEmpty() ? "" : " (Authorization " + token + ")";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
