package com.zalvono.license.v1.domain;

/**
 * The license scheme types.
 */
public enum LicenseSchemeType {
  /**
   * Order matters: the schemes map is a TreeMap sorted by this declaration order.
   */
  Count,
  Expiration
}
