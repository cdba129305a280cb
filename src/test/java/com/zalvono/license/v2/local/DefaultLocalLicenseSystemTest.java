/*
 * Drives DefaultLocalLicenseSystem through in-memory license and metadata managers whose fields
 * the test sets and reads directly. It checks the LicenseResult of load after each change: no
 * license ID, an ID with no license, a stored license signed by the test key, and an encoded
 * string that cannot be parsed.
 */
package com.zalvono.license.v2.local;

import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.TestCaller.MemoryLicenseManager;
import com.zalvono.license.v2.TestCaller.MemoryLicenseMetaDataManager;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static com.zalvono.license.v2.TestCaller.LICENSE;
import static com.zalvono.license.v2.TestCaller.signedByTestKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultLocalLicenseSystemTest {
  final ZalvonoConfiguration configuration = new ZalvonoConfiguration(null, null);

  final MemoryLicenseManager licenseManager = new MemoryLicenseManager(configuration);

  final MemoryLicenseMetaDataManager metaDataManager = new MemoryLicenseMetaDataManager(configuration);

  final DefaultLocalLicenseSystem system = new DefaultLocalLicenseSystem(metaDataManager, licenseManager);

  @Test
  void loadChecksTheStoredLicense() throws Exception {
    // The license manager already holds text, yet load still gives the empty success result while
    // the metadata has no ID.
    licenseManager.license = "body.signature";
    // No license ID
    assertEquals(new LicenseResult(true, null, null), system.load());

    metaDataManager.update(new LicenseMetaData("L1", Map.of()));
    // With an ID but a null license, load gives the same empty success result.
    licenseManager.update(null);
    assertEquals(new LicenseResult(true, null, null), system.load());

    String encoded = signedByTestKey(LICENSE);
    // The test checks only that the container's last field, the encoded text, reaches the license
    // manager.
    system.store(new LicenseContainer(null, null, null, encoded));
    assertEquals(encoded, licenseManager.license);
    LicenseResult result = system.load();
    assertFalse(result.success());
    // The corrupt message quotes the encoded text and then the parsed object as JSON, whose
    // expiration is written as ISO text.
    assertTrue(result.error().startsWith("Your license appears to be corrupt\nEncoded license: " + encoded + "\n\nParsed license object: {"), result.error());
    assertTrue(result.error().contains("\"expiration\":\"2027-01-31\""), result.error());

    licenseManager.update("!.signature");
    result = system.load();
    assertFalse(result.success());
    assertTrue(result.error().startsWith("Unable to parse your encoded license [!.signature]. Exception was ["), result.error());
  }
}
