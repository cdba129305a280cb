/*
 * Stand-in for the maker's form body handler: the map as an application/x-www-form-urlencoded body.
 */
package com.zalvono.rest;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

public class FormDataBodyHandler implements RESTClient.BodyHandler {
  private final Map<String, ?> form;

  public FormDataBodyHandler(Map<String, ?> form) {
    this.form = form;
  }

  @Override
  public byte[] body() {
    return form.entrySet().stream()
               .map(e -> RESTClient.encode(e.getKey()) + "=" + RESTClient.encode(e.getValue()))
               .collect(Collectors.joining("&"))
               .getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public String contentType() {
    return "application/x-www-form-urlencoded";
  }
}
