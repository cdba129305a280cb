/*
 * Tests the v2 provider built by TestCaller.Module against a TestServer, with network reload every
 * 100 ms. It covers two cases: no license id, and a server that refuses every request.
 */
package com.zalvono.license.v2;

import com.google.inject.Guice;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.TestServer;
import com.zalvono.license.v2.domain.LicenseResult;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultLicenseProviderTest {
  static DefaultLicenseProvider provider(ZalvonoConfiguration configuration, TestServer server) {
    // The cast relies on TestCaller.Module binding DefaultLicenseProvider; 100 ms makes the
    // network reloader fire quickly.
    return (DefaultLicenseProvider) Guice.createInjector(new TestCaller.Module(configuration, server.url(), 100)).getInstance(LicenseProvider.class);
  }

  @Test
  void withoutALicenseIdThereIsNothingToLoad() throws Exception {
    try (TestServer server = new TestServer(403, "refused")) {
      DefaultLicenseProvider provider = provider(new ZalvonoConfiguration(null, null), server);
      // With no id, reload counts as success with both other fields null, instead of a failure.
      assertEquals(new LicenseResult(true, null, null), provider.reload());
      assertNull(provider.getLicense());
      provider.close();
      // No request at all, so neither reload nor the background reloader contacts the server
      // without an id.
      assertEquals(List.of(), server.requests);
    }
  }

  @Test
  void aRefusingServerLeavesNoLicense() throws Exception {
    try (TestServer server = new TestServer(403, "refused")) {
      DefaultLicenseProvider provider = provider(new ZalvonoConfiguration("L1", null), server);
      // With 403 answers, reload, regenerate and disconnect all report failure.
      assertFalse(provider.reload().success());
      assertFalse(provider.regenerate().success());
      assertNull(provider.getLicense());
      assertFalse(provider.disconnect());

      // The network reloader keeps asking.
      long deadline = System.currentTimeMillis() + 5_000;
      // Polls every 50 ms for at most 5 000 ms until four GETs arrive. At 100 ms intervals this
      // normally takes well under a second.
      while (server.requests.stream().filter(r -> r.startsWith("GET")).count() < 4 && System.currentTimeMillis() < deadline) {
        Thread.sleep(50);
      }
      // Closed before the assertion so the reloader stops adding requests.
      provider.close();
      assertTrue(server.requests.stream().filter(r -> r.startsWith("GET")).count() >= 4, server.requests.toString());
      // Repeated failed reloads still leave no license.
      assertNull(provider.getLicense());
    }
  }
}
