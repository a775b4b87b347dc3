/* Stand-in server for the ad servers the project code names (AdsCfgServ config API, DBT API ad endpoint,
 * its image/landing URLs, and the TCP report listener), not a real service. Binds to 127.0.0.1 only.
 * Used in-process by tests (StubServer.start(configFile)) and standalone via main(AdzConfig.json path). */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 18080;
    public static final int REPORT_PORT = 7001;
    public static final String CFG_PREFIX = "/AdsCfgServ/app/";

    private static StubServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final int httpPort;
    private final int reportPort;
    private volatile File config;
    private byte[] png;
    private HttpServer http;
    private ServerSocket reportSocket;
    private ExecutorService executor;

    public StubServer(int httpPort, int reportPort, File config) {
        this.httpPort = httpPort;
        this.reportPort = reportPort;
        this.config = config;
    }

    /** Returns the JVM-wide server (HTTP 18080, report TCP 7001), starting it on first call; always sets the config. */
    public static synchronized StubServer start(File adzConfigJson) {
        if (running == null) {
            StubServer s = new StubServer(HTTP_PORT, REPORT_PORT, adzConfigJson);
            try {
                s.startServers();
            } catch (IOException e) {
                s.stop();
                throw new IllegalStateException("StubServer could not bind " + HOST + ":" + HTTP_PORT + " / " + HOST + ":"
                        + REPORT_PORT + " (already in use, e.g. by a StubServer loaded by another class loader)", e);
            }
            running = s;
        }
        running.setConfig(adzConfigJson);
        return running;
    }

    public void setConfig(File adzConfigJson) {
        this.config = adzConfigJson;
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort;
    }

    public int reportPort() {
        return reportPort;
    }

    /** Requests seen for an endpoint name, e.g. "getAdzRota.do", "getAdzBase.do", "getAdzJh.do", "dbtapi/ad", "img", "landing.html". */
    public int requestCount(String endpoint) {
        AtomicInteger n = counts.get(endpoint);
        return n == null ? 0 : n.get();
    }

    public List<String> reportLines() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void clearReports() {
        synchronized (reports) {
            reports.clear();
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (reportSocket != null) {
            try {
                reportSocket.close();
            } catch (IOException ignored) {
            }
            reportSocket = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void startServers() throws IOException {
        InetAddress loopback = InetAddress.getByName(HOST);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        // HttpServer's dispatcher thread inherits daemon status from the thread that starts it,
        // so start it from a daemon thread: the stub never keeps a test JVM alive.
        Thread starter = new Thread(http::start, "stub-http-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        reportSocket = new ServerSocket(reportPort, 50, loopback);
        Thread acceptor = new Thread(this::acceptReports, "stub-report-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ---- report listener ----

    private void acceptReports() {
        ServerSocket ss = reportSocket;
        while (ss != null && !ss.isClosed()) {
            try {
                Socket s = ss.accept();
                executor.execute(() -> readReports(s));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void readReports(Socket s) {
        try (Socket sock = s;
             BufferedReader in = new BufferedReader(
                     new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    synchronized (reports) {
                        reports.add(line);
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith(CFG_PREFIX)) {
                String name = path.substring(CFG_PREFIX.length());
                count(name);
                switch (name) {
                    case "getAdzRota.do":
                        json(ex, adzRota());
                        return;
                    case "getAdzBase.do":
                        json(ex, adzBase(q.get("adzId")));
                        return;
                    case "getAdzJh.do":
                        json(ex, adzJh());
                        return;
                    default:
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                }
            }
            if (path.equals("/dbtapi/ad")) {
                count("dbtapi/ad");
                json(ex, dbtAd(q));
                return;
            }
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                count("img");
                send(ex, 200, "image/png", png());
                return;
            }
            if (path.startsWith("/landing.html")) {
                count("landing.html");
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><head><title>DBT landing</title></head><body>landing</body></html>"
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void count(String name) {
        counts.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
    }

    private JsonArray adzs() throws IOException {
        File f = config;
        if (f == null) {
            return new JsonArray();
        }
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(r);
            JsonElement a = root.isJsonObject() ? root.getAsJsonObject().get("adzs") : null;
            return a != null && a.isJsonArray() ? a.getAsJsonArray() : new JsonArray();
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String n : names) {
            if (from.has(n)) {
                to.add(n, from.get(n));
            }
        }
    }

    private JsonObject adzRota() throws IOException {
        JsonArray rotas = new JsonArray();
        for (JsonElement e : adzs()) {
            JsonObject adz = e.getAsJsonObject();
            JsonObject rota = new JsonObject();
            copy(adz, rota, "adzId", "adzVer");
            JsonArray dtls = new JsonArray();
            if (adz.has("idsInfo")) {
                for (JsonElement i : adz.getAsJsonArray("idsInfo")) {
                    JsonObject d = new JsonObject();
                    copy(i.getAsJsonObject(), d, "platformId", "percent", "priority");
                    dtls.add(d);
                }
            }
            rota.add("rotaDtls", dtls);
            rotas.add(rota);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "0");
        out.add("adzRotas", rotas);
        return out;
    }

    private JsonObject adzBase(String adzId) throws IOException {
        for (JsonElement e : adzs()) {
            JsonObject adz = e.getAsJsonObject();
            if (adzId != null && adz.has("adzId") && adzId.equals(adz.get("adzId").getAsString())) {
                JsonObject out = new JsonObject();
                out.addProperty("code", "0");
                copy(adz, out, "adzId", "zoneType", "acceptType", "rotaTimeout", "reqTimeout",
                        "banRefreshTime", "banCloseTime", "closeBtn", "splaClickSkip", "zoneSize",
                        "splaMaxShowTm", "adzVer");
                JsonArray ids = new JsonArray();
                if (adz.has("idsInfo")) {
                    for (JsonElement i : adz.getAsJsonArray("idsInfo")) {
                        JsonObject d = new JsonObject();
                        copy(i.getAsJsonObject(), d, "platformId", "idVals");
                        ids.add(d);
                    }
                }
                out.add("idsInfo", ids);
                return out;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "1");
        out.addProperty("msg", "no adz");
        return out;
    }

    private JsonObject adzJh() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : adzs()) {
            JsonObject d = new JsonObject();
            copy(e.getAsJsonObject(), d, "adzId", "jhType", "jhId", "zkey", "zoneType");
            list.add(d);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "0");
        out.add("adzs", list);
        return out;
    }

    private JsonObject dbtAd(Map<String, String> q) {
        JsonObject out = new JsonObject();
        String apiId = q.get("apiId");
        if (isEmpty(q.get("appId")) || isEmpty(q.get("posId"))) {
            out.addProperty("code", 1);
            out.addProperty("msg", "no ad");
            return out;
        }
        out.addProperty("code", 0);
        try {
            out.addProperty("apiId", Integer.parseInt(apiId));
        } catch (NumberFormatException e) {
            out.addProperty("apiId", apiId);
        }
        out.addProperty("img", baseUrl() + "/img/dbt_" + apiId + ".png");
        out.addProperty("link", baseUrl() + "/landing.html?apiId=" + apiId);
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(128, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x33, 0x99, 0xCC));
            g.fillRect(0, 0, 128, 64);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            png = bos.toByteArray();
        }
        return png;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer <AdzConfig.json>");
            System.exit(2);
        }
        StubServer s = start(new File(args[0]));
        System.out.println("StubServer HTTP   " + s.baseUrl() + CFG_PREFIX + "{getAdzRota.do,getAdzBase.do,getAdzJh.do}");
        System.out.println("StubServer DBT    " + s.baseUrl() + "/dbtapi/ad?apiId=N&appId=A&posId=P");
        System.out.println("StubServer report tcp://" + HOST + ":" + s.reportPort());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
