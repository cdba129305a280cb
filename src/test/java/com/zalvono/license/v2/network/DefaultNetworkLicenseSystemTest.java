/*
 * Runs DefaultNetworkLicenseSystem against a local TestServer whose status and body each test
 * sets, and checks both the request lines the server records and the LicenseResult texts. download
 * sends a GET with a timestamp and the metadata as query parameters. regenerate sends a PUT and
 * disconnect sends a DELETE, both with the metadata as form fields. Failed downloads and
 * regenerations come back as errors that name the HTTP state and both bodies.
 */
package com.zalvono.license.v2.network;

import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.TestServer;
import com.zalvono.license.v2.TestCaller.MemoryLicenseMetaDataManager;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static com.zalvono.license.v2.TestCaller.LICENSE;
import static com.zalvono.license.v2.TestCaller.signedByTestKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultNetworkLicenseSystemTest {
  final MemoryLicenseMetaDataManager metaDataManager = new MemoryLicenseMetaDataManager(new ZalvonoConfiguration(null, null));

  DefaultNetworkLicenseSystem system(TestServer server) {
    // Each call overwrites the shared metadata with ID L1 and host a, which the requests carry as
    // a path segment and as a parameter.
    metaDataManager.update(new LicenseMetaData("L1", Map.of("host", "a")));
    return new DefaultNetworkLicenseSystem(metaDataManager, server.url());
  }

  @Test
  void downloadSendsTheMetaDataAndReadsTheAnswer() throws Exception {
    try (TestServer server = new TestServer(404, "")) {
      DefaultNetworkLicenseSystem system = system(server);
      assertEquals(server.url(), system.url());
      // A 404 counts as success with no license and no error.
      assertEquals(new LicenseResult(true, null, null), system.download());
      // The GET line ends in a space where a body would follow, as the PUT and DELETE lines below
      // show.
      assertTrue(server.requests.get(0).matches("GET /license/L1\\?timestamp=\\d+&host=a "), server.requests.get(0));

      server.status = 403;
      LicenseResult result = system.download();
      assertFalse(result.success());
      assertTrue(result.error().contains("HTTP state: 403\nHTTP success body: null\nHTTP error body: null\n"), result.error());
    }

    try (TestServer server = new TestServer(200, signedByTestKey(LICENSE))) {
      LicenseResult result = system(server).download();
      assertFalse(result.success());
      assertTrue(result.error().contains("Exception was: Your license appears to be corrupt\nHTTP state: 200"), result.error());
    }

    try (TestServer server = new TestServer(200, "Service unavailable. Try again later")) {
      LicenseResult result = system(server).download();
      assertFalse(result.success());
      assertTrue(result.error().contains("HTTP success body: Service unavailable. Try again later\n"), result.error());
    }
  }

  @Test
  void regenerateAndDisconnectSendTheMetaDataAsAForm() throws Exception {
    try (TestServer server = new TestServer(403, "refused")) {
      DefaultNetworkLicenseSystem system = system(server);
      LicenseResult result = system.regenerate();
      assertFalse(result.success());
      assertTrue(result.error().contains("HTTP state: 403\nHTTP success body: null\nHTTP error body: refused\n"), result.error());
      // The order of the form fields is not fixed, so the pattern accepts both orders.
      assertTrue(server.requests.get(0).matches("PUT /license/L1 (host=a&timestamp=\\d+|timestamp=\\d+&host=a)"), server.requests.get(0));

      assertFalse(system.disconnect());
      server.status = 200;
      assertTrue(system.disconnect());
      // The third request comes from the second disconnect and carries only host in its form, with
      // no timestamp.
      assertEquals("DELETE /license/L1 host=a", server.requests.get(2));
    }
  }
}
