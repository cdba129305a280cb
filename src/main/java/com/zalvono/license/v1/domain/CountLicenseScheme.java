/*
 * Limits a counted quantity. The scheme is valid when the caller's check count is at most the
 * licensed count, or when no check data is given. Disabling sets the licensed count to 0, so any
 * positive check count fails from then on.
 */
package com.zalvono.license.v1.domain;

public class CountLicenseScheme implements LicenseScheme {
  public final long count;

  public CountLicenseScheme(long count) {
    this.count = count;
  }

  @Override
  public LicenseScheme disable() {
    return new CountLicenseScheme(0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CountLicenseScheme that = (CountLicenseScheme) o;
    return count == that.count;
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Count;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(count);
  }

  @Override
  public boolean isValid(LicenseSchemeCheckData checkData) {
    // Null check data counts as valid, so the startup check with an empty map never flags a Count
    // scheme.
    if (checkData == null) {
      return true;
    }

    // Check data of another type throws ClassCastException. With a licensed count of 10, a check
    // count of 10 passes and 11 fails.
    return ((CountLicenseSchemeCheckData) checkData).count <= count;
  }

  @Override
  public String toString() {
    return "CountLicenseScheme{" +
        "count=" + count +
        '}';
  }

  public static class CountLicenseSchemeCheckData implements LicenseSchemeCheckData {
    public final long count;

    public CountLicenseSchemeCheckData(long count) {
      this.count = count;
    }
  }
}
