/*
 * Unchecked exception for license failures, carrying a message and optionally its cause.
 */
package com.zalvono.license.v2;

/**
 * A license exception.
 *
 */
public class LicenseException extends RuntimeException {
  public LicenseException(String message) {
    super(message);
  }

  public LicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
