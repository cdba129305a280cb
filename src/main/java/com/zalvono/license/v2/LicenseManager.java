/*
 * Contract for reading the license string and replacing it with an encoded one.
 */
package com.zalvono.license.v2;

public interface LicenseManager {
  String lookup();

  void update(String encodedLicense);
}
