/*
 * Stand-in for the maker's Jackson module: it reads and writes LocalDate as ISO text, such as
 * "2027-01-31", through jackson-datatype-jsr310.
 */
package com.zalvono.json;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class JacksonModule extends SimpleModule {
  public JacksonModule() {
    addSerializer(LocalDate.class, new LocalDateSerializer(DateTimeFormatter.ISO_LOCAL_DATE));
    addDeserializer(LocalDate.class, LocalDateDeserializer.INSTANCE);
  }
}
