package com.zalvono.license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 that answers every request with one status and body, and records
 * each request as "METHOD URI BODY".
 */
public class TestServer implements AutoCloseable {
  /**
   * The handler runs on server threads while the test thread reads this list.
   */
  public final List<String> requests = new CopyOnWriteArrayList<>();

  private final HttpServer server;

  /**
   * Volatile, so a test that changes the status is seen by the handler thread.
   */
  public volatile int status;

  public TestServer(int status, String body) throws IOException {
    this.status = status;
    // Port 0 picks a free port, and backlog 0 uses the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      // -1 means no response body. A length of 0 would instead mean a chunked body of unknown
      // length.
      exchange.sendResponseHeaders(this.status, bytes.length == 0 ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
  }

  /**
   * @return The URL of a port on 127.0.0.1 that nothing listens on.
   */
  public static String unreachableURL() throws IOException {
    // The port was free when bound and nothing listens once the socket closes, so connections to
    // it are refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      return "http://127.0.0.1:" + socket.getLocalPort() + "/license";
    }
  }

  @Override
  public void close() {
    // A delay of 0 stops at once without waiting for open exchanges.
    server.stop(0);
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
  }
}
