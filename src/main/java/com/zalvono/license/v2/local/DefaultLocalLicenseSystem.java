/*
 * Loads the locally stored license, checks it against the configured license ID, and stores a
 * license back through the license manager. load reads the metadata first, then the encoded
 * license, then parses and verifies it with JSONLicenseParser. Each failure becomes a
 * LicenseResult carrying a message rather than an exception.
 */
package com.zalvono.license.v2.local;

import com.google.inject.Inject;
import com.zalvono.license.v2.LicenseException;
import com.zalvono.license.v2.LicenseManager;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;
import com.zalvono.license.v2.json.JSONLicenseParser;

public class DefaultLocalLicenseSystem implements LocalLicenseSystem {
  private final LicenseMetaDataManager idManager;

  private final LicenseManager licenseManager;

  @Inject
  public DefaultLocalLicenseSystem(LicenseMetaDataManager idManager, LicenseManager licenseManager) {
    this.idManager = idManager;
    this.licenseManager = licenseManager;
  }

  @Override
  public LicenseResult load() {
    LicenseMetaData metaData = idManager.lookup();
    // Without metadata or an ID there is nothing to match against, so the result is the same true,
    // container-less one returned for a missing license.
    if (metaData == null || metaData.id == null) {
      return new LicenseResult(true, null, null);
    }

    // If there is no license, that's okay.
    String encodedLicense = licenseManager.lookup();
    if (encodedLicense == null) {
      return new LicenseResult(true, null, null);
    }

    try {
      // parse and return the result.
      LicenseContainer container = JSONLicenseParser.parse(encodedLicense);
      // A license whose id is null throws NullPointerException here, and the Throwable catch turns
      // it into the generic message.
      if (!container.license().id.equals(metaData.id)) {
        return new LicenseResult(false, null, "Your license file does not match the license ID from your configuration file.");
      }
      return new LicenseResult(true, container, null);
    } catch (Throwable e) {
      // Parse failures report the parser's message and the encoded text. When the failure came
      // after deserialization, such as at the signature check, the License object is added too.
      if (e instanceof LicenseParseException parseException) {
        StringBuilder sb = new StringBuilder()
            .append(parseException.getMessage()).append("\n")
            .append("Encoded license: ").append(encodedLicense).append("\n");

        if (parseException.license != null) {
          sb.append("\nParsed license object: ").append(parseException.license);
        }

        return new LicenseResult(false, null, sb.toString());
      }

      return new LicenseResult(false, null, "Unable to parse your encoded license [" + encodedLicense + "]. Exception was [" + e.getMessage() + "]");
    }
  }

  @Override
  public void store(LicenseContainer container) throws LicenseException {
    // Any exception from the manager is rethrown as a LicenseException that keeps the original
    // cause.
    try {
      // Stores the whole encoded license, body and signature, and a null container stores null.
      licenseManager.update(container != null ? container.text() : null);
    } catch (Exception e) {
      throw new LicenseException("Unable to store the license locally", e);
    }
  }
}
