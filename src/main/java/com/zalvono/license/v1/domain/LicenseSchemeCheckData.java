package com.zalvono.license.v1.domain;

/**
 * Marker interface for the data a scheme uses to check its validity.
 */
public interface LicenseSchemeCheckData {
}
