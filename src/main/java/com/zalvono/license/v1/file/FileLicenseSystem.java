package com.zalvono.license.v1.file;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.domain.License;

/**
 * The file system used to save and load licenses.
 */
public interface FileLicenseSystem {
  /**
   * Call to load the license file. If there is no license file, this returns null.
   *
   * @return The license or null if the license file does not exist.
   * @throws LicenseException Thrown if the license file is invalid or corrupt.
   */
  License load() throws LicenseException;

  /**
   * Call to store the license file.
   *
   * @param license The license to write out.
   * @throws LicenseException Thrown if the license file cannot be written.
   */
  void store(License license) throws LicenseException;
}
