/*
 * Checks how a v1 license with one count scheme and one expiration scheme reports invalid scheme
 * types, and what disable changes.
 */
package com.zalvono.license.v1.domain;

import com.zalvono.license.v1.domain.CountLicenseScheme.CountLicenseSchemeCheckData;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LicenseTest {
  /**
   * The id is random and the other fields are fixed, so the disable test can rebuild an equal
   * license from the same values.
   */
  static License license(long count, LocalDate expiration) {
    return new License(UUID.randomUUID(), 42L, "signature", "Acme",
        License.schemes(LicenseSchemeType.Count, new CountLicenseScheme(count), LicenseSchemeType.Expiration, new ExpirationLicenseScheme(expiration)),
        License.features("a"));
  }

  @Test
  void invalidTypesChecksEachSchemeAtItsEdge() {
    License license = license(10, LocalDate.now());
    // With no check data the count scheme passes, and an expiration date of today is still valid.
    assertEquals(Set.of(), license.invalidTypes(Map.of()));
    assertEquals(Set.of(), license.invalidTypes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(10))));
    // A count of 10 against a limit of 10 passes and 11 fails, so the limit is inclusive.
    assertEquals(Set.of(LicenseSchemeType.Count), license.invalidTypes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(11))));
    // An expiration of yesterday is the first date that fails.
    assertEquals(Set.of(LicenseSchemeType.Expiration), license(10, LocalDate.now().minusDays(1)).invalidTypes(Map.of()));
  }

  @Test
  void disableInvalidatesEverySchemeAndKeepsTheRest() {
    License license = license(10, LocalDate.now().plusYears(1));
    License disabled = license.disable();
    // Even a count of 1 fails after disable, because the count limit becomes 0.
    assertEquals(Set.of(LicenseSchemeType.Count, LicenseSchemeType.Expiration), disabled.invalidTypes(Map.of(LicenseSchemeType.Count, new CountLicenseSchemeCheckData(1))));
    // Equality shows that disable sets count to 0 and expiration to yesterday, while id,
    // timestamp, signature, company and features stay the same.
    assertEquals(new License(license.id, 42L, "signature", "Acme",
        License.schemes(LicenseSchemeType.Count, new CountLicenseScheme(0), LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.now().minusDays(1))),
        License.features("a")), disabled);
  }
}
