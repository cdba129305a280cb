/*
 * Holds one shared Jackson ObjectMapper, configured once in a static block. It reads License
 * objects from JSON bytes and writes objects to JSON strings. Both methods report failure by
 * returning null instead of throwing.
 */
package com.zalvono.license.v2.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvono.json.JacksonModule;
import com.zalvono.license.v2.domain.License;

import java.io.IOException;

public class Mapper {
  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  static {
    // USE_LONG_FOR_INTS makes integers read into untyped targets come back as Long rather than
    // Integer.
    OBJECT_MAPPER
        .configure(DeserializationFeature.USE_LONG_FOR_INTS, true)
        .registerModule(new JacksonModule());
  }

  public static License deserialize(byte[] licenseBytes) {
    try {
      return OBJECT_MAPPER.readerFor(License.class).readValue(licenseBytes);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String serialize(Object object) {
    try {
      return OBJECT_MAPPER.writeValueAsString(object);
    } catch (JsonProcessingException e) {
      return null;
    }
  }
}
