package com.zalvono.license.v1;

import java.util.Map;

/**
 * The unexpected license exception.
 */
public class UnexepctedLicenseException extends LicenseException {

  /**
   * Never assigned by either constructor.
   */
  public String json;

  public Map<String, Object> licenseObject;

  /**
   * Constructor
   *
   * @param message       The message.
   * @param licenseObject The parsed license object.
   * @param cause         The root cause.
   */
  public UnexepctedLicenseException(String message, Map<String, Object> licenseObject, Throwable cause) {
    super(message, cause);
    this.licenseObject = licenseObject;
  }

  /**
   * Leaves licenseObject null, which the file loader checks before printing it.
   */
  public UnexepctedLicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
