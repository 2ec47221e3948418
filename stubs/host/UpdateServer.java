/*
 * Stand-in for the update server: serves a folder (shareplus/addon.json, shareplus/addon.apk)
 * over HTTP on 127.0.0.1 at the port of the jointops.update.url system property.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;

    public UpdateServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("jointops.update.url")).getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
