/*
 * A service on 127.0.0.1 for the tests: answers with the code and body that a test sets and keeps
 * the last request. Loading it points AiClient.ENDPOINT at it, so a test touches it first.
 */
package com.welvitix.ai;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

final class FakeService {
    static int code;
    static String body;
    static String method, auth, request;
    static HttpServer server;

    static {
        start(0);
        System.setProperty("welvitix.endpoint", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/ai");
    }

    /** يرد بالكود والنص دول على الطلب الجاي. */
    static void answer(int c, String b) { code = c; body = b; request = null; }

    static void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) { throw new RuntimeException(e); }
        server.createContext("/api/ai", ex -> {
            method = ex.getRequestMethod();
            auth = ex.getRequestHeaders().getFirst("Authorization");
            request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, code == 204 ? -1 : b.length);
            if (code != 204) ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
    }
}
