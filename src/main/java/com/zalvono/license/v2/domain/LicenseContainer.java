package com.zalvono.license.v2.domain;

/**
 * This class contains the license and details so that it can be stored in a file.
 *
 */
public record LicenseContainer(License license, String licenseEncoded, String signatureEncoded, String text) {
  /**
   * Keeps the encoded license and signature of the original, so they no longer match the disabled
   * license object.
   */
  public LicenseContainer disable() {
    return new LicenseContainer(license.disable(), licenseEncoded, signatureEncoded, text);
  }
}
