package com.zalvono.license.v2.domain;

/**
 * A marker interface to provide check data to a {@link LicenseScheme}. This may be empty like when using an expiration license type.
 *
 */
public interface LicenseSchemeCheckData {
}
