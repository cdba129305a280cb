/*
 * Builds, once at class load, a map from license version to the public key for that version,
 * holding a single entry. The embedded Base64 text is decoded as X.509 key bytes and turned into
 * an elliptic-curve public key.
 */
package com.zalvono.license.v2;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores the current public key.
 *
 */
public class LicensePublicKey {

  public static final String CURRENT_VERSION = "2.0.0";

  public static final Map<String, PublicKey> KEYS;

  static {
    KEYS = new HashMap<>();
    try {
      byte[] publicKeyBytes = Base64.getDecoder().decode(
          "MIGbMBAGByqGSM49AgEGBSuBBAAjA4GGAAQBcq2dO/7dThzWakAH0Hwvp0yVcRT4psRynLZ0gK5OE2bbZPUPYRUySRjuuBqJ4GBUHFdg289N9bAuNTCtM8zVilMB5t5g/rK5Fgc2DEm6kkfn1N1V1nR56dhQ4RUnk0AnKQhf2IxiZihUEkWAYJ32PVZ4MbxVd3TQPCXmZREKTcpzqjo=");
      X509EncodedKeySpec pks8 = new X509EncodedKeySpec(publicKeyBytes);

      KeyFactory keyFactory = KeyFactory.getInstance("EC");
      PublicKey publicKey = keyFactory.generatePublic(pks8);
      // The key matches CURRENT_VERSION, which is the version a default-built license carries, so
      // such a license finds its key.
      KEYS.put("2.0.0", publicKey);

    } catch (Exception e) {
      // Any decoding or key failure aborts class initialization. The first use then fails with
      // ExceptionInInitializerError and later uses with NoClassDefFoundError.
      throw new IllegalStateException(e);
    }
  }
}
