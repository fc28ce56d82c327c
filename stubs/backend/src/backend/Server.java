/*
 * The replacement of the operator's server (see README): plain JDK HTTP server on 127.0.0.1, at
 * the port and path the app's strings.xml gives in serverUrl. Each endpoint is a method of a part
 * class (StartupApi, ...) registered here by name; state is kept in memory (Data), seeded from
 * stubs/backend/data.json. Every call is logged on the console.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

    /** One endpoint: the request's parameters in, the body to answer. */
    public interface Endpoint {
        String handle(Map<String, String> params) throws Exception;
    }

    private static Server running;

    final Data data;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final File pages;
    private HttpServer http;

    public Server(File dataFile, File pages) throws IOException {
        this.data = new Data(dataFile);
        this.pages = pages;
        StartupApi.register(this);
        AccountApi.register(this);
        HomeApi.register(this);
        WriteToUsApi.register(this);
        NumbersApi.register(this);
        PaymentApi.register(this);
        BillsApi.register(this);
        OffersApi.register(this);
        ServicesApi.register(this);
        ProfileApi.register(this);
        HelpApi.register(this);
        NotificationApi.register(this);
    }

    /** Puts the server this JVM started back to its data file's state (each test begins there). */
    public static synchronized void reset() throws IOException {
        if (running != null) {
            running.data.reload();
        }
    }

    /** The state of the server this JVM started (tests change it to set up a case), else null. */
    public static Data data() {
        return running == null ? null : running.data;
    }

    public void add(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The base URL from the app's strings.xml (serverUrl), e.g. http://127.0.0.1:8095/selfcare/. */
    public static URI baseUrl(File projectDir) throws IOException {
        String strings = new String(Files.readAllBytes(new File(projectDir, "src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"serverUrl\">([^<]+)</string>").matcher(strings);
        if (!m.find()) {
            throw new IOException("no serverUrl in strings.xml");
        }
        return URI.create(m.group(1));
    }

    public void start(URI base) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        http.createContext(base.getPath(), this::serve);
        http.start();
        System.out.println("server: listening on " + base);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Starts the server for the project in the working directory, once per JVM; when another
     * process already listens there (the start script's server), that one is used.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (running != null || System.getProperty("backend.running") != null) {
            return;
        }
        File project = new File(System.getProperty("user.dir"));
        Server server = new Server(new File(project, "stubs/backend/data.json"), new File(project, "stubs/backend/pages"));
        try {
            server.start(baseUrl(project));
            running = server;
        } catch (BindException e) {
            System.out.println("server: already running");
        }
        System.setProperty("backend.running", "true");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String type = "text/plain; charset=UTF-8";
        String body;
        try {
            File page = new File(pages, name);
            if (page.isFile()) {
                // a static page or picture of the server
                byte[] bytes = Files.readAllBytes(page.toPath());
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            } else {
                Endpoint endpoint = endpoints.get(name);
                if (endpoint == null) {
                    // getBankDetails/<bankAPI>: the base name is the path segment before the suffix
                    String parent = path.substring(0, path.lastIndexOf('/'));
                    endpoint = endpoints.get(parent.substring(parent.lastIndexOf('/') + 1) + "/");
                }
                Map<String, String> params = params(exchange);
                if (endpoint == null) {
                    status = 404;
                    body = "Failure";
                } else {
                    synchronized (data) {
                        NotificationApi.seen(data, params);
                        body = endpoint.handle(params);
                    }
                }
                System.out.println("server: " + name + " " + params + " -> " + body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "Failure";
        }
        if (body.trim().startsWith("{") || body.trim().startsWith("[")) {
            type = "application/json; charset=UTF-8";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Query parameters, then the form body, in order. The first one carries "value|date" (the
     * app's request time): the part from its last '|' is cut off.
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        decode(body.toString("UTF-8"), params);
        if (!params.isEmpty()) {
            Map.Entry<String, String> first = params.entrySet().iterator().next();
            int bar = first.getValue().lastIndexOf('|');
            if (bar >= 0) {
                first.setValue(first.getValue().substring(0, bar));
            }
        }
        return params;
    }

    private static void decode(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void main(String[] args) throws Exception {
        File project = new File(args.length > 0 ? args[0] : ".");
        new Server(new File(project, "stubs/backend/data.json"), new File(project, "stubs/backend/pages")).start(baseUrl(project));
    }
}
