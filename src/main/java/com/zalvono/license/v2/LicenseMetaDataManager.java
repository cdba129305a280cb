/*
 * Contract for reading and replacing the metadata tied to a license id.
 */
package com.zalvono.license.v2;

import com.zalvono.license.v2.domain.LicenseMetaData;

public interface LicenseMetaDataManager {
  LicenseMetaData lookup();

  void update(LicenseMetaData metaData);
}
