/*
 * Stand-in for the dash-cam recorder (a device, not rebuilt here), for tests and for trying the
 * app. It listens on 127.0.0.1 and takes the app's requests through the JVM's HTTP proxy setting,
 * so they arrive in absolute form (GET http://192.168.2.1/...):
 *  - a request with cmd=<command> (URL-encoded in EUC-KR) runs the command with sh, the
 *    recorder's /mnt/ and /www/ mapped to <root>/mnt/ and <root>/www/, and answers its standard
 *    output (empty when it prints nothing or fails);
 *  - any other path serves <root>/www/<name>, 404 when absent.
 * Start: java stubs/Recorder.java <root folder> <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public class Recorder {
    private final HttpServer server;
    private final Path root;

    public Recorder(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath();
        Files.createDirectories(this.root.resolve("www"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        int status = 200;
        if (query != null && query.startsWith("cmd=")) {
            String command = URLDecoder.decode(query.substring(4).split("&")[0], "EUC-KR");
            body = run(command.replace("/mnt/", root + "/mnt/").replace("/www/", root + "/www/"));
        } else {
            Path file = root.resolve("www").resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root.resolve("www")) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] run(String command) throws IOException {
        Process process = new ProcessBuilder("sh", "-c", command).directory(root.toFile())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] output = process.getInputStream().readAllBytes();
        try {
            if (!process.waitFor(10, TimeUnit.SECONDS) || process.exitValue() != 0) {
                process.destroyForcibly();
                return new byte[0];
            }
        } catch (InterruptedException e) {
            return new byte[0];
        }
        return output;
    }

    public static void main(String[] args) throws IOException {
        new Recorder(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Recorder stand-in on 127.0.0.1:" + args[1] + " serving " + args[0]);
    }
}
