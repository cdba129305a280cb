/*
 * Holds one shared Jackson ObjectMapper that turns JSON text into a string-keyed map and objects
 * back into JSON. It returns null instead of throwing when Jackson reports a processing error.
 */
package com.zalvono.license.v1.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * A wrapper class around the {@link ObjectMapper} for mapping Objects to JSON.
 */
public class Mapper {

  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  static {
    // Makes every integer deserialize as Long, which the parser's Long and long reads depend on.
    OBJECT_MAPPER.configure(DeserializationFeature.USE_LONG_FOR_INTS, true);
  }

  public static Map<String, Object> deserialize(String json) {
    try {
      return OBJECT_MAPPER.readerFor(new TypeReference<Map<String, Object>>() {
      }).readValue(json);
    } catch (JsonProcessingException e) {
      return null;
    }
  }

  public static String serialize(Object object) {
    try {
      return OBJECT_MAPPER.writeValueAsString(object);
    } catch (JsonProcessingException e) {
      return null;
    }
  }
}
