/*
 * Valid through its expiration date inclusive, compared against the system's local date, and it
 * ignores check data. Disabling sets the expiration to yesterday, so isValid returns false from
 * then on.
 */
package com.zalvono.license.v1.domain;

import java.time.LocalDate;

public class ExpirationLicenseScheme implements LicenseScheme {
  public final LocalDate expiration;

  public ExpirationLicenseScheme(LocalDate expiration) {
    this.expiration = expiration;
  }

  @Override
  public LicenseScheme disable() {
    return new ExpirationLicenseScheme(LocalDate.now().minusDays(1));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ExpirationLicenseScheme that = (ExpirationLicenseScheme) o;
    return expiration.equals(that.expiration);
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Expiration;
  }

  @Override
  public int hashCode() {
    return expiration.hashCode();
  }

  @Override
  public boolean isValid(LicenseSchemeCheckData checkData) {
    // An expiration equal to today is still valid. It first fails on the following day.
    return expiration.isEqual(LocalDate.now()) || expiration.isAfter(LocalDate.now());
  }

  @Override
  public String toString() {
    return "ExpirationLicenseScheme{" +
        "expiration=" + expiration +
        '}';
  }
}
