/*
 * Builds license metadata from an id taken from configuration or, when that is null, from the
 * subclass's local lookup. Local data is fetched only once an id is known.
 */
package com.zalvono.license.v2;

import com.google.inject.Inject;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.domain.LicenseMetaData;

import java.util.Map;

public abstract class BaseConfigurationLicenseMetaDataManager implements LicenseMetaDataManager {
  private final ZalvonoConfiguration configuration;

  @Inject
  public BaseConfigurationLicenseMetaDataManager(ZalvonoConfiguration configuration) {
    this.configuration = configuration;
  }

  @Override
  public LicenseMetaData lookup() {
    String licenseId = configuration.licenseId();
    if (licenseId == null) {
      licenseId = localLookup();
    }

    // With no id from either source, the result is null and localData is never called.
    if (licenseId == null) {
      return null;
    }

    Map<String, String> data = localData();
    return new LicenseMetaData(licenseId, data);
  }

  protected abstract Map<String, String> localData();

  protected abstract String localLookup();

}
