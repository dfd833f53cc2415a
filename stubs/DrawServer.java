// Stand-in for the drawing server the program posts to (open_server / save_server); run: java stubs/DrawServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the drawings in memory. A POST of name=...&amp;svg=... stores the SVG under the name;
 * a POST of only name=... answers with the SVG stored under that name, or 404.
 */
public class DrawServer {
    private static final Map<String, String> drawings = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", DrawServer::handle);
        server.start();
        System.out.println("DrawServer listening on port " + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "only POST");
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String name = form.get("name");
        if (name == null) {
            answer(exchange, 400, "no name");
        } else if (form.containsKey("svg")) {
            drawings.put(name, form.get("svg"));
            answer(exchange, 200, "saved " + name);
        } else if (drawings.containsKey(name)) {
            answer(exchange, 200, drawings.get(name));
        } else {
            answer(exchange, 404, "unknown drawing " + name);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                         URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 && text.startsWith("<svg") ? "image/svg+xml; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
