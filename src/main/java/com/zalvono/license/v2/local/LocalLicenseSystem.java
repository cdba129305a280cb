/*
 * Reads the license kept on the local side as a LicenseResult, and writes a LicenseContainer back
 * there.
 */
package com.zalvono.license.v2.local;

import com.zalvono.license.v2.LicenseException;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseResult;

public interface LocalLicenseSystem {
  LicenseResult load();

  void store(LicenseContainer container) throws LicenseException;
}
