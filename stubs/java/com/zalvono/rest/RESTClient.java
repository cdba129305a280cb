/*
 * Stand-in for the maker's HTTP client: a fluent builder whose go() makes the real HTTP request
 * with the JDK's HttpURLConnection.
 */
package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RESTClient<RS, ERS> {
  private final Map<String, String> headers = new LinkedHashMap<>();

  private final List<String> parameters = new ArrayList<>();

  private BodyHandler bodyHandler;

  private int connectTimeout;

  private ResponseHandler<ERS> errorResponseHandler;

  private String method = "GET";

  private int readTimeout;

  private ResponseHandler<RS> successResponseHandler;

  private String url;

  public RESTClient(Class<RS> successType, Class<ERS> errorType) {
  }

  static String encode(Object value) {
    return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
  }

  public RESTClient<RS, ERS> bodyHandler(BodyHandler bodyHandler) {
    this.bodyHandler = bodyHandler;
    return this;
  }

  public RESTClient<RS, ERS> connectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
    return this;
  }

  public RESTClient<RS, ERS> delete() {
    this.method = "DELETE";
    return this;
  }

  public RESTClient<RS, ERS> errorResponseHandler(ResponseHandler<ERS> errorResponseHandler) {
    this.errorResponseHandler = errorResponseHandler;
    return this;
  }

  public RESTClient<RS, ERS> get() {
    this.method = "GET";
    return this;
  }

  /**
   * Makes the request. A 2xx body goes to the success handler and any other to the error handler;
   * a failure to connect or to read comes back as a response whose exception is set.
   */
  public ClientResponse<RS, ERS> go() {
    ClientResponse<RS, ERS> response = new ClientResponse<>();
    String spec = parameters.isEmpty() ? url : url + "?" + String.join("&", parameters);
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(spec).openConnection();
      connection.setRequestMethod(method);
      connection.setConnectTimeout(connectTimeout);
      connection.setReadTimeout(readTimeout);
      headers.forEach(connection::setRequestProperty);
      if (bodyHandler != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", bodyHandler.contentType());
        try (OutputStream out = connection.getOutputStream()) {
          out.write(bodyHandler.body());
        }
      }

      response.status = connection.getResponseCode();
      boolean success = response.wasSuccessful();
      try (InputStream body = success ? connection.getInputStream() : connection.getErrorStream()) {
        if (body != null && success && successResponseHandler != null) {
          response.successResponse = successResponseHandler.apply(body);
        } else if (body != null && !success && errorResponseHandler != null) {
          response.errorResponse = errorResponseHandler.apply(body);
        }
      }
    } catch (IOException e) {
      response.exception = e;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }

    return response;
  }

  /**
   * Headers that HttpURLConnection restricts, such as Connection, are dropped by it.
   */
  public RESTClient<RS, ERS> header(String name, String value) {
    headers.put(name, value);
    return this;
  }

  public RESTClient<RS, ERS> put() {
    this.method = "PUT";
    return this;
  }

  public RESTClient<RS, ERS> readTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
    return this;
  }

  public RESTClient<RS, ERS> successResponseHandler(ResponseHandler<RS> successResponseHandler) {
    this.successResponseHandler = successResponseHandler;
    return this;
  }

  public RESTClient<RS, ERS> url(String url) {
    this.url = url;
    return this;
  }

  public RESTClient<RS, ERS> urlParameter(String name, Object value) {
    parameters.add(encode(name) + "=" + encode(value));
    return this;
  }

  /**
   * Appends one encoded path segment; a null segment adds nothing.
   */
  public RESTClient<RS, ERS> urlSegment(String segment) {
    if (segment != null) {
      url = (url.endsWith("/") ? url : url + "/") + encode(segment).replace("+", "%20");
    }
    return this;
  }

  /**
   * Writes the request body.
   */
  public interface BodyHandler {
    byte[] body();

    String contentType();
  }

  /**
   * Reads a response body.
   */
  public interface ResponseHandler<T> {
    T apply(InputStream body) throws IOException;
  }
}
