// Stands in for the tracking platform's server (the HTTP API that the app's api/RestfulWCFService*
// call): a plain stand-in that answers from its store, the data file plus what requests changed.
// One dispatcher; the handlers are grouped per service (UserService, TrackerService, ...).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves an HTTP API from a JSON store parsed from a data file. start builds the server, has each
 * service class register its routes through on, then binds the port and hands every path to serve.
 * serve collapses repeated slashes and compares only routes with the same method and segment
 * count, collecting "*" segments as arguments. The match with the most literal segments wins, and
 * on a tie the one registered first wins. Its handler runs while holding the store's monitor, and
 * its answer goes out as a file (404 when absent), raw bytes or Gson JSON. A request with no route
 * gets a 404, and a thrown exception gets a 500 carrying its text.
 */
public class PlatformServer {

    /**
     * A handler answers a JsonElement (sent as JSON), a File (sent as it is, 404 when missing) or
     * bytes.
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        String method;
        String[] parts;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    private final JsonObject store;
    private final File folder;
    private HttpServer http;

    private PlatformServer(File data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        }
        folder = data.getAbsoluteFile().getParentFile();
    }

    /** Arguments: port (default 20187), data file (default stubs/server/data.json). */
    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 20187,
                new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("Platform server stand-in on port " + server.getPort());
    }

    /** Starts on port (0 = a free one) with a fresh store read from data. */
    public static PlatformServer start(int port, File data) throws IOException {
        PlatformServer server = new PlatformServer(data);
        UserService.register(server);
        TrackerService.register(server);
        EventService.register(server);
        GeoService.register(server);
        GeofenceService.register(server);
        DriverService.register(server);
        CustomDefineService.register(server);
        SensorManageService.register(server);
        AlarmContactService.register(server);
        AuthTemplateService.register(server);
        SearchService.register(server);
        DirectionsService.register(server);
        CommandService.register(server);
        VehicleService.register(server);
        CellService.register(server);
        RFIDService.register(server);
        ReportService.register(server, server.folder);
        AccountService.register(server);
        ChartService.register(server);
        ManageAccountService.register(server);
        server.on("GET", "Update/*", r -> new File(server.folder, "update/" + r.arg(0)));
        server.http = HttpServer.create(new InetSocketAddress(port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The store that handlers read and write; lock it while changing it from another thread. */
    public JsonObject store() {
        return store;
    }

    /**
     * Adds a route. path is matched case-insensitively after "//" is collapsed; "*" takes any one
     * segment (Request.arg), and where several routes match the one with more literal segments wins.
     */
    public void on(String method, String path, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.parts = path.split("/", -1);
        route.handler = handler;
        routes.add(route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        String[] parts = path.split("/", -1);
        Route best = null;
        int bestLiterals = -1;
        List<String> args = null;
        for (Route route : routes) {
            if (!route.method.equalsIgnoreCase(exchange.getRequestMethod()) || route.parts.length != parts.length)
                continue;
            List<String> found = new ArrayList<>();
            int literals = 0;
            for (int i = 0; i < parts.length && found != null; i++) {
                if (route.parts[i].equals("*"))
                    found.add(parts[i]);
                else if (route.parts[i].equalsIgnoreCase(parts[i]))
                    literals++;
                else
                    found = null;
            }
            if (found != null && literals > bestLiterals) {
                best = route;
                bestLiterals = literals;
                args = found;
            }
        }
        try {
            if (best == null) {
                System.err.println("PlatformServer: no route for " + exchange.getRequestMethod() + " /" + path);
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Request request = new Request(store, args, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Object answer;
            synchronized (store) {
                answer = best.handler.handle(request);
            }
            if (answer instanceof File) {
                File file = (File) answer;
                if (file.isFile())
                    send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, "text/plain", new byte[0]);
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "application/binary", (byte[]) answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
