package com.zalvono.license.v1;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Stores the public key that verifies the signature of a version 1 license.
 */
public class LicensePublicKey {

  /**
   * The 1024 bit DSA key that the SHA1withDSA license signature is checked against.
   */
  public static final PublicKey KEY;

  static {
    // Runs once, when the class is initialized.
    try {
      // The text is a Base64 X.509-encoded public key. Changing it changes which license
      // signatures verify.
      byte[] publicKeyBytes = Base64.getDecoder().decode(
          "MIIBuDCCASwGByqGSM44BAEwggEfAoGBAP1/U4EddRIpUt9KnC7s5Of2EbdSPO9EAMMeP4C2USZpRV1AIlH7WT2NWPq/xfW6MPbLm1Vs14E7gB00b/JmYLdrmVClpJ+f6AR7ECLCT7up1/63xhv4O1fnxqimFQ8E+4P208UewwI1VBNaFpEy9nXzrith1yrv8iIDGZ3RSAHHAhUAl2BQjxUjC8yykrmCouuEC/BYHPUCgYEA9+GghdabPd7LvKtcNrhXuXmUr7v6OuqC+VdMCz0HgmdRWVeOutRZT+ZxBxCBgLRJFnEj6EwoFhO3zwkyjMim4TwWeotUfI0o4KOuHiuzpnWRbqN/C/ohNWLx+2J6ASQ7zKTxvqhRkImog9/hWuWfBpKLZl6Ae1UlZAFMO/7PSSoDgYUAAoGBAPfE1ut/Mm3iShFXxyyi13WmswiAbLaSz4A87If1C19Psw7h83+A3v79lRhzf/wKKt2nAvcPpNbi6fEwJp6J8jhaJF9mk4MoJQ6NQn3DYgbeEYZRCcAap5PIfNyhBZpby2n4l6LaxXYX6e1l7p+CY+GN4olf1simtp7nPRonFbT+");
      X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
      // The KeyFactory algorithm must match the encoded key. A mismatch throws here and fails
      // class initialization.
      KEY = KeyFactory.getInstance("DSA").generatePublic(spec);
    } catch (Exception e) {
      // Any decoding failure makes class initialization fail, so every later use of this class
      // throws.
      throw new IllegalStateException(e);
    }
  }
}
