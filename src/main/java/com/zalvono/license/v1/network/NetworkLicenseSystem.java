package com.zalvono.license.v1.network;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.domain.License;

/**
 * This represents the network based license system. This is responsible for downloading and
 * validating the license from the network.
 */
public interface NetworkLicenseSystem {

  /**
   * Downloads the license from the network if possible
   *
   * @return a license
   * @throws LicenseException if unable to download. The exceptions should contain an appropriate
   *                          message to display to the user.
   */
  License download() throws LicenseException;

}
