/*
 * Stand-in for the demo-check (trial licence) server: a small HTTP server on 127.0.0.1 that answers
 * every a2b.asp request with counter 0, "0||<message>", so it always refuses (no demo uses left).
 * Start it alone with: java stubs/democheck/DemoCheckServer.java [port]
 */
package democheck;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class DemoCheckServer {
    static final String ANSWER = "0||This demo has no uses left. Purchase gSpot to keep using it.";

    private DemoCheckServer() {
    }

    /** Starts the server on the given port (0: any free one); its address has the port taken. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/a2b.asp", exchange -> {
            byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("gspot.democheck=http://127.0.0.1:" + server.getAddress().getPort());
    }
}
