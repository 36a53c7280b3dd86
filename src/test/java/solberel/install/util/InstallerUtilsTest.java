/*
 * Checks InstallerUtils' copy and remove helpers with the bundled license.txt resource and a
 * temporary file whose backup is that path plus .orig.
 */
package solberel.install.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solberel.Gui;

public class InstallerUtilsTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void resourceCopiesWithOrWithoutBackupAndMovingAside() throws Exception
    {
        File target = tmp.newFile("licence"), orig = new File(target + ".orig");
        Files.writeString(target.toPath(), "old");
        // The target already exists, so its old content must move to licence.orig before the
        // resource is written.
        InstallerUtils.copyResourceFileWithBackup("license.txt", target.getPath(), false, null);
        assertEquals("old", Gui.read(orig));
        assertTrue(Gui.read(target).startsWith("JRun Wizard License"));

        // A resource that cannot be found fails with a message naming both the resource and the
        // target.
        Exception e = assertThrows(Exception.class,
            () -> InstallerUtils.copyResourceFileWithBackup("missing.txt", target.getPath(), false, null));
        assertEquals("Couldn't copy missing.txt to " + target, e.getMessage());

        // The plain copy writes the resource over the existing target.
        InstallerUtils.copyResourceFile("license.txt", target.getPath());
        assertTrue(Gui.read(target).startsWith("JRun Wizard License"));
        // Removing with backup moves the file to .orig and replaces the earlier backup there.
        InstallerUtils.removeFileWithBackup(target.getPath(), false, null);
        assertFalse(target.exists());
        assertTrue(Gui.read(orig).startsWith("JRun Wizard License"));
    }
}
