/*
 * Feature kinds used as the keys of a license's feature map.
 */
package com.zalvono.license.v2.domain;

public enum LicenseFeatureType {
  CleanSpeakCore, CleanSpeakMediaFilter, FusionAuthBreachedPassword, FusionAuthThreatDetection, FusionAuthCore
}
