/*
 * Wires the license services into Guice as eager singletons and leaves three configuration values
 * to subclasses. Subclasses bind them through the qualifier annotations;
 * DefaultNetworkLicenseSystem, for one, needs a UUID under LicenseId and a String under
 * LicenseServerURL.
 */
package com.zalvono.license.v1.guice;

import com.google.inject.AbstractModule;
import com.zalvono.license.v1.DefaultLicenseProvider;
import com.zalvono.license.v1.LicenseProvider;
import com.zalvono.license.v1.file.DefaultFileLicenseSystem;
import com.zalvono.license.v1.file.FileLicenseSystem;
import com.zalvono.license.v1.network.DefaultNetworkLicenseSystem;
import com.zalvono.license.v1.network.NetworkLicenseSystem;

/**
 * Module that binds license classes so that they may be used.
 */
public abstract class LicenseModule extends AbstractModule {

  protected abstract void bindLicenseDirectory();

  protected abstract void bindLicenseServerURL();

  protected abstract void bindUUID();

  @Override
  protected void configure() {
    // Eager singletons are built when the injector is created, so a missing value binding fails at
    // startup rather than on first use.
    bind(FileLicenseSystem.class).to(DefaultFileLicenseSystem.class).asEagerSingleton();
    bind(NetworkLicenseSystem.class).to(DefaultNetworkLicenseSystem.class).asEagerSingleton();
    bind(LicenseProvider.class).to(DefaultLicenseProvider.class).asEagerSingleton();
    bindLicenseServerURL();
    bindLicenseDirectory();
    bindUUID();
  }
}
