/*
 * Stand-in for the OA server the app talks to (update check and download, data sync, uploads,
 * login pages, device state, ...). Not part of the app: tests and the start command run it on
 * 127.0.0.1 with a free port, and the config points the app at baseUrl(); it serves the start page
 * www/index.html. Each area's handlers
 * live in this package and are registered in start().
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OaServer {
    private static HttpServer server;
    /** Folder the server serves files from and keeps uploads in. */
    public static File root;

    public static synchronized String start() throws IOException {
        if (server != null) return baseUrl();
        root = Files.createTempDirectory("oaserver").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(UpdateHandler.PREFIX, UpdateHandler::handle);
        server.createContext("/device/activity", DeviceHandler::handle);
        server.createContext("/vpn/", new VpnGatewayHandler());
        server.createContext("/umsp/", new CaServiceHandler());
        server.createContext("/DreamWeb/ctrl/policeAPI/busLogin", new BusLoginHandler());
        SyncHandler.register(server);
        UploadHandler.register(server);
        PushServer.register(server);
        DocumentsHandlers.register(server);
        server.createContext("/files/", OaServer::serveFile);
        // the OA web app's start page (WWW_BASE + INDEX_URL): a plain page that names the app
        server.createContext("/www/index.html", ex -> send(ex, 200,
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Box</title></head><body><h1>Box</h1></body></html>"));
        server.start();
        return baseUrl();
    }

    /** http://127.0.0.1:PORT/ (with the trailing slash). */
    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** GET /files/NAME answers the file root/NAME. */
    static void serveFile(HttpExchange ex) throws IOException {
        File f = new File(root, ex.getRequestURI().getPath().substring("/files/".length()));
        if (!f.isFile()) {
            send(ex, 404, "not found");
            return;
        }
        send(ex, 200, Files.readAllBytes(f.toPath()));
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
