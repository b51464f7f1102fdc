// Replacement for the advertisers server (https://pins-api.example/pins/), which can't be had
// here (see README). It serves, on 127.0.0.1, the advertisers in a data file at /pins/ and the
// image files beside that file at /pins/NAME. "${server}" in the data file becomes this server's
// own address, so the image and photo URLs in it point here. Run it alone with
//   java -cp target/classes pins.PinsServer stubs/pins/data/pins.json 8089
package pins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PinsServer {
    private final HttpServer server;
    private final File dataFile;

    /** Starts serving dataFile; port 0 takes a free port. */
    public PinsServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pins/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** The address of the advertisers list, for the app's "advertisersUrl" setting. */
    public String getUrl() {
        return address() + "/pins/";
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pins/".length());
        File file = name.isEmpty() ? dataFile : new File(dataFile.getParentFile(), name);
        if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        if (name.isEmpty()) {
            body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("${server}", address()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        PinsServer server = new PinsServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("serving " + args[0] + " at " + server.getUrl());
    }
}
