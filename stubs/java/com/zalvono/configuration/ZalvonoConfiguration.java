/*
 * Stand-in for the host product's configuration, which is not part of this library: a plain value
 * that the caller makes and binds in its Guice module.
 */
package com.zalvono.configuration;

/**
 * The configured license ID and encoded license; either may be null.
 */
public record ZalvonoConfiguration(String licenseId, String license) {
}
