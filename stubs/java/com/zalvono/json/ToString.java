/*
 * Stand-in for the maker's JSON toString: the object as JSON text, through Jackson with
 * JacksonModule.
 */
package com.zalvono.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ToString {
  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().registerModule(new JacksonModule());

  public static String toString(Object object) {
    try {
      return OBJECT_MAPPER.writeValueAsString(object);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }
}
