package com.zalvono.license.v2.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * This class defines metadata associated to a license.
 *
 */
public class LicenseMetaData {
  /**
   * The data.
   */
  public final Map<String, String> data = new HashMap<>();

  /**
   * The license Id.
   */
  public final String id;

  public LicenseMetaData(String id, Map<String, String> values) {
    this.id = id;
    // A null map yields empty data; the values are copied, so later changes to the argument do not
    // show here.
    if (values != null) {
      this.data.putAll(values);
    }
  }
}
