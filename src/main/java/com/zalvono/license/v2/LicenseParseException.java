package com.zalvono.license.v2;

import com.zalvono.license.v2.domain.License;

/**
 * This exception contains the string representation of the license, if it can be accessed, and the parsed license. This is used by
 * the license parser to provide error information.
 *
 */
public class LicenseParseException extends Exception {
  /**
   * May be null when parsing failed before a license object was produced.
   */
  public final License license;

  /**
   * The raw license text, which may also be null when it could not be read.
   */
  public final String text;

  public LicenseParseException(String message, Throwable cause, String text, License license) {
    super(message, cause);
    this.text = text;
    this.license = license;
  }
}
