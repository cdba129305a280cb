/*
 * Stand-in for the maker's text response handler: the response body as UTF-8 text.
 */
package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TextResponseHandler implements RESTClient.ResponseHandler<String> {
  @Override
  public String apply(InputStream body) throws IOException {
    return new String(body.readAllBytes(), StandardCharsets.UTF_8);
  }
}
