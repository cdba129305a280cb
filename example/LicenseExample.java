/*
 * Runs both versions of the license library from the command line. It first builds a v2 injector
 * from a module that supplies in-memory managers, fixed reload intervals and a server URL taken
 * from the first argument. It calls getLicense, reload, regenerate and disconnect on the resulting
 * provider, prints each result and then closes the provider. It then tries to build a v1 injector
 * against a new temporary directory, the same URL and a random id, and prints whether it started
 * or why Guice refused. The static url field is shared: main sets it before either injector is
 * built, and both modules read it.
 */
import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.BaseConfigurationLicenseManager;
import com.zalvono.license.v2.BaseConfigurationLicenseMetaDataManager;
import com.zalvono.license.v2.DefaultLicenseProvider;
import com.zalvono.license.v2.LicenseManager;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseProvider;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.guice.LicenseModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

/**
 * A product's part: its own Guice modules for v2 and v1 of the license library.
 * Run: java -cp "target/classes:$(cat target/classpath)" example/LicenseExample.java URL LICENSE_ID [ENCODED_LICENSE]
 */
public class LicenseExample {
  /**
   * Assigned at the start of main, before any injector exists, because ServerURL.get and the v1
   * module's bindLicenseServerURL both read it while Guice builds the graph.
   */
  static String url;

  public static void main(String[] args) throws Exception {
    url = args[0];
    // The second argument is the license id and the optional third is the encoded license; with
    // only two arguments the license value is null.
    ZalvonoConfiguration configuration = new ZalvonoConfiguration(args[1], args.length > 2 ? args[2] : null);

    // The provider's managers, intervals and URL all come from ExampleV2Module, and the later cast
    // to DefaultLicenseProvider relies on what that module binds.
    LicenseProvider provider = Guice.createInjector(new ExampleV2Module(configuration)).getInstance(LicenseProvider.class);
    System.out.println("v2 getLicense: " + provider.getLicense());
    // The tests show that reload and regenerate return a result with a success flag and disconnect
    // returns a boolean, so each line prints that value's text.
    System.out.println("v2 reload: " + provider.reload());
    System.out.println("v2 regenerate: " + provider.regenerate());
    System.out.println("v2 disconnect: " + provider.disconnect());
    ((DefaultLicenseProvider) provider).close();

    // The directory starts empty, so v1 has no stored license file and must get one from the
    // server at url while it starts.
    Path directory = Files.createTempDirectory("licenses");
    try {
      // Creating the injector is what starts v1, so the anonymous module only has to fill its
      // three binding hooks, and a refusal during start arrives as CreationException.
      Guice.createInjector(new com.zalvono.license.v1.guice.LicenseModule() {
        protected void bindLicenseDirectory() {
          bind(Path.class).annotatedWith(com.zalvono.license.v1.guice.LicenseDirectory.class).toInstance(directory);
        }

        protected void bindLicenseServerURL() {
          bind(String.class).annotatedWith(com.zalvono.license.v1.guice.LicenseServerURL.class).toInstance(url);
        }

        protected void bindUUID() {
          // A new random id on every run, so the server never sees the same v1 license id twice.
          bind(UUID.class).annotatedWith(com.zalvono.license.v1.guice.LicenseId.class).toInstance(UUID.randomUUID());
        }
      });
      System.out.println("v1 provider started");
    } catch (CreationException e) {
      // As the v1 provider test shows, when the server refuses, the cause is the library's
      // LicenseException and its message is printed.
      System.out.println("v1 provider refused to start: " + e.getCause().getMessage());
    }
  }

  static class ExampleV2Module extends LicenseModule {
    private final ZalvonoConfiguration configuration;

    ExampleV2Module(ZalvonoConfiguration configuration) {
      this.configuration = configuration;
    }

    @Override
    protected void configure() {
      // super.configure runs first, then the configuration is bound, because both memory managers
      // take it through their @Inject constructors and Guice could not build them without that
      // binding.
      super.configure();
      bind(ZalvonoConfiguration.class).toInstance(configuration);
    }

    protected int licenseLocalReloadMilliseconds() {
      // Local reload every 60 000 ms, which is one minute.
      return 60_000;
    }

    protected Class<? extends LicenseManager> licenseManagerType() {
      return MemoryLicenseManager.class;
    }

    protected Class<? extends LicenseMetaDataManager> licenseMetaDataManagerType() {
      return MemoryLicenseMetaDataManager.class;
    }

    protected int licenseNetworkReloadMilliseconds() {
      // Network reload every 300 000 ms, which is five minutes.
      return 300_000;
    }

    protected Class<? extends Provider<String>> licenseServerURLProviderType() {
      return ServerURL.class;
    }
  }

  static class ServerURL implements Provider<String> {
    public String get() {
      // Reads the static field on each call rather than copying it, so the value is whatever main
      // last assigned.
      return url;
    }
  }

  /**
   * Singleton, so every injection of the manager shares one instance and update writes the same
   * field that localLookup later reads.
   */
  @Singleton
  static class MemoryLicenseManager extends BaseConfigurationLicenseManager {
    private String license;

    @Inject
    MemoryLicenseManager(ZalvonoConfiguration configuration) {
      super(configuration);
    }

    protected String localLookup() {
      // Null until update runs. The base class prefers a configured license over this value, as
      // BaseConfigurationLicenseManagerTest shows.
      return license;
    }

    public void update(String encodedLicense) {
      license = encodedLicense;
    }
  }

  @Singleton
  static class MemoryLicenseMetaDataManager extends BaseConfigurationLicenseMetaDataManager {
    /**
     * Starts with a null id and an empty map, so localData and localLookup can be called before
     * the first update without a null dereference.
     */
    private LicenseMetaData metaData = new LicenseMetaData(null, Map.of());

    @Inject
    MemoryLicenseMetaDataManager(ZalvonoConfiguration configuration) {
      super(configuration);
    }

    protected Map<String, String> localData() {
      return metaData.data;
    }

    protected String localLookup() {
      return metaData.id;
    }

    public void update(LicenseMetaData metaData) {
      // The whole object is replaced, so id and data always come from the same update.
      this.metaData = metaData;
    }
  }
}
