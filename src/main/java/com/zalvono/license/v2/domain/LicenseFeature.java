/*
 * Polymorphic license feature that Jackson reads and writes through a "type" property, whose value
 * selects one of five implementation classes. getName is left out of the JSON, so only the type
 * property identifies the feature on the wire.
 */
package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.zalvono.license.v2.domain.cleanspeak.CleanSpeakCoreFeature;
import com.zalvono.license.v2.domain.cleanspeak.CleanSpeakMediaFilterFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthBreachedPasswordFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthCoreFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthThreatDetectionFeature;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
                  // These JSON names do not all match LicenseFeatureType; the media filter uses
                  // CleanSpeakMedia. Renaming one stops stored licenses that use the old name from
                  // deserializing.
                  @JsonSubTypes.Type(name = "CleanSpeakCore", value = CleanSpeakCoreFeature.class),
                  @JsonSubTypes.Type(name = "CleanSpeakMedia", value = CleanSpeakMediaFilterFeature.class),
                  @JsonSubTypes.Type(name = "FusionAuthBreachedPassword", value = FusionAuthBreachedPasswordFeature.class),
                  @JsonSubTypes.Type(name = "FusionAuthCore", value = FusionAuthCoreFeature.class),
                  @JsonSubTypes.Type(name = "FusionAuthThreatDetection", value = FusionAuthThreatDetectionFeature.class)
})
public interface LicenseFeature {
  @JsonIgnore
  LicenseFeatureType getName();
}
