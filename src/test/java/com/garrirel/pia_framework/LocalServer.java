/*
 * Runs a small JDK HttpServer for the tests, bound to the loopback address on a free port. Every
 * path goes to one Handler, which runs on a cached thread pool. A handler exception becomes a 500
 * with no body, and each exchange is closed afterwards. url() builds addresses from the port
 * actually bound, the reply helpers write bodies, and parts() splits a multipart request by field
 * name.
 */
package com.garrirel.pia_framework;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A small HTTP server on 127.0.0.1 for the tests. */
public class LocalServer implements AutoCloseable {
    /**
     * A handler may throw any exception; the server turns it into a 500 response.
     */
    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private final HttpServer server;

    public LocalServer(final Handler handler) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a handler block on a latch without holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            // The exchange is closed on both paths, after success and after the 500.
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // The declared length must equal the number of bytes written next.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void reply(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The multipart parts by field name: {headers, body}, both as ISO-8859-1 text. */
    public static Map<String, String[]> parts(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // ISO-8859-1 maps each byte to exactly one char, so binary file bodies survive and can be
        // turned back into the same bytes.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String[]> parts = new LinkedHashMap<>();
        // The boundary is everything after the 9 characters of "boundary=". Splitting on
        // "--boundary" also yields the preamble and the closing "--" piece, which are dropped
        // because they lack a blank line or a name.
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find())
                parts.put(name.group(1), new String[]{part.substring(0, head), part.substring(head + 4, part.length() - 2)});
        }
        return parts;
    }

    /**
     * Turns the part body back into its raw bytes and decodes them as UTF-8, which restores text
     * such as Chinese field values.
     */
    public static String text(String[] part) {
        return new String(part[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
