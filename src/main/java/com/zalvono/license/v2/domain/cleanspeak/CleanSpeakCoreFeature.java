/*
 * Marks a license as including the CleanSpeak Core product. Every instance equals every other, so
 * hashCode returns a fixed 0 to stay consistent with equals.
 */
package com.zalvono.license.v2.domain.cleanspeak;

import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

/**
 * Represents the CleanSpeak Core product.
 */
public class CleanSpeakCoreFeature implements LicenseFeature {
  public boolean equals(Object o) {
    return o instanceof CleanSpeakCoreFeature;
  }

  public LicenseFeatureType getName() {
    return LicenseFeatureType.CleanSpeakCore;
  }

  public int hashCode() {
    return 0;
  }
}
