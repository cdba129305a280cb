package com.zalvono.license.v2;

import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseResult;

/**
 * This interface defines a provider for the license system used within the web application. It holds the current active parsed license
 * and decides what type of license to use, if applicable.
 *
 */
public interface LicenseProvider {
  /**
   * Disconnects this server from the network license server.
   *
   * @return True if this node was actually disconnected from the network license server, false otherwise.
   */
  boolean disconnect();

  /**
   * @return The current active license or null, if there is no active license.
   */
  LicenseContainer getLicense();

  /**
   * Attempts to regenerate the license by contacting the network license server.
   *
   * @return The result after attempting to regenerate the local license signature. This will only obtain a valid or regenerated result if this node is connected to the network license server.
   */
  LicenseResult regenerate();

  /**
   * Reloads the current active license.
   *
   * @return The result. A successful result may still not contain a license container.
   */
  LicenseResult reload();
}
