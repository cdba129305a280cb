package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A scheme that controls the lifecycle of a license. The JSON "type" property picks the concrete
 * scheme class; an unknown name fails deserialization.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
                  // These names are the "type" values stored in license JSON. Renaming one makes
                  // stored licenses that use the old name fail to read.
                  @JsonSubTypes.Type(name = "Count", value = CountLicenseScheme.class),
                  @JsonSubTypes.Type(name = "Expiration", value = ExpirationLicenseScheme.class)
})
public interface LicenseScheme {
  /**
   * @return The disabled scheme.
   */
  LicenseScheme disable();

  // Keeps the getter from writing a second "type" property that would clash with the type id
  // written by @JsonTypeInfo.
  @JsonIgnore
  LicenseSchemeType getType();

  /**
   * Determines if this scheme is valid for the license.
   *
   * @param data Optional check data used by this scheme. Some schemes do not require check data.
   * @return If this scheme is valid for the license.
   */
  boolean isValid(LicenseSchemeCheckData data);
}
