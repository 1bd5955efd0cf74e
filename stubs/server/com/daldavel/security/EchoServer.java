package com.daldavel.security;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Stand-in for a server Hercules.HttpRequest talks to: answers GET /echo with its query and POST /echo with
 *  the body it received; other paths are 404. Runs on a free loopback port. */
public final class EchoServer {
    public final HttpServer server;

    public EchoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/echo");
            byte[] answer = !found ? new byte[0] : "GET".equals(exchange.getRequestMethod())
                    ? String.valueOf(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8) : body;
            exchange.sendResponseHeaders(found ? 200 : 404, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
