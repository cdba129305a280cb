/*
 * Turns a License into JSON text in a fixed layout that JSONLicenseParser regenerates when it
 * checks signatures, so the key order and sorting here decide which bytes are signed.
 */
package com.zalvono.license.v1.json;

import com.zalvono.license.v1.domain.CountLicenseScheme;
import com.zalvono.license.v1.domain.ExpirationLicenseScheme;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.domain.LicenseSchemeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Generative utility for converting a license into JSON
 */
public class JSONLicenseGenerator {

  public static String generate(License license) {
    // LinkedHashMap keeps keys in insertion order: id, companyName, timestamp, features, schemes,
    // signature; reordering these puts changes the output and breaks verification of licenses
    // signed against the old layout.
    Map<String, Object> object = new LinkedHashMap<>();
    object.put("id", license.id.toString());
    object.put("companyName", license.companyName);
    // Timestamp and signature are omitted when null, and the parser verifies against a copy whose
    // signature is null.
    if (license.timestamp != null) {
      object.put("timestamp", license.timestamp);
    }
    object.put("features", new ArrayList<>(license.features));
    // Schemes are keyed by the type's string name in a TreeMap, so they come out in alphabetical
    // order whatever order the license map holds.
    SortedMap<String, Object> schemes = new TreeMap<>();
    object.put("schemes", schemes);
    for (LicenseSchemeType type : license.schemes.keySet()) {
      Map<String, Object> scheme = new LinkedHashMap<>();
      if (type == LicenseSchemeType.Expiration) {
        scheme.put("expiration", ((ExpirationLicenseScheme) license.schemes.get(type)).expiration.toString());
      } else if (type == LicenseSchemeType.Count) {
        scheme.put("count", ((CountLicenseScheme) license.schemes.get(type)).count);
      }
      schemes.put(type.toString(), scheme);
    }
    if (license.signature != null) {
      object.put("signature", license.signature);
    }
    return Mapper.serialize(object);
  }
}
