package solberel.install.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerUtilsTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static String read(File f) throws Exception { return Files.readString(f.toPath()); }

    @Test public void resourceCopiesWithOrWithoutBackupAndMovingAside() throws Exception
    {
        File target = tmp.newFile("licence"), orig = new File(target + ".orig");
        Files.writeString(target.toPath(), "old");
        InstallerUtils.copyResourceFileWithBackup("license.txt", target.getPath(), false, null);
        assertEquals("old", read(orig));
        assertTrue(read(target).startsWith("JRun Wizard License"));

        Exception e = assertThrows(Exception.class,
            () -> InstallerUtils.copyResourceFileWithBackup("missing.txt", target.getPath(), false, null));
        assertEquals("Couldn't copy missing.txt to " + target, e.getMessage());

        InstallerUtils.copyResourceFile("license.txt", target.getPath());
        assertTrue(read(target).startsWith("JRun Wizard License"));
        InstallerUtils.removeFileWithBackup(target.getPath(), false, null);
        assertFalse(target.exists());
        assertTrue(read(orig).startsWith("JRun Wizard License"));
    }
}
