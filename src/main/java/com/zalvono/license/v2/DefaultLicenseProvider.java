/*
 * Keeps the active license container in a volatile field. The field is filled first from local
 * storage, otherwise from the network, and then refreshed by two fixed-rate tasks that share one
 * daemon thread and so run one after the other. The constructor reloads synchronously before
 * scheduling, so a license is present right after construction when either source supplies one.
 * The local task replaces or disables the container, and the network task downloads and persists
 * it. regenerate and disconnect change it on request, and close stops the scheduler.
 */
package com.zalvono.license.v2;

import com.google.inject.Inject;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseResult;
import com.zalvono.license.v2.guice.LicenseLocalReload;
import com.zalvono.license.v2.guice.LicenseNetworkReload;
import com.zalvono.license.v2.local.LocalLicenseSystem;
import com.zalvono.license.v2.network.NetworkLicenseSystem;

import java.io.Closeable;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLicenseProvider implements LicenseProvider, Closeable {
  /**
   * The executor service for scheduled tasks that reload the local and network configurations.
   */
  private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
    // Daemon threads let the JVM exit even if close is never called, and the fixed name makes the
    // thread easy to spot in thread dumps.
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r);
      thread.setName("License Thread");
      thread.setDaemon(true);
      return thread;
    }
  }, new ThreadPoolExecutor.AbortPolicy());

  /**
   * The local license system.
   */
  private final LocalLicenseSystem localLicenseSystem;

  /**
   * The current active license.
   */
  private volatile LicenseContainer container;

  /**
   * The network license system.
   */
  private final NetworkLicenseSystem networkLicenseSystem;

  /**
   * Construct a new instance by providing the local and network license systems and the reload periods.
   *
   * @param localLicenseSystem   The local license system responsible for loading and storing the license locally.
   * @param networkLicenseSystem The network license system responsible for pulling the license from the license server.
   * @param networkReloadPeriod  The period at which we should try to pull the license from the server. This is in milliseconds.
   * @param localReloadPeriod    The period at which we should reload the local license. This is in milliseconds.
   */
  @Inject
  public DefaultLicenseProvider(LocalLicenseSystem localLicenseSystem, NetworkLicenseSystem networkLicenseSystem,
                                @LicenseNetworkReload int networkReloadPeriod, @LicenseLocalReload int localReloadPeriod) {
    this.localLicenseSystem = localLicenseSystem;
    this.networkLicenseSystem = networkLicenseSystem;
    // The periodic tasks first fire only after a full period, so this call supplies the initial
    // license. It leaves container null if both sources fail.
    this.reload();

    // The initial delay equals the period, so a 60000 ms local period first fires one minute after
    // construction. A period of zero or less makes scheduleAtFixedRate throw
    // IllegalArgumentException.
    this.executor.scheduleAtFixedRate(new LocalReloader(localLicenseSystem), localReloadPeriod, localReloadPeriod, TimeUnit.MILLISECONDS);
    this.executor.scheduleAtFixedRate(new NetworkReloader(localLicenseSystem, networkLicenseSystem), networkReloadPeriod, networkReloadPeriod, TimeUnit.MILLISECONDS);
  }

  @Override
  public void close() {
    // shutdown cancels future periodic runs, and awaitTermination waits up to one minute for a
    // task already running.
    executor.shutdown();
    try {
      executor.awaitTermination(1L, TimeUnit.MINUTES);
    } catch (InterruptedException e) {
      // Ignore
    }
  }

  @Override
  public boolean disconnect() {
    // The container is cleared before the network call, so getLicense returns null afterwards even
    // when disconnect reports false.
    container = null;
    return networkLicenseSystem.disconnect();
  }

  @Override
  public LicenseContainer getLicense() {
    return container;
  }

  @Override
  public LicenseResult regenerate() {
    LicenseResult result = networkLicenseSystem.regenerate();
    // A regenerated container is activated and persisted only when no scheme fails with empty
    // check data. A count scheme passes on null data, so with the shown schemes the check turns on
    // expiration. The result is returned either way.
    if (result.success() && result.container() != null && result.container().license().invalidSchemes(Map.of()).size() == 0) {
      this.container = result.container();
      localLicenseSystem.store(container);
    }

    return result;
  }

  @Override
  public LicenseResult reload() {
    // A valid local container wins and is not written back to storage.
    LicenseResult result = localLicenseSystem.load();
    if (result.success() && result.container() != null && result.container().license().invalidSchemes(Map.of()).size() == 0) {
      this.container = result.container();
      return result;
    }

    // On network fallback, a valid download is cached locally. On failure, the network result is
    // returned and the current container is left unchanged.
    result = networkLicenseSystem.download();
    if (result.success() && result.container() != null && result.container().license().invalidSchemes(Map.of()).size() == 0) {
      this.container = result.container();
      localLicenseSystem.store(container);
      return result;
    }

    return result;
  }

  /**
   * Periodically picks up changes to the local license. Failures downgrade the current container
   * through disable rather than clearing it.
   */
  private class LocalReloader implements Runnable {
    private final LocalLicenseSystem localLicenseSystem;

    private final Logger logger = LoggerFactory.getLogger(LocalReloader.class);

    public LocalReloader(LocalLicenseSystem localLicenseSystem) {
      this.localLicenseSystem = localLicenseSystem;
    }

    @Override
    public void run() {
      try {
        LicenseResult result = localLicenseSystem.load();
        if (!result.success()) {
          logger.error("Error reloading local license. Disabling license. Error was [{}]", result.error());
          if (container != null) {
            // disable keeps the features but rewrites every scheme, for example count becomes 0
            // and expiration becomes yesterday.
            container = container.disable();
          }
          return;
        }

        // A successful load without a container keeps the current one. A loaded container is taken
        // without the scheme check that reload applies.
        if (result.container() != null) {
          container = result.container();
        }
      } catch (Throwable t) {
        logger.error("Error reloading local license. Disabling license. See stack trace for error", t);
        if (container != null) {
          container = container.disable();
        }
      }
    }
  }

  /**
   * Periodically downloads the license. A success is stored locally and made active, while a
   * failure is only logged, at most once per 24 hours.
   */
  private class NetworkReloader implements Runnable {
    private final LocalLicenseSystem localLicenseSystem;

    private final Logger logger = LoggerFactory.getLogger(NetworkReloader.class);

    private final NetworkLicenseSystem networkLicenseSystem;

    /**
     * Starting 25 hours back puts the first failure outside the 24-hour window, so it is logged at
     * once.
     */
    private ZonedDateTime lastErrorLog = ZonedDateTime.now().minusHours(25);

    public NetworkReloader(LocalLicenseSystem localLicenseSystem, NetworkLicenseSystem networkLicenseSystem) {
      this.localLicenseSystem = localLicenseSystem;
      this.networkLicenseSystem = networkLicenseSystem;
    }

    @Override
    public void run() {
      try {
        LicenseResult result = networkLicenseSystem.download();
        if (!result.success()) {
          // A failure is not logged while an air-gapped license is active, since no server contact
          // is expected. It is logged when no license is active.
          boolean error = container == null || container.license() == null || !container.license().airGapped;
          if (error && lastErrorLog.isBefore(ZonedDateTime.now().minusHours(24))) {
            logger.error("Unable to contact " + networkLicenseSystem.url() + " for license details. Error message was [{}]", result.error());
            lastErrorLog = ZonedDateTime.now();
          }

          return;
        }

        // The download is persisted before it becomes active, and, unlike reload, no scheme check
        // is applied.
        localLicenseSystem.store(result.container());
        container = result.container();
      } catch (Throwable t) {
        // Thrown errors use the same 24-hour throttle but do not consider the air-gapped flag.
        if (lastErrorLog.isBefore(ZonedDateTime.now().minusHours(24))) {
          logger.error("Unable to contact " + networkLicenseSystem.url() + " for license details. Error message is [" + t.getMessage() + "]", t);
          lastErrorLog = ZonedDateTime.now();
        }
      }
    }
  }
}
