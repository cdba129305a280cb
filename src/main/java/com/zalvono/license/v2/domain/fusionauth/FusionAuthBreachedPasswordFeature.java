/*
 * Carries the encryption key that comes with the FusionAuth Breached Password feature, which
 * Jackson fills from the encryptionKey JSON property through the annotated constructor. Equality
 * and hashCode depend on that key alone, compared null-safely. Two features with the same key, or
 * two with no key, count as equal and hash alike.
 */
package com.zalvono.license.v2.domain.fusionauth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

import java.util.Objects;

/**
 * Represents the FusionAuth Breached Passwords module.
 */
public class FusionAuthBreachedPasswordFeature implements LicenseFeature {
  public final String encryptionKey;

  @JsonCreator
  public FusionAuthBreachedPasswordFeature(@JsonProperty("encryptionKey") String encryptionKey) {
    this.encryptionKey = encryptionKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FusionAuthBreachedPasswordFeature)) {
      return false;
    }
    FusionAuthBreachedPasswordFeature that = (FusionAuthBreachedPasswordFeature) o;
    return Objects.equals(encryptionKey, that.encryptionKey);
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthBreachedPassword;
  }

  @Override
  public int hashCode() {
    return Objects.hash(encryptionKey);
  }
}
