/*
 * Round-trips a small directory tree through ZipTool and checks what it refuses to do. zipOfTree
 * builds src holding a.txt and sub/b.txt and zips it without overwrite, and the tests then unzip
 * the whole stream, extract a single entry by name, and expect errors for an entry that escapes
 * the target folder, a missing entry and an existing archive.
 */
package solberel.install.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solberel.Gui;

public class ZipToolTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder and archive names are fixed, so this can run only once per test, because
     * newFolder fails if "src" already exists.
     */
    private File zipOfTree() throws Exception
    {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdir();
        Files.writeString(new File(src, "a.txt").toPath(), "a");
        Files.writeString(new File(src, "sub/b.txt").toPath(), "b");
        File zip = new File(tmp.getRoot(), "tree.zip");
        ZipTool.zipDir(src.getPath(), zip.getPath(), false);
        return zip;
    }

    @Test public void zipDirThenUnzipGivesBackTheTreeOrOneEntry() throws Exception
    {
        File zip = zipOfTree(), out = tmp.newFolder("out"), one = tmp.newFolder("one");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip)))
        {
            // The stream is opened and closed here, by the caller; unZipToPath only reads from it.
            ZipTool.unZipToPath(in, out.getPath());
        }
        assertEquals("a", Gui.read(new File(out, "a.txt")));
        assertEquals("b", Gui.read(new File(out, "sub/b.txt")));

        // "SUB\\b.txt" still finds the entry "sub/b.txt", so the lookup ignores case and treats a
        // backslash like a slash, and the extracted file keeps its folder.
        ZipTool.unZipSingleFile(zip.getPath(), one.getPath(), "SUB\\b.txt");
        assertEquals("b", Gui.read(new File(one, "sub/b.txt")));
        assertFalse(new File(one, "a.txt").exists());
    }

    @Test public void outsideEntriesMissingEntriesAndExistingArchivesAreRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes))
        {
            // Resolved against out, this name points at the temporary root, one level above the
            // target.
            z.putNextEntry(new ZipEntry("../evil.txt"));
            z.write('x');
        }
        File out = tmp.newFolder("out");
        Exception e = assertThrows(Exception.class, () -> ZipTool.unZipToPath(
            new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())), out.getPath()));
        assertTrue(e.getMessage(), e.getMessage().contains("outside of the target directory"));
        // Confirms the refusal happens before anything is written outside the target.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

        File zip = zipOfTree();
        e = assertThrows(Exception.class, () -> ZipTool.unZipSingleFile(zip.getPath(), out.getPath(), "nope.txt"));
        // Error messages come from Util.getString resource keys, so the test compares against the
        // same lookup.
        assertEquals(Util.getString("ZipTool.FileNotFound"), e.getMessage());
        e = assertThrows(Exception.class, () -> ZipTool.zipDir(out.getPath(), zip.getPath(), false));
        assertEquals(Util.getString("ZipTool.FileExists"), e.getMessage());
        // With overwrite set, the existing archive is replaced, and since out is empty the new
        // archive has 0 entries.
        ZipTool.zipDir(out.getPath(), zip.getPath(), true);
        assertEquals(0, new java.util.zip.ZipFile(zip).size());
    }
}
