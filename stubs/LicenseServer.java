/*
 * Stand-in for the license server, which cannot be had here. It listens on 127.0.0.1 at the port
 * given, refuses every request, v1's and v2's alike, with 403, and prints one line a request: the
 * method, the path and query, and the request body.
 *
 * Run: java stubs/LicenseServer.java 9011
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9011;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
      byte[] refusal = "The license server stand-in refuses every request".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(403, refusal.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(refusal);
      }
    });
    server.start();
    System.out.println("License server stand-in refusing every request on http://127.0.0.1:" + port);
  }
}
