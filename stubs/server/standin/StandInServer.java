package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the company's servers: a small HTTP server on 127.0.0.1 that answers the paths the
 * program calls, from data held in memory and loaded from seed.json beside it. Started once per
 * JVM by {@link #start()}, which points the program's setting steward.server at it.
 */
public class StandInServer {

    /** One endpoint: computes the reply from the request and the data. */
    public interface Handler {
        JsonObject handle(Call call);
    }

    /** A web page (the H5 pages the program opens): computes its HTML from the request and the data. */
    public interface PageHandler {
        String page(Call call);
    }

    /** A request as the endpoints read it: its parameters and uploaded files. */
    public static class Call {
        public final String path;
        public final JsonObject params = new JsonObject();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Call(String path) {
            this.path = path;
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int num(String key, int dflt) {
            String s = str(key);
            try {
                return s.isEmpty() ? dflt : Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    private static StandInServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, PageHandler> pages = new ConcurrentHashMap<>();
    /** The data: one list of records per name, as seed.json gives them. */
    public final JsonObject data;
    /** Every call received, newest last, for tests to look at. */
    public final List<Call> calls = new ArrayList<>();
    public final Map<String, byte[]> storedFiles = new ConcurrentHashMap<>();

    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set at every start: tests that Robolectric runs in another sandbox (another class loader)
        // have a server of their own, while the property is the JVM's.
        System.setProperty("steward.server", "http://127.0.0.1:" + instance.http.getAddress().getPort());
        return instance;
    }

    private StandInServer() throws IOException {
        data = new JsonObject();
        load("seed.json");
        HomeApi.register(this);
        ContactsApi.register(this);
        SignInApi.register(this);
        TrainingApi.register(this);
        InspectionApi.register(this);
        EquipmentApi.register(this);
        MaintenanceApi.register(this);
        MeterApi.register(this);
        PatrolApi.register(this);
        RepairApi.register(this);
        ServicesApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Adds the tables of a seed file beside this class to the data. */
    public void load(String seed) {
        try (InputStream in = StandInServer.class.getResourceAsStream(seed)) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public void page(String path, PageHandler handler) {
        pages.put(path, handler);
    }

    /** The address the program reaches this server at, e.g. for links to stored files. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Answers a path from inside the server, as if the program had sent these parameters. */
    public JsonObject dispatch(String path, JsonObject params) {
        Handler handler = routes.get(path);
        if (handler == null) {
            return fail("404", "no such path " + path);
        }
        Call call = new Call(path);
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            call.params.add(e.getKey(), e.getValue());
        }
        return handler.handle(call);
    }

    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The records of a table whose fields hold the given values (pairs of key and value). */
    public List<JsonObject> find(String name, String... keyValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(name)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                JsonElement v = o.get(keyValues[i]);
                match &= v != null && !v.isJsonNull() && v.getAsString().equals(keyValues[i + 1]);
            }
            if (match) {
                found.add(o);
            }
        }
        return found;
    }

    public static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "000000");
        reply.addProperty("content", message);
        return reply;
    }

    public static JsonObject fail(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("content", message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] out;
        int status = 200;
        String type = "application/json; charset=UTF-8";
        if (path.startsWith("/files/") && storedFiles.containsKey(path.substring(7))) {
            out = storedFiles.get(path.substring(7));
            type = "application/octet-stream";
        } else {
            Call call = new Call(path);
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), call);
            } else if (contentType.contains("json")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    call.params.add(e.getKey(), e.getValue());
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), call.params);
            }
            synchronized (this) {
                calls.add(call);
                Handler handler = routes.get(path);
                if (handler == null) {
                    // One path serving several actions (jiekou/do.ashx?action=...) is routed as path?action=NAME.
                    handler = routes.get(path + "?action=" + call.str("action"));
                }
                JsonObject reply;
                if (pages.containsKey(path)) {
                    reply = null;
                    type = "text/html; charset=UTF-8";
                } else if (handler == null) {
                    status = 404;
                    reply = fail("404", "no such path " + path);
                } else {
                    reply = handler.handle(call);
                }
                out = (reply == null ? pages.get(path).page(call) : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, JsonObject into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Fields of a multipart body become parameters (a JSON field's members too); files are kept. */
    private void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                call.files.put(name, bytes);
                storedFiles.put(fileName, bytes);
            } else if (name != null) {
                String field = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                call.params.addProperty(name, field);
                if (field.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(field).getAsJsonObject().entrySet()) {
                        call.params.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        return at < 0 ? null : head.substring(at + key.length() + 3, head.indexOf('"', at + key.length() + 3));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
