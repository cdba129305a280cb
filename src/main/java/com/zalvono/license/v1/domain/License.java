/*
 * An immutable value holding the license id, timestamp, signature, company, feature names and at
 * most one scheme per scheme type. invalidTypes asks each scheme to judge itself using that type's
 * check data, and disable returns a copy in which every scheme is disabled. The static helpers
 * build the sorted collections the constructor expects.
 */
package com.zalvono.license.v1.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The internal domain object representing a license.
 */
public class License {
  public final String companyName;

  public final SortedSet<String> features;

  public final UUID id;

  /**
   * Sorted by the enum's declaration order, so Count comes before Expiration.
   */
  public final SortedMap<LicenseSchemeType, LicenseScheme> schemes;

  public final String signature;

  public final Long timestamp;

  public License(UUID id, Long timestamp, String signature, String companyName, SortedMap<LicenseSchemeType, LicenseScheme> schemes, SortedSet<String> features) {
    this.id = id;
    this.timestamp = timestamp;
    this.signature = signature;
    this.companyName = companyName;
    // Copies are wrapped as unmodifiable, so later changes to the caller's map or set do not reach
    // this license. A null map or set throws NullPointerException.
    this.schemes = Collections.unmodifiableSortedMap(new TreeMap<>(schemes));
    this.features = Collections.unmodifiableSortedSet(new TreeSet<>(features));
  }

  public static SortedMap<LicenseSchemeType, LicenseScheme> schemes(LicenseSchemeType type1, LicenseScheme scheme1) {
    SortedMap<LicenseSchemeType, LicenseScheme> out = new TreeMap<>();
    out.put(type1, scheme1);
    return out;
  }

  /**
   * If type1 equals type2, scheme2 replaces scheme1, leaving a single entry.
   */
  public static SortedMap<LicenseSchemeType, LicenseScheme> schemes(LicenseSchemeType type1, LicenseScheme scheme1, LicenseSchemeType type2, LicenseScheme scheme2) {
    SortedMap<LicenseSchemeType, LicenseScheme> out = new TreeMap<>();
    out.put(type1, scheme1);
    out.put(type2, scheme2);
    return out;
  }

  public static SortedSet<String> features(String... features) {
    // Duplicate names collapse and the result is sorted. A null name throws NullPointerException.
    return new TreeSet<>(Arrays.asList(features));
  }

  /**
   * Disables this license by overriding any scheme to disable it.
   *
   * @return The new disabled license.
   */
  public License disable() {
    // The same keys are kept, but each value is replaced by its disabled form. Every other field
    // is carried over unchanged.
    SortedMap<LicenseSchemeType, LicenseScheme> newSchemes = new TreeMap<>();
    for (LicenseSchemeType schemeType : schemes.keySet()) {
      LicenseScheme licenseScheme = schemes.get(schemeType);
      newSchemes.put(schemeType, licenseScheme.disable());
    }

    return new License(id, timestamp, signature, companyName, newSchemes, features);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof rather than a class comparison, so a subclass instance with the same fields
    // compares equal.
    if (!(o instanceof License)) {
      return false;
    }
    License license = (License) o;
    return Objects.equals(companyName, license.companyName)
        && Objects.equals(features, license.features)
        && Objects.equals(id, license.id)
        && Objects.equals(schemes, license.schemes)
        && Objects.equals(signature, license.signature)
        && Objects.equals(timestamp, license.timestamp);
  }

  @Override
  public int hashCode() {
    return Objects.hash(companyName, features, id, schemes, signature, timestamp);
  }

  /**
   * Determines which schemes of this license are invalid.
   *
   * @param checkDataMap A map containing the check data for each scheme type.
   * @return The types of the schemes that determine they are invalid.
   */
  public Set<LicenseSchemeType> invalidTypes(Map<LicenseSchemeType, LicenseSchemeCheckData> checkDataMap) {
    // A type missing from the map gives null check data, and the scheme decides what null means.
    // For example, Count 5 checked against count 6 alongside an expired Expiration yields {Count,
    // Expiration}. An empty result means every scheme passed.
    Set<LicenseSchemeType> invalidTypes = new HashSet<>();
    for (LicenseScheme scheme : schemes.values()) {
      LicenseSchemeCheckData checkData = checkDataMap.get(scheme.getType());
      if (!scheme.isValid(checkData)) {
        invalidTypes.add(scheme.getType());
      }
    }

    return invalidTypes;
  }

  @Override
  public String toString() {
    // Ends with Object.toString, which adds the class name and identity hash code.
    return "License{" +
        "companyName='" + companyName + '\'' +
        ", features=" + features +
        ", id=" + id +
        ", schemes=" + schemes +
        ", signature='" + signature + '\'' +
        ", timestamp=" + timestamp +
        "} " + super.toString();
  }
}
