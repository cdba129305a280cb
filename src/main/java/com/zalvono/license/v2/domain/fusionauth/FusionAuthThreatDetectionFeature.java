/*
 * Marks a license as including the FusionAuth Threat Detection module. Every instance equals every
 * other, so hashCode returns a fixed 0 to stay consistent with equals.
 */
package com.zalvono.license.v2.domain.fusionauth;

import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

/**
 * Represents the FusionAuth Threat Detection module.
 */
public class FusionAuthThreatDetectionFeature implements LicenseFeature {
  public boolean equals(Object o) {
    return o instanceof FusionAuthThreatDetectionFeature;
  }

  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthThreatDetection;
  }

  public int hashCode() {
    return 0;
  }
}
