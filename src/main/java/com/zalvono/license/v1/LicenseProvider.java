package com.zalvono.license.v1;

import com.zalvono.license.v1.domain.License;

/**
 * This provides access to the internal license details
 */
public interface LicenseProvider {
  /**
   * @return Retrieves the current license details.
   */
  License getLicense();
}
