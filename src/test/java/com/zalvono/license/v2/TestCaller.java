/*
 * Supplies the caller side for the v2 tests: in-memory singleton managers, a module that wires
 * them with a chosen URL and network interval, and a signer that wraps JSON in a license the
 * library must refuse. Tests build the module with a TestServer URL, and the provider reads the
 * URL through URLProvider.
 */
package com.zalvono.license.v2;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.guice.LicenseModule;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Map;

/**
 * The caller's part in the tests: managers that keep what they store in memory, the module that
 * joins them, and licenses signed by a key that the test makes, which the library refuses.
 */
public class TestCaller {
  /**
   * A license with features and schemes of each kind.
   */
  public static final String LICENSE = "{\"id\":\"L1\",\"companyName\":\"Acme\",\"timestamp\":42,\"airGapped\":true,"
      + "\"features\":{\"FusionAuthCore\":{\"type\":\"FusionAuthCore\"},\"CleanSpeakMediaFilter\":{\"type\":\"CleanSpeakMedia\",\"apiUser\":\"u\",\"apiSecret\":\"s\"}},"
      + "\"schemes\":{\"Count\":{\"type\":\"Count\",\"count\":5},\"Expiration\":{\"type\":\"Expiration\",\"expiration\":\"2027-01-31\"}}}";

  /**
   * Makes a new key pair on every call, so no signature it produces can match the library's key.
   */
  public static String signedByTestKey(String json) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
    // The named curve secp521r1, paired with SHA-512 ECDSA below.
    generator.initialize(new ECGenParameterSpec("secp521r1"));
    Signature signer = Signature.getInstance("SHA512withECDSA");
    signer.initSign(generator.generateKeyPair().getPrivate());
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    // The signature covers the raw UTF-8 JSON bytes, not an encoded form.
    signer.update(body);
    Base64.Encoder encoder = Base64.getEncoder();
    // The result is Base64 body, a dot, then Base64 signature; the parser test shows that text
    // without the dot is invalid.
    return encoder.encodeToString(body) + "." + encoder.encodeToString(signer.sign());
  }

  /**
   * Singleton, so the provider and a test that gets the manager from the injector share the same
   * field.
   */
  @Singleton
  public static class MemoryLicenseManager extends BaseConfigurationLicenseManager {
    /**
     * Public, so tests can read or preset the stored license directly.
     */
    public String license;

    @Inject
    public MemoryLicenseManager(ZalvonoConfiguration configuration) {
      super(configuration);
    }

    @Override
    protected String localLookup() {
      return license;
    }

    @Override
    public void update(String encodedLicense) {
      license = encodedLicense;
    }
  }

  @Singleton
  public static class MemoryLicenseMetaDataManager extends BaseConfigurationLicenseMetaDataManager {
    /**
     * Null id and empty map at first, so lookups before any update find no id without a null
     * dereference.
     */
    public LicenseMetaData metaData = new LicenseMetaData(null, Map.of());

    @Inject
    public MemoryLicenseMetaDataManager(ZalvonoConfiguration configuration) {
      super(configuration);
    }

    @Override
    protected Map<String, String> localData() {
      return metaData.data;
    }

    @Override
    protected String localLookup() {
      return metaData.id;
    }

    @Override
    public void update(LicenseMetaData metaData) {
      // The whole metadata object is replaced, keeping id and data from the same update.
      this.metaData = metaData;
    }
  }

  public static class Module extends LicenseModule {
    private final ZalvonoConfiguration configuration;

    private final int networkReloadMilliseconds;

    private final String url;

    /**
     * The network interval is a constructor argument so each test picks it;
     * DefaultLicenseProviderTest passes 100.
     */
    public Module(ZalvonoConfiguration configuration, String url, int networkReloadMilliseconds) {
      this.configuration = configuration;
      this.url = url;
      this.networkReloadMilliseconds = networkReloadMilliseconds;
    }

    @Override
    protected void configure() {
      // super.configure runs first, then the configuration binding that both managers' @Inject
      // constructors need.
      super.configure();
      bind(ZalvonoConfiguration.class).toInstance(configuration);
      // The URL is bound as a constant named "url", which URLProvider's field injection reads.
      bindConstant().annotatedWith(Names.named("url")).to(url);
    }

    @Override
    protected int licenseLocalReloadMilliseconds() {
      // Local reload once a minute, longer than any test here waits.
      return 60_000;
    }

    @Override
    protected Class<? extends LicenseManager> licenseManagerType() {
      return MemoryLicenseManager.class;
    }

    @Override
    protected Class<? extends LicenseMetaDataManager> licenseMetaDataManagerType() {
      return MemoryLicenseMetaDataManager.class;
    }

    @Override
    protected int licenseNetworkReloadMilliseconds() {
      return networkReloadMilliseconds;
    }

    @Override
    protected Class<? extends Provider<String>> licenseServerURLProviderType() {
      return URLProvider.class;
    }
  }

  /**
   * Guice injects the field before get is called, so get returns the URL given to Module.
   */
  public static class URLProvider implements Provider<String> {
    @Inject
    @Named("url")
    String url;

    @Override
    public String get() {
      return url;
    }
  }
}
