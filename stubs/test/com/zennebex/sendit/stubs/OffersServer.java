// Stand-in for the offers server, the maker's ad service, which can't be had here: serves
// stubs/offers/offers.json (BASE_URL in it replaced by this server's address) and the placeholder
// images beside it, over HTTP on this machine.
package com.zennebex.sendit.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OffersServer {

    private final HttpServer server;

    public OffersServer() throws IOException {
        final File folder = new File("stubs/offers");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                if (file.getName().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("BASE_URL", base()).getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * The address of a file of stubs/offers on this server, e.g. url("offers.json").
     */
    public String url(String file) {
        return base() + "/" + file;
    }

    private String base() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
