package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.zalvono.json.ToString;
import com.zalvono.license.v2.LicensePublicKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class defines the license POJO, which specifies features and optionally schemes for controlling the lifecycle of the license.
 *
 */
@JsonDeserialize(builder = License.Builder.class)
public class License {
  /**
   * Indicates if this license is for an airGapped system or a networked system. This is needed for the client to know how to behave based on the type of license.
   */
  public final boolean airGapped;

  /**
   * The name of the company this license belongs to.
   */
  public final String companyName;

  /**
   * The active set of features. The key is the feature type for easier lookup and validation.
   */
  public final Map<LicenseFeatureType, LicenseFeature> features;

  /**
   * The license Id.
   */
  public final String id;

  /**
   * The license schemes. The key is the scheme type for easier lookup and validation.
   */
  public final Map<LicenseSchemeType, LicenseScheme> schemes;

  /**
   * The epoch value for the timestamp.
   */
  public final Long timestamp;

  /**
   * The version of the license.
   */
  public final String version;

  public License(boolean airGapped, String companyName, Map<LicenseFeatureType, LicenseFeature> features, String id,
                 Map<LicenseSchemeType, LicenseScheme> schemes, Long timestamp, String version) {
    this.id = id;
    this.airGapped = airGapped;
    this.timestamp = timestamp;
    this.companyName = companyName;
    // Map.copyOf makes immutable copies and throws NullPointerException on a null map, key or
    // value.
    this.schemes = Map.copyOf(schemes);
    this.features = Map.copyOf(features);
    this.version = version;
  }

  /**
   * Returns a copy whose every scheme is disabled; features and other fields are unchanged.
   */
  public License disable() {
    SortedMap<LicenseSchemeType, LicenseScheme> disabledSchemes = new TreeMap<>();
    for (LicenseSchemeType type : schemes.keySet()) {
      LicenseScheme scheme = schemes.get(type);

      disabledSchemes.put(type, scheme.disable());
    }

    return new License(airGapped, companyName, features, id, disabledSchemes, timestamp, version);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof final License license)) {
      return false;
    }
    // airGapped and version are left out of equality and the hash, so licenses differing only in
    // those compare equal.
    return Objects.equals(companyName, license.companyName) &&
        Objects.equals(features, license.features) &&
        Objects.equals(id, license.id) &&
        Objects.equals(schemes, license.schemes) &&
        Objects.equals(timestamp, license.timestamp);
  }

  public boolean hasFeature(LicenseFeatureType feature) {
    return features.containsKey(feature);
  }

  @Override
  public int hashCode() {
    return Objects.hash(companyName, features, id, schemes, timestamp);
  }

  /**
   * Evaluates all of the schemes in this license to determine if any are invalid.
   *
   * @param checkData The check data. Schemes that are counted or declarative will use this data.
   * @return A set of invalid scheme types. If no schemes are invalid, an empty set should be returned.
   */
  public Set<LicenseSchemeType> invalidSchemes(Map<LicenseSchemeType, LicenseSchemeCheckData> checkData) {
    Set<LicenseSchemeType> invalidSchemes = new HashSet<>();
    schemes.forEach((t, s) -> {
      // A scheme type missing from checkData is checked with null data.
      if (!s.isValid(checkData.get(t))) {
        invalidSchemes.add(t);
      }
    });

    return invalidSchemes;
  }

  @Override
  public String toString() {
    return ToString.toString(this);
  }

  @JsonPOJOBuilder
  public static final class Builder {
    public boolean airGapped;

    public String companyName;

    public Map<LicenseFeatureType, LicenseFeature> features = new HashMap<>();

    public String id;

    public Map<LicenseSchemeType, LicenseScheme> schemes = new HashMap<>();

    public Long timestamp;

    /**
     * Defaults to the current key version so newly built licenses resolve to a known key.
     */
    public String version = LicensePublicKey.CURRENT_VERSION;

    public static Builder aLicense() {
      return new Builder();
    }

    public static Builder fromLicense(License license) {
      Builder builder = aLicense().withAirGapped(license.airGapped).withId(license.id).withCompanyName(license.companyName)
          .withTimestamp(license.timestamp).withVersion(license.version);
      builder.schemes.putAll(license.schemes);
      builder.features.putAll(license.features);
      return builder;
    }

    public License build() {
      return new License(airGapped, companyName, features, id, schemes, timestamp, version);
    }

    public Builder withAirGapped(boolean airGapped) {
      this.airGapped = airGapped;
      return this;
    }

    public Builder withCompanyName(String companyName) {
      this.companyName = companyName;
      return this;
    }

    public Builder withFeature(LicenseFeatureType type, LicenseFeature feature) {
      this.features.put(type, feature);
      return this;
    }

    public Builder withId(String id) {
      this.id = id;
      return this;
    }

    public Builder withScheme(LicenseSchemeType type, LicenseScheme scheme) {
      this.schemes.put(type, scheme);
      return this;
    }

    public Builder withTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder withVersion(String version) {
      this.version = version;
      return this;
    }
  }
}
