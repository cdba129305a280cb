/*
 * Carries the API user and secret that come with the CleanSpeak Media Filter feature, which
 * Jackson builds from the apiUser and apiSecret JSON properties. Two instances are equal only when
 * both credentials match, compared null-safely through Objects.equals. hashCode mixes the same two
 * fields, so equal features hash alike.
 */
package com.zalvono.license.v2.domain.cleanspeak;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

import java.util.Objects;

/**
 * Represents the CleanSpeak Media Filter product.
 */
public class CleanSpeakMediaFilterFeature implements LicenseFeature {
  public final String apiSecret;

  public final String apiUser;

  @JsonCreator
  public CleanSpeakMediaFilterFeature(@JsonProperty("apiUser") String apiUser, @JsonProperty("apiSecret") String apiSecret) {
    this.apiSecret = apiSecret;
    this.apiUser = apiUser;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Instances of subclasses also pass this instanceof check.
    if (!(o instanceof CleanSpeakMediaFilterFeature)) {
      return false;
    }
    CleanSpeakMediaFilterFeature that = (CleanSpeakMediaFilterFeature) o;
    return Objects.equals(apiSecret, that.apiSecret) &&
        Objects.equals(apiUser, that.apiUser);
  }

  @Override
  public LicenseFeatureType getName() {
    return LicenseFeatureType.CleanSpeakMediaFilter;
  }

  @Override
  public int hashCode() {
    return Objects.hash(apiSecret, apiUser);
  }
}
