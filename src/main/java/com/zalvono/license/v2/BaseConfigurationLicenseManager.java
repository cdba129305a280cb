/*
 * Resolves the license string by preferring the configured value and falling back to the
 * subclass's local lookup only when configuration yields null.
 */
package com.zalvono.license.v2;

import com.google.inject.Inject;
import com.zalvono.configuration.ZalvonoConfiguration;

public abstract class BaseConfigurationLicenseManager implements LicenseManager {
  private final ZalvonoConfiguration configuration;

  @Inject
  public BaseConfigurationLicenseManager(ZalvonoConfiguration configuration) {
    this.configuration = configuration;
  }

  @Override
  public String lookup() {
    String license = configuration.license();
    if (license == null) {
      license = localLookup();
    }

    return license;
  }


  protected abstract String localLookup();
}
