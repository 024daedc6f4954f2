/*
 * Stand-in for EarthView's content server, which cannot be had here: a small static file server. It answers GET and
 * POST alike with the file asked for under its data folder (index.html for a folder), or 404.
 * Run: java -cp target/classes contentserver.ContentServer 8765 stubs/data
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ContentServer {

    public static HttpServer start(int port, final File dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            File file = new File(dataFolder, exchange.getRequestURI().getPath());
            if (file.isDirectory()) {
                file = new File(file, "index.html");
            }
            // A generic type: under the JVM, URLConnection.getContent() turns image/* into an image producer.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/data"));
    }
}
