/*
 * Persists a single license as UTF-8 JSON in a file named after the configured license id. load
 * parses the file, rejects a license carrying a different id and enriches parse errors with
 * details about the file, while store serializes and overwrites it. Both methods are synchronized
 * on the instance, so a read never overlaps a write made through the same object.
 */
package com.zalvono.license.v1.file;

import com.google.inject.Inject;
import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.guice.LicenseDirectory;
import com.zalvono.license.v1.guice.LicenseId;
import com.zalvono.license.v1.json.JSONLicenseGenerator;
import com.zalvono.license.v1.json.JSONLicenseParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public class DefaultFileLicenseSystem implements FileLicenseSystem {
  private final UUID id;

  private final Path licenseFile;

  @Inject
  public DefaultFileLicenseSystem(@LicenseId UUID id, @LicenseDirectory Path licenseDirectory) {
    this.id = id;
    // The file name is the UUID string followed by ".license" inside the configured directory.
    this.licenseFile = licenseDirectory.resolve(id.toString() + ".license");
  }

  @Override
  public synchronized License load() throws LicenseException {
    // Declared outside the try so the error message can include the text read before parsing
    // failed. It stays null if the read itself failed.
    String json = null;
    if (!Files.isRegularFile(licenseFile)) {
      // A missing file, or a path that is a directory, yields null instead of an exception.
      return null;
    }

    try {
      json = new String(Files.readAllBytes(licenseFile), StandardCharsets.UTF_8);
      License license = JSONLicenseParser.parse(json);
      if (!license.id.equals(id)) {
        throw new LicenseException("Your license file does not match the license ID from your configuration file.");
      }

      return license;
    } catch (Throwable t) {
      // An UnexepctedLicenseException is rethrown with file details added. Any other
      // LicenseException, including an id mismatch, passes through unchanged, and everything else
      // is wrapped with the file's absolute path.
      if (t instanceof UnexepctedLicenseException) {
        UnexepctedLicenseException e = (UnexepctedLicenseException) t;
        StringBuilder message = new StringBuilder()
            .append(e.getMessage()).append("\n")
            .append("License file : ").append(licenseFile.getFileName().toString()).append("\n")
            .append("File exists : ").append(Files.exists(licenseFile)).append("\n")
            .append("Is File : ").append(licenseFile.toFile().isFile()).append("\n")
            .append("File size : ").append(licenseFile.toFile().length()).append("\n")
            .append("File contents : ").append(json).append("\n");

        if (e.licenseObject != null) {
          message.append("\nParsed license object: ");
          e.licenseObject.forEach((k, v) -> message.append(k).append(":").append(v).append("\n"));
        }

        // The two-argument constructor does not carry licenseObject, so the parsed fields survive
        // only in the message text.
        throw new UnexepctedLicenseException(message.toString(), e.getCause());
      } else if (t instanceof LicenseException) {
        throw (LicenseException) t;
      } else {
        throw new LicenseException("Unable to read your license file [" + licenseFile.toAbsolutePath() + "]", t);
      }
    }
  }

  @Override
  public synchronized void store(License license) throws LicenseException {
    // Runs outside the try, so any exception from generating the JSON propagates without being
    // wrapped.
    String json = JSONLicenseGenerator.generate(license);
    try {
      // Creates any missing parent directories first. Files.write with no options creates the file
      // or truncates an existing one.
      Files.createDirectories(licenseFile.getParent());
      Files.write(licenseFile, json.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new LicenseException("Unable to write out license file to your file system", e);
    }
  }
}
