/*
 * Stand-in for the app's server: a small working replacement on 127.0.0.1 (a free port) for
 * tests and the start. It serves the web pages in stubs/server/pages.
 */
package com.valnodex.headline.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class HeadlineServer {

    private static final Path PAGES = Paths.get("stubs/server/pages").toAbsolutePath().normalize();

    private final HttpServer server;

    public HeadlineServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::page);
        server.start();
    }

    /** The base URL, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = PAGES.resolve(path.equals("/") ? "index.html" : path.substring(1)).normalize();
        if (file.startsWith(PAGES) && Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            reply(exchange, 200, Files.readAllBytes(file));
        } else {
            reply(exchange, 404, ("no page " + path).getBytes("UTF-8"));
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
