/*
 * Stand-in for the maker's HTTP client response: what RESTClient.go() got back.
 */
package com.zalvono.rest;

public class ClientResponse<RS, ERS> {
  /**
   * The response body read by the error response handler, for a status outside 2xx.
   */
  public ERS errorResponse;

  /**
   * Set when the request could not be made or its response could not be read.
   */
  public Exception exception;

  /**
   * The HTTP status, or -1 when no response was read.
   */
  public int status = -1;

  /**
   * The response body read by the success response handler, for a 2xx status.
   */
  public RS successResponse;

  public boolean wasSuccessful() {
    return exception == null && status >= 200 && status <= 299;
  }
}
