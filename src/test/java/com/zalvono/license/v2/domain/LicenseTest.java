/*
 * Checks that a v2 license reports invalid schemes at their boundaries. It also checks that
 * disabling a license container disables only the license's schemes and keeps its features and the
 * container's texts.
 */
package com.zalvono.license.v2.domain;

import com.zalvono.license.v2.domain.CountLicenseScheme.CountLicenseSchemeCheckData;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthCoreFeature;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseTest {
  /**
   * Built with one feature and both scheme types, so each test can compare scheme and feature
   * behavior.
   */
  static License license(long count, LocalDate expiration) {
    return License.Builder.aLicense().withId("L1").withCompanyName("Acme").withTimestamp(42L)
        .withFeature(LicenseFeatureType.FusionAuthCore, new FusionAuthCoreFeature())
        .withScheme(LicenseSchemeType.Count, new CountLicenseScheme(count))
        .withScheme(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(expiration))
        .build();
  }

  @Test
  void invalidSchemesChecksEachSchemeAtItsEdge() {
    License license = license(10, LocalDate.now());
    // With no check data the count scheme passes, and an expiration date of today is still valid.
    assertEquals(Set.of(), license.invalidSchemes(Map.of()));
    assertEquals(Set.of(), license.invalidSchemes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(10))));
    // 10 against a limit of 10 passes and 11 fails, so the limit is inclusive.
    assertEquals(Set.of(LicenseSchemeType.Count), license.invalidSchemes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(11))));
    // An expiration of yesterday is the first date that fails.
    assertEquals(Set.of(LicenseSchemeType.Expiration), license(10, LocalDate.now().minusDays(1)).invalidSchemes(Map.of()));
  }

  @Test
  void disableInvalidatesEverySchemeAndKeepsTheFeatures() {
    License license = license(10, LocalDate.now().plusYears(1));
    // The container holds the license plus the body, signature and full text; disable replaces
    // only the license.
    LicenseContainer disabled = new LicenseContainer(license, "body", "signature", "body.signature").disable();
    assertEquals(new LicenseContainer(license.disable(), "body", "signature", "body.signature"), disabled);
    // Even a count of 1 fails after disable, because the limit becomes 0.
    assertEquals(Set.of(LicenseSchemeType.Count, LicenseSchemeType.Expiration), disabled.license().invalidSchemes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(1))));
    // fromLicense copies the license, and withScheme for an existing type replaces that scheme, so
    // only the count and expiration values differ.
    assertEquals(License.Builder.fromLicense(license)
        .withScheme(LicenseSchemeType.Count, new CountLicenseScheme(0))
        .withScheme(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.now().minusDays(1)))
        .build(), disabled.license());
    assertTrue(disabled.license().hasFeature(LicenseFeatureType.FusionAuthCore));
    // A feature never added reports false, so the previous line is not true for every feature
    // type.
    assertFalse(disabled.license().hasFeature(LicenseFeatureType.CleanSpeakCore));
  }
}
