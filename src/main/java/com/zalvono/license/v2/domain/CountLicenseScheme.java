/*
 * License scheme that caps a counted quantity. A check passes while the supplied count is at most
 * the licensed limit, and disabling sets the limit to zero. Equality and hashing use only the
 * count.
 */
package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.json.ToString;

import java.util.Objects;

/**
 * This class defines a count based license where a running definition is count.
 *
 */
public record CountLicenseScheme(
    @JsonProperty("count") long count) implements LicenseScheme {

  @Override
  public LicenseScheme disable() {
    return new CountLicenseScheme(0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof final CountLicenseScheme scheme)) {
      return false;
    }
    return count == scheme.count;
  }

  @Override
  public LicenseSchemeType getType() {
    return LicenseSchemeType.Count;
  }

  @Override
  public int hashCode() {
    return Objects.hash(count);
  }

  @Override
  public boolean isValid(LicenseSchemeCheckData data) {
    // Absent check data counts as valid, so a caller passing an empty map, as the provider does,
    // never hits the limit.
    if (data == null) {
      return true;
    }
    // Other check data types throw ClassCastException. The limit is inclusive: with a count of 10,
    // 10 passes and 11 fails.
    return ((CountLicenseSchemeCheckData) data).count <= count;
  }

  @Override
  public String toString() {
    return ToString.toString(this);
  }

  @JsonProperty("count")
  public long count() {
    return count;
  }

  public record CountLicenseSchemeCheckData(long count) implements LicenseSchemeCheckData {
  }
}
