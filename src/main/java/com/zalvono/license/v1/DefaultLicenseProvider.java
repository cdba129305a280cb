/*
 * Keeps one current License in memory and refreshes it in the background. At construction it loads
 * the license from the file store. If there is no file, or any scheme is invalid when checked with
 * no check data, it downloads the license from the network store and writes it to the file. Two
 * periodic tasks then share one background thread and overwrite the volatile license field: one
 * re-reads the file and the other downloads and stores a fresh copy. getLicense returns whatever
 * value was written last, and close stops both tasks.
 */
package com.zalvono.license.v1;

import com.google.inject.Inject;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.file.FileLicenseSystem;
import com.zalvono.license.v1.guice.LicenseServerURL;
import com.zalvono.license.v1.network.NetworkLicenseSystem;

import java.io.Closeable;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLicenseProvider implements LicenseProvider, Closeable {
  /**
   * A single worker thread means the file and network tasks never run at the same time. The daemon
   * flag keeps the thread from holding the JVM open, and AbortPolicy rejects any task scheduled
   * after shutdown.
   */
  private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
    Thread thread = new Thread(runnable);
    thread.setName("License Thread");
    thread.setDaemon(true);
    return thread;
  }, new ThreadPoolExecutor.AbortPolicy());

  /**
   * Volatile because the reload tasks write it on the license thread while getLicense callers read
   * it from other threads.
   */
  private volatile License license;

  @Inject
  public DefaultLicenseProvider(FileLicenseSystem fileLicenseSystem, NetworkLicenseSystem networkLicenseSystem, @LicenseServerURL String licenseServerURL) {
    // Attempt to load the license file
    License license = fileLicenseSystem.load();

    // If invalid, check the server
    if (license == null || license.invalidTypes(Collections.emptyMap()).size() > 0) {
      // Download the license and store it
      license = networkLicenseSystem.download();
      // The downloaded copy is written to disk so that the file reloader, which replaces the field
      // each minute, reads this same license back instead of null.
      fileLicenseSystem.store(license);
    }

    // The first file reload runs one minute after construction. The first network reload runs five
    // seconds after construction, then every 300 seconds.
    this.license = license;

    // Reload the license file every minute
    executor.scheduleAtFixedRate(new FileReloader(fileLicenseSystem), 1, 1, TimeUnit.MINUTES);

    // Reload the license from the server every five minutes
    executor.scheduleAtFixedRate(new NetworkReloader(fileLicenseSystem, networkLicenseSystem, licenseServerURL), 5, 300, TimeUnit.SECONDS);
  }

  @Override
  public void close() {
    // By the executor's default policy, periodic tasks are cancelled at shutdown. This call then
    // waits up to one minute for a task that is already running.
    executor.shutdown();
    try {
      executor.awaitTermination(1, TimeUnit.MINUTES);
    } catch (InterruptedException ignore) {
    }
  }

  @Override
  public License getLicense() {
    // Can be null after a file reload finds no license file.
    return license;
  }

  /**
   * Mirrors the file into the field. On any failure it keeps the previous license but disables
   * every scheme, so a corrupt file makes the license invalid rather than leaving the old one
   * valid.
   */
  private class FileReloader implements Runnable {
    private final FileLicenseSystem fileLicenseSystem;

    private final Logger logger = LoggerFactory.getLogger(FileReloader.class);

    public FileReloader(FileLicenseSystem fileLicenseSystem) {
      this.fileLicenseSystem = fileLicenseSystem;
    }

    @Override
    public void run() {
      try {
        license = fileLicenseSystem.load();
      } catch (Throwable t) {
        logger.error("Error reloading license file. Disabling license. See stack trace for error", t);
        // The field can already be null if an earlier reload found no file.
        if (license != null) {
          license = license.disable();
        }
      }
    }
  }

  private class NetworkReloader implements Runnable {
    private final FileLicenseSystem fileLicenseSystem;

    /**
     * Starts 25 hours in the past so that the very first failure passes the 24-hour check and is
     * logged.
     */
    private ZonedDateTime lastErrorLog = ZonedDateTime.now().minusHours(25);

    private final Logger logger = LoggerFactory.getLogger(NetworkReloader.class);

    private final NetworkLicenseSystem networkLicenseSystem;

    private final String urlSpec;

    public NetworkReloader(FileLicenseSystem fileLicenseSystem, NetworkLicenseSystem networkLicenseSystem, String urlSpec) {
      this.fileLicenseSystem = fileLicenseSystem;
      this.networkLicenseSystem = networkLicenseSystem;
      this.urlSpec = urlSpec;
    }

    @Override
    public void run() {
      try {
        License license = networkLicenseSystem.download();
        // The file is written before the field is published, so the next file reload reads the
        // same license.
        fileLicenseSystem.store(license);
        DefaultLicenseProvider.this.license = license;
      } catch (Throwable t) {
        // If this is the first time we are having a problem obtaining the license, or we haven't logged this
        // in the last 24 hours, log an error message. This keeps the log files clean
        if (lastErrorLog.isBefore(ZonedDateTime.now().minusHours(24))) {
          // Successful runs do not reset lastErrorLog. With failures every 300 seconds, one error
          // is logged and the next is logged only when a failure comes more than 24 hours later.
          logger.error("Unable to contact " + urlSpec + " for license details. Error message is [" + t.getMessage() + "]", t);
          lastErrorLog = ZonedDateTime.now();
        }
      }
    }
  }
}
