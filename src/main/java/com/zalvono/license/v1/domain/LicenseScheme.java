package com.zalvono.license.v1.domain;

/**
 * Interface for a license scheme.
 */
public interface LicenseScheme {
  /**
   * @return The disabled scheme.
   */
  LicenseScheme disable();

  /**
   * @return The scheme type.
   */
  LicenseSchemeType getType();

  /**
   * Determines if this scheme is valid for the license.
   *
   * @param checkData Optional check data used by this scheme to determine if it is valid. Some schemes do not require check data.
   * @return If this scheme is valid for the license.
   */
  boolean isValid(LicenseSchemeCheckData checkData);
}
