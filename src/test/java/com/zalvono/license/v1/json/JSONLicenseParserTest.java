/*
 * Tests the v1 JSON parser with licenses made by the v1 generator, both unsigned and signed with a
 * DSA key that the test makes. It covers each refusal message.
 */
package com.zalvono.license.v1.json;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.CountLicenseScheme;
import com.zalvono.license.v1.domain.ExpirationLicenseScheme;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.domain.LicenseSchemeType;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.LocalDate;
import java.util.Base64;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JSONLicenseParserTest {
  /**
   * A fixed id lets the expected generator output be written out literally.
   */
  static final UUID ID = UUID.fromString("0d01ce44-8172-42d4-81e4-34c1453b2016");

  /**
   * Schemes are given as Expiration then Count, and features as b then a, so the expected JSON
   * shows the generator's order.
   */
  static License license(String signature) {
    return new License(ID, 42L, signature, "Acme",
        License.schemes(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.of(2027, 1, 31)), LicenseSchemeType.Count, new CountLicenseScheme(5)),
        License.features("b", "a"));
  }

  @Test
  void parseRefusesALicenseThatTheKeyDidNotSign() throws Exception {
    String unsigned = JSONLicenseGenerator.generate(license(null));
    // The generator writes keys in the order id, companyName, timestamp, features, schemes. It
    // sorts features and schemes by name and leaves out a null signature.
    assertEquals("{\"id\":\"" + ID + "\",\"companyName\":\"Acme\",\"timestamp\":42,\"features\":[\"a\",\"b\"],"
        + "\"schemes\":{\"Count\":{\"count\":5},\"Expiration\":{\"expiration\":\"2027-01-31\"}}}", unsigned);

    // Signed the way the parser checks it, but with a key that the test makes.
    KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
    // 1024-bit DSA matches the kind of key LicensePublicKey holds, so only the key itself differs.
    generator.initialize(1024);
    Signature dsa = Signature.getInstance("SHA1withDSA");
    dsa.initSign(generator.generateKeyPair().getPrivate());
    // The signature covers the MD5 digest of the unsigned JSON's UTF-8 bytes, not the JSON text
    // directly.
    dsa.update(MessageDigest.getInstance("MD5").digest(unsigned.getBytes(StandardCharsets.UTF_8)));
    String signed = JSONLicenseGenerator.generate(license(Base64.getEncoder().encodeToString(dsa.sign())));

    LicenseException e = assertThrows(LicenseException.class, () -> JSONLicenseParser.parse(signed));
    // A valid signature from the wrong key gives the "corrupt" message, unlike the "Invalid
    // license" and "Unable to read" cases below.
    assertEquals("Your license file appears to be corrupt", e.getMessage());
  }

  @Test
  void parseRefusesMissingAndMalformedValues() {
    // No signature
    assertEquals("Invalid license", assertThrows(LicenseException.class, () -> JSONLicenseParser.parse(JSONLicenseGenerator.generate(license(null)))).getMessage());
    // An id that is not a UUID is reported the same way as a missing signature.
    assertEquals("Invalid license", assertThrows(LicenseException.class, () -> JSONLicenseParser.parse("{\"id\":\"not a uuid\"}")).getMessage());
    // A signature that Base64 cannot decode gives a different message from a missing one.
    assertEquals("Unable to read your license file", assertThrows(LicenseException.class, () -> JSONLicenseParser.parse(JSONLicenseGenerator.generate(license("not base64!")))).getMessage());
    // Text that is not JSON raises the unexpected-license exception.
    assertThrows(UnexepctedLicenseException.class, () -> JSONLicenseParser.parse("not JSON"));
  }
}
