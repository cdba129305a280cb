package com.zalvono.license.v2.network;

import com.google.inject.Inject;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;
import com.zalvono.license.v2.guice.LicenseServerURL;
import com.zalvono.license.v2.json.JSONLicenseParser;
import com.zalvono.rest.ClientResponse;
import com.zalvono.rest.FormDataBodyHandler;
import com.zalvono.rest.RESTClient;
import com.zalvono.rest.TextResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Network bound license system. This optionally uses the local license meta data to obtain the
 * ID of this system. The URL of the license server is available via the {@link #url()} method. The retrieval of the
 * license is handled by the {@link #download()} method.
 */
public class DefaultNetworkLicenseSystem implements NetworkLicenseSystem {
  /**
   * The license meta data stored on the file system is managed using this instance.
   */
  private final LicenseMetaDataManager idManager;

  /**
   * The URL of the license server.
   */
  private final String urlSpec;

  /**
   * Constructs me with the necessary data.
   *
   * @param idManager The license meta data manager for the disk based meta data storage.
   * @param urlSpec   The URL spec that contains the necessary info to pull down the URL.
   */
  @Inject
  public DefaultNetworkLicenseSystem(LicenseMetaDataManager idManager, @LicenseServerURL String urlSpec) {
    this.idManager = idManager;
    this.urlSpec = urlSpec;
  }

  /**
   * Disconnects this instance from the underlying system. The implementation will be dependent on
   * the type of system.
   *
   * @return True if the disconnect was successful or there was nothing to disconnect, false otherwise.
   */
  @Override
  public boolean disconnect() {
    LicenseMetaData metaData = idManager.lookup();
    // With no meta data there is nothing registered with the server, so the disconnect counts as
    // done.
    if (metaData == null) {
      return true;
    }

    // The meta data is sent as the form body of the DELETE; only the success flag is kept, so any
    // server error detail is dropped.
    return new RESTClient<>(Void.TYPE, Void.TYPE)
        .header("Connection", "Close")
        .url(urlSpec).urlSegment(metaData.id)
        .connectTimeout(10_000)
        .readTimeout(10_000)
        .bodyHandler(new FormDataBodyHandler(metaData.data))
        .delete()
        .go()
        .wasSuccessful();
  }

  /**
   * Attempts to download the license.
   *
   * @return The license or an error if something failed.
   */
  @Override
  public LicenseResult download() {
    LicenseMetaData metaData = idManager.lookup();
    // No license meta data presently.
    if (metaData == null || metaData.id == null) {
      return new LicenseResult(true, null, null);
    }

    // Captured once and reused for both the request and the response check; reading the clock
    // again would make the echo comparison fail.
    long timestamp = System.currentTimeMillis();
    RESTClient<String, String> client = new RESTClient<String, String>(String.class, String.class)
        .header("Connection", "Close")
        .url(urlSpec).urlSegment(metaData.id)
        .urlParameter("timestamp", timestamp)
        .connectTimeout(10_000)
        .readTimeout(10_000)
        .successResponseHandler(new TextResponseHandler())
        .errorResponseHandler(new TextResponseHandler())
        .get();
    // Meta data entries are added as query parameters after get() is chosen; any key named
    // "timestamp" here is sent alongside the one set above.
    metaData.data.forEach(client::urlParameter);

    return parseResponse(client.go(), timestamp);
  }

  /**
   * Regenerates the license.
   *
   * @return The license or an error if something failed.
   */
  @Override
  public LicenseResult regenerate() {
    LicenseMetaData metaData = idManager.lookup();
    // Unlike download(), a present meta data record with a null id still goes on to build the
    // request.
    if (metaData == null) {
      return new LicenseResult(true, null, null);
    }

    long timestamp = System.currentTimeMillis();
    // Copied so the timestamp entry never lands in the stored meta data map; a "timestamp" key
    // already present in the meta data is overwritten.
    Map<String, Object> params = new HashMap<>(metaData.data);
    // Sent as a string form field, while download() sends it as a query parameter; parseResponse
    // still compares it against the long.
    params.put("timestamp", Long.toString(timestamp));

    RESTClient<String, String> client = new RESTClient<String, String>(String.class, String.class)
        .header("Connection", "Close")
        .url(urlSpec).urlSegment(metaData.id)
        .connectTimeout(10_000)
        .readTimeout(10_000)
        .bodyHandler(new FormDataBodyHandler(params))
        .successResponseHandler(new TextResponseHandler())
        .errorResponseHandler(new TextResponseHandler())
        .put();

    return parseResponse(client.go(), timestamp);
  }

  /**
   * @return The URL of this network based license system.
   */
  @Override
  public String url() {
    return urlSpec;
  }

  /**
   * Generate an error message based on the response from the license server.
   *
   * @param response The response.
   * @param e        The exception (can be null)
   * @return The error message.
   */
  private String errorMessage(ClientResponse<String, String> response, Exception e) {
    return "Unable to download/parse license from " + urlSpec + "\n" +
        "Exception was: " + (e != null ? e.getMessage() : "null") + "\n" +
        "HTTP state: " + response.status + "\n" +
        "HTTP success body: " + response.successResponse + "\n" +
        "HTTP error body: " + response.errorResponse + "\n";
  }

  /**
   * Parses the response from the license server.
   *
   * @param response  The license server response.
   * @param timestamp The time the request was sent to the license server.
   * @return The result.
   */
  private LicenseResult parseResponse(ClientResponse<String, String> response, long timestamp) {
    if (response.status == 404) {
      // A 404 reports success with no license, so callers cannot tell it apart from having no meta
      // data.
      return new LicenseResult(true, null, null);
    }

    // A success status with a null or blank body is an error, since there is nothing to parse.
    if (!response.wasSuccessful() || response.successResponse == null || response.successResponse.isBlank()) {
      return new LicenseResult(false, null, errorMessage(response, response.exception));
    }

    try {
      LicenseContainer container = JSONLicenseParser.parse(response.successResponse);
      // The license must carry back the timestamp sent with the request.
      if (container.license().timestamp == null || container.license().timestamp != timestamp) {
        return new LicenseResult(false, null, "Your license appears to be invalid. Please content Example Corp support for assistance");
      }

      return new LicenseResult(true, container, null);
    } catch (LicenseParseException | IllegalArgumentException e) {
      return new LicenseResult(false, null, errorMessage(response, e));
    }
  }
}
