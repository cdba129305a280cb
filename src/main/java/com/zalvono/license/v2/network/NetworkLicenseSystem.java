package com.zalvono.license.v2.network;

import com.zalvono.license.v2.LicenseException;
import com.zalvono.license.v2.domain.LicenseResult;

/**
 * Network bound license system. This optionally uses the local license meta data to obtain the
 * ID of this system. The URL of the license server is available via the {@link #url()} method. The retrieval of the
 * license is handled by the {@link #download()} method.
 */
public interface NetworkLicenseSystem {
  /**
   * Disconnects this instance from the underlying system. The implementation will be dependent on
   * the type of system.
   *
   * @return True if the disconnect was successful, false otherwise.
   */
  boolean disconnect();

  /**
   * Attempts to download the license.
   *
   * @return The license or an error if something failed.
   */
  LicenseResult download() throws LicenseException;

  /**
   * Regenerates the license.
   *
   * @return The license or an error if something failed.
   */
  LicenseResult regenerate() throws LicenseException;
  
  /**
   * @return The URL of this network based license system.
   */
  String url();
}
