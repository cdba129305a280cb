/*
 * Checks that a v1 provider with no license file on disk and a server answering 403 stops Guice
 * from creating the injector. The cause of the failure is a LicenseException, and exactly one
 * download request is made.
 */
package com.zalvono.license.v1;

import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.zalvono.license.TestServer;
import com.zalvono.license.v1.guice.LicenseDirectory;
import com.zalvono.license.v1.guice.LicenseId;
import com.zalvono.license.v1.guice.LicenseModule;
import com.zalvono.license.v1.guice.LicenseServerURL;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultLicenseProviderTest {
  /**
   * JUnit makes a fresh empty directory for each test, so no license file can exist there.
   */
  @TempDir
  Path directory;

  @Test
  void withoutALicenseFileAndARefusingServerTheProviderDoesNotStart() throws Exception {
    UUID id = UUID.randomUUID();
    try (TestServer server = new TestServer(403, "refused")) {
      CreationException e = assertThrows(CreationException.class, () -> Guice.createInjector(new LicenseModule() {
        @Override
        protected void bindLicenseDirectory() {
          bind(Path.class).annotatedWith(LicenseDirectory.class).toInstance(directory);
        }

        @Override
        protected void bindLicenseServerURL() {
          bind(String.class).annotatedWith(LicenseServerURL.class).toInstance(server.url());
        }

        @Override
        protected void bindUUID() {
          bind(UUID.class).annotatedWith(LicenseId.class).toInstance(id);
        }
      }));
      assertInstanceOf(LicenseException.class, e.getCause());
      // Exactly one request, so the provider does not retry during start before failing.
      assertEquals(1, server.requests.size());
      // Only the prefix is compared because the timestamp query value changes from run to run.
      assertTrue(server.requests.get(0).startsWith("GET /license?id=" + id + "&timestamp="));
    }
  }
}
