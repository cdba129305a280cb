/*
 * Reads a license from JSON, rebuilds it as a License and checks its signature before returning
 * it. parse pulls each field through readValue, which rejects absent keys. verifySignature then
 * regenerates the unsigned JSON with JSONLicenseGenerator and checks the stored Base64 signature
 * over its digest against LicensePublicKey.KEY. Parsing and generation must therefore agree on
 * layout; a change to either side invalidates existing licenses.
 */
package com.zalvono.license.v1.json;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.LicensePublicKey;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.CountLicenseScheme;
import com.zalvono.license.v1.domain.ExpirationLicenseScheme;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.domain.LicenseScheme;
import com.zalvono.license.v1.domain.LicenseSchemeType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for JSON license files.
 */
public class JSONLicenseParser {

  private final static Logger logger = LoggerFactory.getLogger(JSONLicenseParser.class);

  public static License parse(String string) throws LicenseException {
    Map<String, Object> object = Mapper.deserialize(string);

    // id, signature, companyName, timestamp, schemes and features are all required, since
    // readValue throws "Invalid license" for any absent key.
    UUID id = readUUID(object, "id");
    String signature = readValue(object, "signature");
    String companyName = readValue(object, "companyName");
    // This relies on Mapper reading every JSON integer as Long; otherwise a small timestamp would
    // arrive as Integer and fail the cast.
    Long timestamp = readValue(object, "timestamp");
    Map<String, Object> schemeMap = readValue(object, "schemes");
    SortedMap<LicenseSchemeType, LicenseScheme> schemes = new TreeMap<>();
    for (String name : schemeMap.keySet()) {
      // A name that is not a LicenseSchemeType constant makes valueOf throw
      // IllegalArgumentException out of parse, and a type matching neither branch below adds no
      // scheme.
      LicenseSchemeType type = LicenseSchemeType.valueOf(name);
      Map<String, Object> scheme = (Map<String, Object>) schemeMap.get(name);
      if (type == LicenseSchemeType.Expiration) {
        // Expects an ISO-8601 date string, the form the generator writes with LocalDate.toString.
        LocalDate expiration = LocalDate.parse(readValue(scheme, "expiration"));
        schemes.put(type, new ExpirationLicenseScheme(expiration));
      } else if (type == LicenseSchemeType.Count) {
        long count = readValue(scheme, "count");
        schemes.put(type, new CountLicenseScheme(count));
      }
    }

    List<String> featureList = readValue(object, "features");
    if (featureList == null) {
      featureList = new ArrayList<>();
    }

    // The feature list goes into a TreeSet, which sorts it and drops duplicates, so ["b","a","a"]
    // becomes [a, b], the order the generator writes during verification.
    License license = new License(id, timestamp, signature, companyName, schemes, new TreeSet<>(featureList));
    verifySignature(license);
    return license;
  }

  private static UUID readUUID(Map<String, Object> object, String key) {
    String uuidString = readValue(object, key);
    try {
      return UUID.fromString(uuidString);
    } catch (IllegalArgumentException e) {
      throw new LicenseException("Invalid license");
    }
  }

  /**
   * The cast is unchecked, so a wrong JSON type only fails where the caller assigns the result.
   * Any exception from the lookup itself, including a null map from Mapper, is wrapped with the
   * map attached.
   */
  private static <T> T readValue(Map<String, Object> object, String key) {
    T value;
    try {
      value = (T) object.get(key);
    } catch (Exception e) {
      throw new UnexepctedLicenseException("An unexpected exception occurred when attempting to read a the key [" + key + "] from the license file.", object, e);
    }
    if (value == null) {
      throw new LicenseException("Invalid license");
    }
    return value;
  }

  private static void verifySignature(License license) {
    String signature = license.signature;
    // The copy has no signature, so the regenerated JSON omits that key and matches the text that
    // was signed.
    license = new License(license.id, license.timestamp, null, license.companyName, license.schemes, license.features);
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    DigestOutputStream digestOutputStream = null;
    try {
      // The DigestOutputStream feeds the written JSON bytes into MD5, and that digest, not the
      // JSON itself, is what SHA1withDSA verifies.
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digestOutputStream = new DigestOutputStream(outputStream, digest);
      digestOutputStream.write(JSONLicenseGenerator.generate(license).getBytes(StandardCharsets.UTF_8));
      digestOutputStream.flush();
      Signature dsa = Signature.getInstance("SHA1withDSA");
      dsa.initVerify(LicensePublicKey.KEY);
      dsa.update(digest.digest());
      if (!dsa.verify(Base64.getDecoder().decode(signature))) {
        throw new LicenseException("Your license file appears to be corrupt");
      }
    } catch (Exception e) {
      // A LicenseException from a failed check passes through unchanged. Anything else, such as
      // bad Base64 or an unavailable algorithm, becomes a generic read failure.
      if (e instanceof LicenseException) {
        throw (LicenseException) e;
      }
      throw new LicenseException("Unable to read your license file", e);
    } finally {
      try {
        outputStream.close();
      } catch (IOException e) {
        logger.error("Unable to close file streams", e);
      }
      if (digestOutputStream != null) {
        try {
          digestOutputStream.close();
        } catch (IOException e) {
          logger.error("Unable to close file streams", e);
        }
      }
    }
  }
}
