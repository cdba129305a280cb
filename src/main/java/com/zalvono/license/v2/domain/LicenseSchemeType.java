/*
 * Scheme kinds used as the keys of a license's scheme map, each with its own validity check.
 */
package com.zalvono.license.v2.domain;

public enum LicenseSchemeType {
  Count, Expiration
}
