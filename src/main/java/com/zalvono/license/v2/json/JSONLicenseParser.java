/*
 * Turns an encoded license of the form base64Body.base64Signature into a LicenseContainer. parse
 * splits the text at the first dot, decodes the body and deserializes it to a License.
 * verifySignature then checks the ECDSA signature over the decoded body bytes, using the public
 * key picked by the license's version. Parsing has to come first because the key lookup needs that
 * version.
 */
package com.zalvono.license.v2.json;

import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.LicensePublicKey;
import com.zalvono.license.v2.domain.License;
import com.zalvono.license.v2.domain.LicenseContainer;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static methods that parse a license file from the JSON format.
 */
public class JSONLicenseParser {
  private static final Logger logger = LoggerFactory.getLogger(JSONLicenseParser.class);

  public static LicenseContainer parse(String encodedLicense) throws LicenseParseException {
    int separator = encodedLicense.indexOf('.');
    // For "abc.def" the separator is 3 and both parts are kept. "abc" (no dot, so -1) and "abc."
    // (dot at length-1, so the signature would be empty) are both rejected.
    if (separator < 0 || separator == encodedLicense.length() - 1) {
      throw new LicenseParseException("Invalid license", null, encodedLicense, null);
    }

    String text = encodedLicense.substring(0, separator);
    String signature = encodedLicense.substring(separator + 1);

    // Malformed Base64 throws IllegalArgumentException here, and it is not wrapped in
    // LicenseParseException.
    byte[] licenseBytes = Base64.getDecoder().decode(text);
    License license = Mapper.deserialize(licenseBytes);
    if (license == null) {
      throw new LicenseParseException("Invalid license", null, encodedLicense, null);
    }

    verifySignature(encodedLicense, license, text, signature);

    return new LicenseContainer(license, text, signature, encodedLicense);
  }

  private static void verifySignature(String encodedLicense, License license, String text, String signature) throws LicenseParseException {
    Base64.Decoder decoder = Base64.getDecoder();
    byte[] licenseBytes = decoder.decode(text.getBytes(StandardCharsets.UTF_8));
    byte[] signatureBytes = decoder.decode(signature);

    // check that the license wasn't tampered with.
    try {
      Signature verifier = Signature.getInstance("SHA512withECDSA");
      verifier.initVerify(LicensePublicKey.KEYS.get(license.version));
      verifier.update(licenseBytes);
      if (!verifier.verify(signatureBytes)) {
        throw new LicenseParseException("Your license appears to be corrupt", null, encodedLicense, license);
      }
    } catch (Exception e) {
      if (e instanceof LicenseParseException) {
        throw (LicenseParseException) e;
      }

      throw new LicenseParseException("Unable to read your license", e, encodedLicense, license);
    }
  }
}
