/*
 * License scheme that is valid through its expiration date inclusive. It compares against today's
 * date in the system default time zone and ignores check data. Equality and hashing use only the
 * date.
 */
package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.json.ToString;

import java.time.LocalDate;
import java.util.Objects;

/**
 * This class defines an date based license where a running definition is date of expiration (Inclusive).
 *
 */
public record ExpirationLicenseScheme(
    @JsonProperty("expiration") LocalDate expiration) implements LicenseScheme {
  @Override
  public LicenseScheme disable() {
    // Yesterday is the latest date that already fails, so a disabled scheme is invalid from the
    // moment it is created.
    return new ExpirationLicenseScheme(LocalDate.now().minusDays(1));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof final ExpirationLicenseScheme scheme)) {
      return false;
    }
    return Objects.equals(expiration, scheme.expiration);
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Expiration;
  }

  @Override
  public int hashCode() {
    return Objects.hash(expiration);
  }

  @Override
  public boolean isValid(LicenseSchemeCheckData data) {
    // With expiration on day D, a check on D passes and one on D+1 fails. A null expiration throws
    // NullPointerException.
    return expiration.isEqual(LocalDate.now()) || expiration.isAfter(LocalDate.now());
  }

  @Override
  public String toString() {
    return ToString.toString(this);
  }

  @JsonProperty("expiration")
  public LocalDate expiration() {
    return expiration;
  }
}
