/*
 * Tests JDKChooserPanel and Util.loadJdk. The panel is wired to a plain page named after, so Next
 * leaves it and getChosenJdk can be read. loadJdk runs on a small temporary tree holding one
 * launcher and a link back to its root.
 */
package solberel.install.standard;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solberel.Gui;
import solberel.install.ButtonPanel;
import solberel.install.Installer;
import solberel.install.util.Util;

public class JDKChooserPanelTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After public void dispose() { Gui.disposeAll(); }

    @Test public void chosenJdkIsTheEnteredLocationOrTheListedLauncher() throws Exception
    {
        Installer inst = new Installer("t");
        JDKChooserPanel jdk = new JDKChooserPanel(inst);
        // A second page lets Next leave the chooser, and its previous link lets Back return to it.
        AbstractDisplayPanel after = new AbstractDisplayPanel(inst);
        after.setName("after");
        after.setPreviousDisplay(JDKChooserPanel.NAME);
        jdk.setNextDisplay("after");
        inst.addPanel(jdk);
        inst.addPanel(after);
        inst.setCurrentDisplay(JDKChooserPanel.NAME);

        JTextField field = Gui.find(jdk, JTextField.class, f -> true);
        Gui.run(() -> field.setText("/opt/jdk"));
        Gui.click(inst, ButtonPanel.NEXT);
        // A typed location is taken as it stands; nothing checks that a JDK lives there.
        assertEquals("/opt/jdk", jdk.getChosenJdk());

        Gui.click(inst, "< Back");
        // Choose JVM searches the whole disk and prints every path it visits: that is dropped.
        PrintStream out = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        // System.out is restored in finally, so a failing search still leaves output working for
        // later tests.
        try { Gui.click(jdk, "Choose JVM"); } finally { System.setOut(out); }
        JList list = Gui.find(jdk, JList.class, l -> true);
        // This scans the real disk, so the machine must have at least one JDK; the first entry
        // must be a launcher path ending in /bin/java.
        assertTrue(list.getModel().getSize() > 0);
        String launcher = (String) list.getModel().getElementAt(0);
        assertTrue(launcher, launcher.endsWith("/bin/java"));
        // Once an entry is selected, the chosen JDK is that launcher, not the /opt/jdk typed
        // earlier.
        Gui.run(() -> list.setSelectedIndex(0));
        Gui.click(inst, ButtonPanel.NEXT);
        assertEquals(launcher, jdk.getChosenJdk());
    }

    @Test public void loadJdkFindsLaunchersWithoutFollowingLinks() throws Exception
    {
        File root = tmp.newFolder("disk");
        new File(root, "jdk/bin").mkdirs();
        new File(root, "jdk/bin/java").createNewFile();
        // jdk/up points back to root, so following it would walk the tree again and again; a
        // single result shows links are not followed.
        Files.createSymbolicLink(new File(root, "jdk/up").toPath(), root.toPath());
        Vector found = new Vector();
        Util.loadJdk(root, found);
        // Results are path strings built from root, so the only entry is root followed by
        // /jdk/bin/java.
        assertEquals(List.of(root + "/jdk/bin/java"), found);
    }
}
