/*
 * Tests the v2 JSON parser with texts from TestCaller.signedByTestKey and with hand-made malformed
 * texts. It checks each exception's message, the text it keeps and the license it carries.
 */
package com.zalvono.license.v2.json;

import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.TestCaller;
import com.zalvono.license.v2.domain.CountLicenseScheme;
import com.zalvono.license.v2.domain.ExpirationLicenseScheme;
import com.zalvono.license.v2.domain.License;
import com.zalvono.license.v2.domain.LicenseFeatureType;
import com.zalvono.license.v2.domain.LicenseSchemeType;
import com.zalvono.license.v2.domain.cleanspeak.CleanSpeakMediaFilterFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthCoreFeature;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import static com.zalvono.license.v2.TestCaller.signedByTestKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JSONLicenseParserTest {
  @Test
  void parseReadsTheLicenseAndRefusesASignatureOfAnotherKey() throws Exception {
    String encoded = signedByTestKey(TestCaller.LICENSE);
    // The body is parsed before the signature check fails, so the exception still holds the input
    // text and a full license.
    LicenseParseException e = assertThrows(LicenseParseException.class, () -> JSONLicenseParser.parse(encoded));
    assertEquals("Your license appears to be corrupt", e.getMessage());
    assertEquals(encoded, e.text);
    License expected = License.Builder.aLicense().withId("L1").withCompanyName("Acme").withTimestamp(42L).withAirGapped(true)
        .withFeature(LicenseFeatureType.FusionAuthCore, new FusionAuthCoreFeature())
        .withFeature(LicenseFeatureType.CleanSpeakMediaFilter, new CleanSpeakMediaFilterFeature("u", "s"))
        .withScheme(LicenseSchemeType.Count, new CountLicenseScheme(5))
        .withScheme(LicenseSchemeType.Expiration, new ExpirationLicenseScheme(LocalDate.of(2027, 1, 31)))
        .build();
    // Every feature and scheme in the JSON, with its type-specific fields, is read into the
    // carried license.
    assertEquals(expected, e.license);
    assertEquals(true, e.license.airGapped);
    // The JSON has no version property, yet the parsed license reports "2.0.0".
    assertEquals("2.0.0", e.license.version);
  }

  @Test
  void parseRefusesMalformedLicenses() throws Exception {
    // Text without a dot and text with an empty signature part are both invalid before any body is
    // parsed, so no license is carried.
    for (String encoded : new String[]{"no separator", "body."}) {
      LicenseParseException e = assertThrows(LicenseParseException.class, () -> JSONLicenseParser.parse(encoded));
      assertEquals("Invalid license", e.getMessage());
      assertEquals(encoded, e.text);
      assertNull(e.license);
    }

    // A valid Base64 body and signature part whose JSON is not a license still give "Invalid
    // license".
    String notALicense = Base64.getEncoder().encodeToString("{\"unknown\":1}".getBytes()) + ".c2ln";
    assertEquals("Invalid license", assertThrows(LicenseParseException.class, () -> JSONLicenseParser.parse(notALicense)).getMessage());

    // A version with no key cannot be checked.
    LicenseParseException e = assertThrows(LicenseParseException.class, () -> JSONLicenseParser.parse(signedByTestKey("{\"id\":\"L1\",\"version\":\"1.0.0\"}")));
    // The body parses, but no key exists for this version, so the message differs from the invalid
    // cases.
    assertEquals("Unable to read your license", e.getMessage());
    // A license is still carried, and its schemes map is empty because the JSON named none.
    assertEquals(Map.of(), e.license.schemes);
  }
}
