/*
 * Downloads the license for the configured ID and accepts it only if it parses, passes the
 * signature check and echoes the request timestamp. download sends a GET carrying the ID and the
 * current millisecond time, reads the body of a 200 response and hands it to JSONLicenseParser.
 * Failures are reported as LicenseException naming the server URL.
 */
package com.zalvono.license.v1.network;

import com.google.inject.Inject;
import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.guice.LicenseId;
import com.zalvono.license.v1.guice.LicenseServerURL;
import com.zalvono.license.v1.json.JSONLicenseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Default implementation of the NetworkLicenseSystem
 */
public class DefaultNetworkLicenseSystem implements NetworkLicenseSystem {

  private final UUID id;

  private final String urlSpec;

  @Inject
  public DefaultNetworkLicenseSystem(@LicenseId UUID id, @LicenseServerURL String urlSpec) {
    this.id = id;
    this.urlSpec = urlSpec;
  }

  @Override
  public License download() throws LicenseException {
    long timestamp = System.currentTimeMillis();
    HttpURLConnection conn = null;
    String json = null;
    try {
      // With a timestamp of 1700000000000 the request goes to
      // urlSpec?id=<uuid>&timestamp=1700000000000.
      conn = (HttpURLConnection) new URL(urlSpec + "?id=" + id.toString() + "&timestamp=" + timestamp).openConnection();
      // Allows ten seconds to connect, but only two seconds of waiting on any single read of the
      // body.
      conn.setConnectTimeout(10_000);
      conn.setReadTimeout(2_000);
      conn.connect();

      // Any other status leaves json null, which raises the error-response exception below.
      if (conn.getResponseCode() == 200) {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        try (InputStream in = conn.getInputStream()) {
          while ((read = in.read(buffer)) != -1) {
            response.write(buffer, 0, read);
          }
        }
        json = response.toString(StandardCharsets.UTF_8);
      }

      if (json == null) {
        throw new LicenseException(urlSpec + " returned an error response. Please contact Northwind support for assistance");
      }

      License license = JSONLicenseParser.parse(json);
      // The server must echo back the timestamp that was sent in the request
      if (license.timestamp == null || license.timestamp != timestamp) {
        throw new LicenseException("Your license appears to be invalid. Please content Northwind support for assistance");
      }

      return license;
    } catch (UnexepctedLicenseException e) {
      // Rebuilds the message with the raw response and each parsed key and value, so the wrapped
      // exception shows exactly what the server sent.
      StringBuilder builder = new StringBuilder()
          .append("Message: ").append(e.getMessage()).append("\n")
          .append("JSON response : ").append(json).append("\n");

      if (e.licenseObject != null) {
        builder.append("\nParsed license object: ");
        e.licenseObject.forEach((key, value) -> builder.append("\t").append(key).append(":").append(value).append("\n"));
      }
      throw new LicenseException("Unable to download license from " + urlSpec, new UnexepctedLicenseException(builder.toString(), e.getCause()));
    } catch (IOException e) {
      throw new LicenseException("Unable to download license from " + urlSpec, e);
    } finally {
      // Releases the connection on every path, including when an exception is thrown.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
}
