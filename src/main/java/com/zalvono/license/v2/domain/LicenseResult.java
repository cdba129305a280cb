package com.zalvono.license.v2.domain;

/**
 * The result of either a license regeneration or reload.
 *
 */
public record LicenseResult(boolean success, LicenseContainer container, String error) {

}
