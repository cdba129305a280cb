package com.zalvono.license.v1;

/**
 * Base exception for anything that goes wrong with the license.
 */
public class LicenseException extends RuntimeException {
  /**
   * Constructor
   *
   * @param message The message.
   */
  public LicenseException(String message) {
    super(message);
  }

  /**
   * Constructor
   *
   * @param message The message.
   * @param cause   The cause.
   */
  public LicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
