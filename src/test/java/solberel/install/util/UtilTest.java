/*
 * Exercises the install utilities against real files in a fresh temporary folder per test. The
 * file helper writes small text files and entries lists a jar's entry names, and the tests build
 * on them to check how an EJB jar is packed and has entries removed, which JRun env-entry keys are
 * accepted, how JRun and Java homes are recognised, and the path, file and string helpers. The
 * last test runs the demo main methods of Util and ZipTool through Gui.exitRun.
 */
package solberel.install.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solberel.Gui;

public class UtilTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent directories first, so nested paths such as "beans/com/x/Bean.class" can
     * be written in one call.
     */
    private File file(String path, String text) throws Exception
    {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    static List<String> entries(File jar) throws Exception
    {
        try (JarFile j = new JarFile(jar))
        {
            // Collections.list keeps the jar's own entry order, so the assertions check the order
            // in which entries were written, not just which entries exist.
            return Collections.list(j.entries()).stream().map(ZipEntry::getName).collect(Collectors.toList());
        }
    }

    @Test public void ejbJarIsPackedEntriesRemovedAndDescriptorOnlyJarWritten() throws Exception
    {
        File bean = file("beans/com/x/Bean.class", "b"), home = file("beans/com/x/Home.class", "h");
        File dd = file("ejb-jar.xml", "<ejb-jar/>"), jar = new File(tmp.getRoot(), "ejb.jar");
        // Missing.class is never created, and the expected entry list shows it is skipped rather
        // than failing the packing.
        Vector beans = new Vector(List.of(bean, home, new File(bean.getParentFile(), "Missing.class")));
        Util.packageEjbJar(jar.getPath(), new File(tmp.getRoot(), "beans"), beans, dd.getPath());
        // Entry names are relative to the "beans" base folder, and the descriptor lands under
        // META-INF after the classes.
        assertEquals(List.of("com/x/Bean.class", "com/x/Home.class", "META-INF/ejb-jar.xml"), entries(jar));

        // The result is the number of entries left: three entries minus the one removed gives 2.
        assertEquals(2, Util.removeJarEntries(jar.getPath(), new String[] {"com/x/Home.class"}));
        assertEquals(List.of("com/x/Bean.class", "META-INF/ejb-jar.xml"), entries(jar));
        // When no entries remain, the result is 0 and the jar file itself is expected to be gone.
        assertEquals(0, Util.removeJarEntries(jar.getPath(), new String[] {"com/x/Bean.class", "META-INF/ejb-jar.xml"}));
        assertFalse(jar.exists());

        // Rebuilds the jar so that it holds only the descriptor.
        Util.addEjbJarXmlEntry(jar, dd);
        assertEquals(List.of("META-INF/ejb-jar.xml"), entries(jar));
    }

    @Test public void jrunEnvEntryKeys()
    {
        // The two lists pin down which key shapes are accepted and rejected; null and the empty
        // string must give false rather than throw.
        for (String key : new String[] {"ejipt.findByName.source", "ejipt.fooSQL", "ejipt.createSQL.params", "ejipt.loadSQLx.fields"})
            assertTrue(key, Util.matchJRunEnvEntry(key));
        for (String key : new String[] {null, "", "ejipt", "ejipt.foo", "other.findAll", "ejipt.findAll.bogus", "ejipt.find.source.x"})
            assertFalse(key, Util.matchJRunEnvEntry(key));
    }

    @Test public void homesAreToldByTheFilesTheyHold() throws Exception
    {
        // Detection depends only on which files exist: lib/jrun.jar alone is not 4.x, adding a
        // servers folder makes it 4.x, and lib/ejipt.jar is what marks a JRun 3 home.
        File home = tmp.newFolder("jrun");
        file("jrun/lib/jrun.jar", "");
        assertFalse(Util.isJRun4x(home.getPath()));
        new File(home, "servers").mkdir();
        assertTrue(Util.isJRun4x(home.getPath()));
        assertFalse(Util.isJRun3Home(home.getPath()));
        file("jrun/lib/ejipt.jar", "");
        assertTrue(Util.isJRun3Home(home.getPath()));

        file("java/lib/rt.jar", "");
        // lib/rt.jar is enough for a Java home, but a JDK home also needs lib/tools.jar.
        assertTrue(Util.isJavaHome(tmp.getRoot() + "/java"));
        assertFalse(Util.isJDKHome(tmp.getRoot() + "/java"));
        file("java/lib/tools.jar", "");
        assertTrue(Util.isJDKHome(tmp.getRoot() + "/java"));
    }

    @Test public void fileHelpers() throws Exception
    {
        File root = tmp.getRoot();
        // Going from a/b to a/c/d.txt climbs one level with "..", and identical paths give an
        // empty string.
        assertEquals("../c/d.txt", Util.getRelativePath(new File(root, "a/b"), new File(root, "a/c/d.txt")));
        assertEquals("d.txt", Util.getRelativePath(new File(root, "a"), new File(root, "a/d.txt")));
        assertEquals("", Util.getRelativePath(root, root));

        File f = file("list", "one\n");
        // Each string is written after the existing text and ends with its own newline.
        Util.append(new String[] {"two", "three"}, f);
        assertEquals("one\ntwo\nthree\n", Files.readString(f.toPath()));

        File copy = new File(root, "tree/copy");
        assertThrows(FileNotFoundException.class, () -> Util.copyFile(new File(root, "none"), copy));
        file("tree/x", "");
        file("tree/sub/y", "");
        Util.copyFile(f, copy);
        // Five counts every item deleted: tree, x, copy, sub and sub/y, so both directories and
        // files are included.
        assertEquals(5, Util.deleteDirectory(new File(root, "tree")));
        assertFalse(new File(root, "tree").exists());
    }

    @Test public void stringHelpers()
    {
        assertEquals("a/b/c", Util.replaceString("a.b.c", ".", "/"));
        // The first substring is the text before the last separator, the last substring is the
        // text after it, and the whole string is returned when there is no separator.
        assertEquals("a/b", Util.getFirstSubString("a/b/c", "/"));
        assertEquals("c", Util.getLastSubString("a/b/c", "/"));
        assertEquals("abc", Util.getLastSubString("abc", "/"));
        // The separator follows every element, including the last one.
        assertEquals("a;b;", Util.arrayToString(new String[] {"a", "b"}, ';'));
        // Non-String elements are dropped, and a vector with no strings at all gives null instead
        // of an empty array.
        assertArrayEquals(new String[] {"a"}, Util.toStringArray(new Vector(List.of("a", 1))));
        assertNull(Util.toStringArray(new Vector(List.of(1))));
        assertTrue(Util.isNullString("") && Util.isNullString(null) && !Util.isNullString("x"));
    }

    @Test public void tryOutMainsRunAsWritten() throws Exception
    {
        // The captured output ends with the exit status, so each demo main must finish with status
        // 0.
        assertTrue(Gui.exitRun(ZipTool.class, tmp.newFolder()).endsWith("exit 0"));
        assertTrue(Gui.exitRun(Util.class, tmp.newFolder()).endsWith("exit 0"));
    }
}
