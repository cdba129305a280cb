/*
 * Tests that each way a v1 license download can fail becomes a LicenseException with a specific
 * message or cause. The cases are a server refusal, an unreachable port, and a 200 answer that is
 * not JSON.
 */
package com.zalvono.license.v1.network;

import com.zalvono.license.TestServer;
import com.zalvono.license.v1.LicenseException;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultNetworkLicenseSystemTest {
  /**
   * One random id for each test instance; the refusal test matches it in the request line.
   */
  final UUID id = UUID.randomUUID();

  @Test
  void downloadRefusedByTheServerIsALicenseException() throws Exception {
    try (TestServer server = new TestServer(403, "refused")) {
      LicenseException e = assertThrows(LicenseException.class, new DefaultNetworkLicenseSystem(id, server.url())::download);
      // The message includes the exact URL that was called.
      assertEquals(server.url() + " returned an error response. Please contact Northwind support for assistance", e.getMessage());
      assertEquals(1, server.requests.size());
      // The pattern needs a numeric timestamp, and the trailing space means the GET carried an
      // empty body in the server's "METHOD URI BODY" record.
      assertTrue(server.requests.get(0).matches("GET /license\\?id=" + id + "&timestamp=\\d+ "), server.requests.get(0));
    }
  }

  @Test
  void downloadFromAnUnreachableServerIsALicenseException() throws Exception {
    // The port was free when the helper checked it, so the connection is refused.
    String url = TestServer.unreachableURL();
    LicenseException e = assertThrows(LicenseException.class, new DefaultNetworkLicenseSystem(id, url)::download);
    assertEquals("Unable to download license from " + url, e.getMessage());
    // The underlying IOException is kept as the cause.
    assertInstanceOf(IOException.class, e.getCause());
  }

  @Test
  void downloadOfAnAnswerThatIsNotJSONReportsTheWholeAnswer() throws Exception {
    // The two UTF-8 bytes of the last character span the end of the first 1024 bytes read.
    String answer = "x".repeat(1023) + "é";
    // Status 200, so the failure comes only from reading the body as JSON.
    try (TestServer server = new TestServer(200, answer)) {
      LicenseException e = assertThrows(LicenseException.class, new DefaultNetworkLicenseSystem(id, server.url())::download);
      // The full answer, with its last character intact and followed by a newline, shows the
      // reader keeps all bytes instead of cutting the 1024-byte chunk mid-character.
      assertTrue(e.getCause().getMessage().contains("JSON response : " + answer + "\n"), e.getCause().getMessage());
    }
  }
}
