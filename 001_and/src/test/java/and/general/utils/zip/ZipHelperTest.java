/*
 * Builds small archives in a temporary folder and unpacks them with ZipHelper.unpackTo. Each file
 * entry holds "content of " plus its own name, so a read-back shows which entry landed where. The
 * tests check extraction with and without the top folder, archives lacking directory entries, that
 * the archive is closed afterwards, and that an entry whose name climbs above the destination is
 * refused.
 */
package and.general.utils.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipHelperTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File zip(String aName, String... anEntries) throws IOException {
    File ret = new File(folder.getRoot(), aName);
    try (ZipOutputStream theOut = new ZipOutputStream(new FileOutputStream(ret))) {
      for (String someEntry : anEntries) {
        theOut.putNextEntry(new ZipEntry(someEntry));
        // Names ending in "/" become directory entries with no data.
        if (!someEntry.endsWith("/")) {
          theOut.write(("content of " + someEntry).getBytes("UTF-8"));
        }
        theOut.closeEntry();
      }
    }
    return ret;
  }

  private static String read(File aDir, String aPath) throws IOException {
    return new String(Files.readAllBytes(new File(aDir, aPath).toPath()), "UTF-8");
  }

  @Test
  public void unpackToKeepsOrDropsTheWrappingFolder() throws IOException {
    File theZip = zip("pack.zip", "pack/", "pack/a.txt", "pack/sub/", "pack/sub/b.txt");
    File theKept = folder.newFolder("kept");
    // Counts this process's open descriptors through /proc (Linux only), so a count changed by the
    // unpack shows the archive file was left open.
    int theOpenFiles = new File("/proc/self/fd").list().length;
    ZipHelper.unpackTo(theZip, theKept, false);
    assertEquals("the archive is closed", theOpenFiles, new File("/proc/self/fd").list().length);
    assertEquals("content of pack/a.txt", read(theKept, "pack/a.txt"));
    assertEquals("content of pack/sub/b.txt", read(theKept, "pack/sub/b.txt"));

    File theDropped = folder.newFolder("dropped");
    // true drops the leading "pack/" of every entry: "pack/sub/b.txt" lands at "sub/b.txt", and no
    // "pack" folder is made.
    ZipHelper.unpackTo(theZip, theDropped, true);
    assertEquals("content of pack/a.txt", read(theDropped, "a.txt"));
    assertEquals("content of pack/sub/b.txt", read(theDropped, "sub/b.txt"));
    assertFalse(new File(theDropped, "pack").exists());

    File theNoDirs = folder.newFolder("nodirs-out");
    // Only a file entry is present, so unpackTo must create the "nodirs" parent itself.
    ZipHelper.unpackTo(zip("nodirs.zip", "nodirs/a.txt"), theNoDirs, false);
    assertEquals("content of nodirs/a.txt", read(theNoDirs, "nodirs/a.txt"));
  }

  @Test
  public void anEntryOutsideTheDestinationIsRefused() throws IOException {
    File theDestination = folder.newFolder("out");
    for (String someEntry : new String[] {"../evil.txt", "../escaped_dir/"}) {
      try {
        ZipHelper.unpackTo(zip("evil.zip", someEntry), theDestination, false);
        fail("an entry outside the destination was written");
      }
      catch (IOException ex) {
        assertTrue(ex.getMessage().contains("outside of destination"));
      }
      // substring(3) strips "../", naming the spot in the temporary root, one level above "out",
      // where the entry would have landed.
      assertFalse(new File(folder.getRoot(), someEntry.substring(3)).exists());
    }
  }
}
