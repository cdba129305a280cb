/*
 * Marks a license as including the FusionAuth Core product. Every instance equals every other, so
 * hashCode returns a fixed 0 to stay consistent with equals.
 */
package com.zalvono.license.v2.domain.fusionauth;

import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

/**
 * Represents the FusionAuth Core product.
 */
public class FusionAuthCoreFeature implements LicenseFeature {
  public boolean equals(Object o) {
    return o instanceof FusionAuthCoreFeature;
  }

  public LicenseFeatureType getName() {
    return LicenseFeatureType.FusionAuthCore;
  }

  public int hashCode() {
    return 0;
  }
}
