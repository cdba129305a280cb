/*
 * Wires the license infrastructure into Guice. The local system, network system and license
 * provider get fixed default implementations. Subclasses choose the types for the metadata
 * manager, license manager and server URL provider. Subclasses also supply the two reload
 * intervals, which are bound as int constants keyed by the LicenseLocalReload and
 * LicenseNetworkReload annotations.
 */
package com.zalvono.license.v2.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.zalvono.license.v2.DefaultLicenseProvider;
import com.zalvono.license.v2.LicenseManager;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseProvider;
import com.zalvono.license.v2.local.DefaultLocalLicenseSystem;
import com.zalvono.license.v2.local.LocalLicenseSystem;
import com.zalvono.license.v2.network.DefaultNetworkLicenseSystem;
import com.zalvono.license.v2.network.NetworkLicenseSystem;

/**
 * Guice module that installs all of the license infrastructure to make the Local and Network systems work.
 */
public abstract class LicenseModule extends AbstractModule {
  @Override
  protected void configure() {
    // Guice creates eager singletons while it builds the injector, so their dependencies,
    // including the manager types bound below, must be resolvable at that point.
    bind(LocalLicenseSystem.class).to(DefaultLocalLicenseSystem.class).asEagerSingleton();
    bind(NetworkLicenseSystem.class).to(DefaultNetworkLicenseSystem.class).asEagerSingleton();

    // No scope is given here, so unless the chosen class carries its own scope, Guice makes a new
    // instance for each injection.
    bind(LicenseMetaDataManager.class).to(licenseMetaDataManagerType());
    bind(LicenseManager.class).to(licenseManagerType());

    bind(LicenseProvider.class).to(DefaultLicenseProvider.class).asEagerSingleton();

    bind(String.class).annotatedWith(LicenseServerURL.class).toProvider(licenseServerURLProviderType());

    bindConstant().annotatedWith(LicenseLocalReload.class).to(licenseLocalReloadMilliseconds());
    bindConstant().annotatedWith(LicenseNetworkReload.class).to(licenseNetworkReloadMilliseconds());
  }

  protected abstract int licenseLocalReloadMilliseconds();

  protected abstract Class<? extends LicenseManager> licenseManagerType();

  protected abstract Class<? extends LicenseMetaDataManager> licenseMetaDataManagerType();

  protected abstract int licenseNetworkReloadMilliseconds();

  protected abstract Class<? extends Provider<String>> licenseServerURLProviderType();
}
