/*
 * Walks a v1 file license system through its states: no file, a stored file that fails the
 * signature check, and a file that is not JSON.
 */
package com.zalvono.license.v1.file;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.domain.License;
import com.zalvono.license.v1.json.JSONLicenseGenerator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultFileLicenseSystemTest {
  @TempDir
  Path directory;

  @Test
  void storeWritesTheLicenseFileThatLoadChecks() throws Exception {
    UUID id = UUID.randomUUID();
    // The licenses subdirectory does not exist yet, and load returns null instead of failing.
    DefaultFileLicenseSystem system = new DefaultFileLicenseSystem(id, directory.resolve("licenses"));
    assertNull(system.load());

    License license = new License(id, 42L, "c2lnbmF0dXJl", "Acme", new TreeMap<>(), License.features("a"));
    system.store(license);
    // The file is named after the id with a ".license" suffix, inside the given directory.
    Path file = directory.resolve("licenses").resolve(id + ".license");
    // The stored text equals the generator's output exactly, so store writes no extra wrapping.
    assertEquals(JSONLicenseGenerator.generate(license), Files.readString(file));

    // The signature is not one of the license key's.
    assertThrows(LicenseException.class, system::load);

    Files.writeString(file, "not JSON");
    // A file that cannot be parsed raises the unexpected-license exception rather than the
    // signature failure above.
    UnexepctedLicenseException e = assertThrows(UnexepctedLicenseException.class, system::load);
    // The message quotes the raw file contents, which the test checks with contains.
    assertTrue(e.getMessage().contains("File contents : not JSON"), e.getMessage());
  }
}
