/*
 * Checks how the base managers combine configured and locally stored values: a configured license
 * or id wins over the local one, and the local value is used when the configuration is null.
 */
package com.zalvono.license.v2;

import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.TestCaller.MemoryLicenseManager;
import com.zalvono.license.v2.TestCaller.MemoryLicenseMetaDataManager;
import com.zalvono.license.v2.domain.LicenseMetaData;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class BaseConfigurationLicenseManagerTest {
  @Test
  void lookupPrefersTheConfigurationToTheLocalValue() {
    ZalvonoConfiguration configured = new ZalvonoConfiguration("configured id", "configured license");
    // Both values null, so every lookup must fall back to what the manager stores locally.
    ZalvonoConfiguration empty = new ZalvonoConfiguration(null, null);

    MemoryLicenseManager licenseManager = new MemoryLicenseManager(configured);
    licenseManager.update("local license");
    // The configured license wins even after a local license was stored.
    assertEquals("configured license", licenseManager.lookup());
    licenseManager = new MemoryLicenseManager(empty);
    licenseManager.update("local license");
    assertEquals("local license", licenseManager.lookup());

    MemoryLicenseMetaDataManager metaDataManager = new MemoryLicenseMetaDataManager(empty);
    // With no configured id and the initial null local id, lookup returns null, not metadata with
    // a null id.
    assertNull(metaDataManager.lookup());
    metaDataManager.update(new LicenseMetaData("local id", Map.of("host", "a")));
    assertEquals("local id", metaDataManager.lookup().id);
    metaDataManager = new MemoryLicenseMetaDataManager(configured);
    metaDataManager.update(new LicenseMetaData("local id", Map.of("host", "a")));
    LicenseMetaData metaData = metaDataManager.lookup();
    // The configured id replaces the local id.
    assertEquals("configured id", metaData.id);
    // The data map still comes from the local metadata, because the configuration supplies no
    // data.
    assertEquals(Map.of("host", "a"), metaData.data);
  }
}
