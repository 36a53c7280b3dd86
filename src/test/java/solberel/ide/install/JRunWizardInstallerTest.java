/*
 * End-to-end tests that start the real JRunWizardInstaller frame and walk its pages by clicking
 * through Gui. The static helpers chain together: start opens the frame, toIdeChoice accepts the
 * licence and gives the JRun home, and installInto picks an IDE and gives a target. So each test
 * starts from the page it checks. The JRun home is a stub tree under stubs/hosts, and each IDE
 * test copies its own host tree into a temporary folder so installs never change the stubs. Paths
 * that end the JVM go through main in a child process started by Gui.exitRun.
 */
package solberel.ide.install;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solberel.Gui;
import solberel.install.ButtonPanel;
import solberel.install.DescriptionPanel;
import solberel.install.ImagePanel;
import solberel.install.Installer;
import solberel.install.standard.DisplayLicensePanel;
import solberel.install.standard.InstallCompletePanel;
import solberel.install.util.SplashScreen;
import solberel.util.RB;

public class JRunWizardInstallerTest
{
    /**
     * Fresh for each test. It holds the fake home, the host copies and the child working
     * directories, and is deleted afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Absolute, so it matches the paths the installer writes into configs and properties.
     */
    static final String JRUN = new File("stubs/hosts/jrun4").getAbsolutePath();
    /**
     * Button labels on the IDE choice page; each leads to a page named after the label plus
     * "Directory".
     */
    static final String[] IDES = {"JBuilder", "Forte", "IntelliJ", "Standalone"};

    private String home;

    /**
     * user.home is switched to an empty folder, so the jrunwizard.props an install writes lands in
     * the temporary tree for assertProps to read; the real value is kept for dispose.
     */
    @Before public void setHome() throws Exception
    {
        home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.newFolder("home").getPath());
    }

    /**
     * Windows are disposed before user.home is restored, so Gui.installer in the next test cannot
     * find a frame left from this one.
     */
    @After public void dispose()
    {
        Gui.disposeAll();
        System.setProperty("user.home", home);
    }

    static Installer start()
    {
        // Relies on main showing the frame before it returns, since Gui.installer finds only
        // visible frames.
        JRunWizardInstaller.main(new String[0]);
        return Gui.installer();
    }

    static Installer toIdeChoice(String jrunHome) throws Exception
    {
        Installer inst = start();
        // Accept is what enables Next on the licence page.
        Gui.click(inst, "Accept");
        next(inst);
        // type fills the first text field of the current page, here the JRun home page.
        type(inst, jrunHome);
        next(inst);
        return inst;
    }

    /** From the IDE choice: picks ide, gives dir on its page and presses Next; returns the dialogs' messages. */
    static List<String> installInto(Installer inst, String ide, String dir) throws Exception
    {
        Gui.click(inst, ide);
        next(inst);
        type(inst, dir);
        // Only the last Next's dialogs are returned; dialogs from earlier clicks are answered and
        // dropped.
        return next(inst);
    }

    /**
     * Any dialog at all counts as a failure, and the frame must end on the completion page.
     */
    private void install(String ide, File dir) throws Exception
    {
        Installer inst = toIdeChoice(JRUN);
        assertEquals(List.of(), installInto(inst, ide, dir.getPath()));
        assertEquals(InstallCompletePanel.NAME, page(inst));
    }

    static String page(Installer inst) { return inst.getCurrentDisplay().getName(); }

    static List<String> next(Installer inst) throws Exception { return Gui.click(inst, ButtonPanel.NEXT); }

    static JTextField field(Installer inst)
    {
        // Searches only the current page, so fields on the button panel or on other pages are
        // never typed into. The cast holds because addPanel accepts only JComponents, as
        // InstallerTest checks.
        return Gui.find((JComponent) inst.getCurrentDisplay(), JTextField.class, f -> true);
    }

    static void type(Installer inst, String text) throws Exception
    {
        JTextField f = field(inst);
        // setText goes through Gui.run, so it happens on the event thread before the next click is
        // posted.
        Gui.run(() -> f.setText(text));
    }

    private File host(String name) throws Exception
    {
        // TemporaryFolder.newFolder fails when the name is already taken, so each host can be
        // copied only once per test.
        File copy = tmp.newFolder(name);
        Gui.copyTree(new File("stubs/hosts/" + name), copy);
        return copy;
    }

    private void assertProps(String wizardHome) throws Exception
    {
        Properties props = new Properties();
        // Reads the properties the install wrote under the switched user.home.
        try (FileReader r = new FileReader(new File(System.getProperty("user.home"), "jrunwizard.props")))
        {
            props.load(r);
        }
        assertEquals(wizardHome, props.get("jrunwizard.home"));
        // jrun.home and ejipt.home are both expected to hold the JRun home given on the JRun home
        // page.
        assertEquals(JRUN, props.get("jrun.home"));
        assertEquals(JRUN, props.get("ejipt.home"));
    }

    @Test public void startOpensOnLicencePageOrOnJRunHomeWithoutLicence() throws Exception
    {
        Installer inst = start();
        assertEquals("JRun Wizard Installer", inst.getTitle());
        assertEquals(DisplayLicensePanel.NAME, page(inst));
        JComponent licence = (JComponent) inst.getCurrentDisplay();
        assertTrue(Gui.find(licence, JTextArea.class, t -> true).getText().startsWith("JRun Wizard License"));
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame is expected to be centred with integer division; e.g. a 1920x1080 screen and a
        // 600x400 frame give (660, 340).
        assertEquals(new Point((screen.width - inst.getWidth()) / 2, (screen.height - inst.getHeight()) / 2), inst.getLocation());
        // The title label is told apart from other labels by its DescriptionPanel parent.
        assertEquals(DisplayLicensePanel.TITLE,
            Gui.find(inst.getContentPane(), JLabel.class, l -> l.getParent() instanceof DescriptionPanel).getText());
        ImagePanel side = Gui.find(inst.getContentPane(), ImagePanel.class, i -> true);
        // The side image counts as present when some label in the ImagePanel has an icon.
        assertNotNull(Gui.find(side, JLabel.class, l -> l.getIcon() != null));
        boolean splash = false;
        // The |= keeps splash true once any visible SplashScreen is seen.
        for (Window w : Window.getWindows()) splash |= w instanceof SplashScreen && w.isVisible();
        assertTrue("splash shown", splash);

        // Without LICENSE_FILE the window opens on the JRun home page.
        Gui.disposeAll();
        // The file sits at tmp's root, which the loader below searches before the compiled
        // classes, so a classpath lookup of installer.properties finds this file first.
        try (FileWriter w = new FileWriter(tmp.newFile("installer.properties")))
        {
            w.write("JAR_TO_INSTALL=jrunwizard.jar\n");
        }
        URL classes = JRunWizardInstaller.class.getProtectionDomain().getCodeSource().getLocation();
        // The platform loader as parent leaves the test's classpath out, so JRunWizardInstaller
        // and its resources load again through this loader instead of being shared with the copy
        // already loaded.
        ClassLoader loader = new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL(), classes},
                                                ClassLoader.getPlatformClassLoader());
        loader.loadClass(JRunWizardInstaller.class.getName()).getMethod("main", String[].class)
              .invoke(null, (Object) new String[0]);
        // Earlier frames were disposed above, so the visible one is expected to be the new
        // installer. Its class comes from another loader, so it cannot be cast to Installer and is
        // read by reflection.
        Frame other = null;
        for (Frame f : Frame.getFrames()) if (f.isVisible()) other = f;
        Object first = other.getClass().getMethod("getCurrentDisplay").invoke(other);
        // Names are compared because the two loaders give two distinct JRunHomePanel classes.
        assertEquals(JRunHomePanel.class.getName(), first.getClass().getName());
    }

    @Test public void buttonsFollowThePagesNames() throws Exception
    {
        Installer inst = start();
        AbstractButton back = Gui.button(inst, "< Back"), next = Gui.button(inst, ButtonPanel.NEXT);
        // Jumping straight to a page by name shows that the buttons follow that page's links, not
        // the path taken to reach it.
        Gui.run(() -> inst.setCurrentDisplay(JRunHomePanel.NAME));
        assertTrue(back.isEnabled());
        assertTrue(next.isEnabled());
        // Back leads to the licence page because JRunHomePanel names it as previous, even though
        // the licence was never accepted.
        Gui.run(back::doClick);
        assertEquals(DisplayLicensePanel.NAME, page(inst));

        // On the last page Next is relabelled Finish and Back is disabled; leaving the page brings
        // the Next label back.
        Gui.run(() -> inst.setCurrentDisplay(InstallCompletePanel.NAME));
        assertEquals(ButtonPanel.FINISH, next.getText());
        assertTrue(next.isEnabled());
        assertFalse(back.isEnabled());
        Gui.run(() -> inst.setCurrentDisplay(JRunHomePanel.NAME));
        assertEquals(ButtonPanel.NEXT, next.getText());
    }

    @Test public void licenceAcceptLeadsOnDenyLeavesBackAndNextOff() throws Exception
    {
        Installer inst = start();
        AbstractButton back = Gui.button(inst, "< Back"), next = Gui.button(inst, ButtonPanel.NEXT);
        // Next starts disabled until the licence is accepted.
        assertFalse(next.isEnabled());
        // Deny leaves both buttons off; it enables neither.
        Gui.click(inst, "Deny");
        assertFalse(back.isEnabled());
        assertFalse(next.isEnabled());
        Gui.click(inst, "Accept");
        assertTrue(next.isEnabled());
        next(inst);
        assertEquals(JRunHomePanel.NAME, page(inst));
    }

    @Test public void jrunHomeRefusesOtherFoldersAndAcceptsJRun4() throws Exception
    {
        Installer inst = start();
        Gui.click(inst, "Accept");
        next(inst);
        // The field starts out holding the working directory.
        assertEquals(System.getProperty("user.dir"), field(inst).getText());
        // tmp's root is not a JRun tree, so Next must raise exactly the bundle's
        // UI_INSTALL_HOME_ERROR dialog and stay on the page.
        type(inst, tmp.getRoot().getPath());
        assertEquals(List.of(RB.getString(JRunHomePanel.class, "UI_INSTALL_HOME_ERROR")), next(inst));
        assertEquals(JRunHomePanel.NAME, page(inst));
        type(inst, JRUN);
        assertEquals(List.of(), next(inst));
        assertEquals(ChooseIdePanel.NAME, page(inst));
    }

    @Test public void ideChoiceSendsNextToThatPage() throws Exception
    {
        Installer inst = toIdeChoice(JRUN);
        // Next with no IDE picked stays on the choice page.
        next(inst);
        assertEquals(ChooseIdePanel.NAME, page(inst));
        for (String ide : IDES)
        {
            Gui.click(inst, ide);
            next(inst);
            assertEquals(ide + "Directory", page(inst));
            // Back returns to the choice page so the next IDE can be picked.
            Gui.click(inst, "< Back");
        }
    }

    @Test public void jbuilderInstallUnpacksUnderProjectsAndIncludesJRunConfig() throws Exception
    {
        File jb = host("jbuilder");
        install("JBuilder", jb);
        assertTrue(new File(jb, "projects/jrunwizard/readme.html").exists());
        assertTrue(new File(jb, "lib/ext/jbuilder-jrunwizard.jar").exists());
        String config = Gui.read(new File(jb, "bin/jrun.config"));
        // jrun.config must add JRun's jar and the unpacked plugin jar to the path, each line
        // ending in a newline.
        assertTrue(config, config.contains("addpath " + JRUN + "/lib/jrun.jar\n"));
        assertTrue(config, config.contains("addpath " + jb + "/projects/jrunwizard/jbuilder-jrunwizard.jar\n"));
        // The host's JBuilder.config must end with the JRun include block, after a line holding a
        // single space.
        assertTrue(Gui.read(new File(jb, "bin/JBuilder.config")).endsWith("\n \n# JRun config\ninclude jrun.config\n"));
    }

    @Test public void forteInstallFillsTheScriptsAndCopiesTheModule() throws Exception
    {
        File forte = host("forte");
        install("Forte", forte);
        // No placeholder ending in _HOME> may be left in any of the four scripts.
        for (String f : new String[] {"jrunwizard/jrunwizard.sh", "jrunwizard/jrunwizard.bat", "bin/forte-jrun.sh", "bin/forte-jrun.bat"})
            assertFalse(f, Gui.read(new File(forte, f)).contains("_HOME>"));
        String script = Gui.read(new File(forte, "jrunwizard/jrunwizard.sh"));
        // Shell values are quoted, and the wizard home is the jrunwizard folder inside the host.
        assertTrue(script, script.contains("JRUN_HOME=\"" + JRUN + "\"\nJRUNWIZARD_HOME=\"" + forte + "/jrunwizard\"\n"));
        script = Gui.read(new File(forte, "bin/forte-jrun.sh"));
        // FORTE_HOME is the host and JAVA_HOME is java.home of the JVM running the installer.
        assertTrue(script, script.contains("JAVA_HOME=\"" + System.getProperty("java.home") + "\"\nFORTE_HOME=\"" + forte + "\"\n"));
        assertTrue(new File(forte, "modules/forte-jrunwizard.jar").exists());
        assertProps(forte + "/jrunwizard");
    }

    @Test public void intellijInstallBuildsThePlugin() throws Exception
    {
        File idea = host("intellij");
        install("IntelliJ", idea);
        File plugin = new File(idea, "plugins/jrunwizard");
        // The plugin folder must hold the JRun jar, the IntelliJ jar and the plugin descriptor as
        // plain files.
        for (String f : new String[] {"lib/jrun.jar", "lib/intellij-jrunwizard.jar", "META-INF/plugin.xml"})
            assertTrue(f, new File(plugin, f).isFile());
        // The other IDEs' folders and jars must not be copied into the plugin.
        for (String f : new String[] {"forte", "jbuilder", "intellij", "forte-jrunwizard.jar", "jbuilder-jrunwizard.jar", "intellij-jrunwizard.jar"})
            assertFalse(f, new File(plugin, f).exists());
    }

    @Test public void standaloneInstallFillsBothScripts() throws Exception
    {
        // The target folder does not exist yet; the install is expected to create it.
        File dir = new File(tmp.getRoot(), "tool");
        install("Standalone", dir);
        String script = Gui.read(new File(dir, "jrunwizard/jrunwizard.sh"));
        // Unlike Forte's script, these values are written without quotes.
        assertTrue(script, script.contains("JRUN_HOME=" + JRUN + "\nJRUNWIZARD_HOME=" + dir + "/jrunwizard\n"));
        assertFalse(Gui.read(new File(dir, "jrunwizard/jrunwizard.bat")).contains("_HOME>"));
        assertProps(dir + "/jrunwizard");
    }

    @Test public void installPagesShowWhatIsWrongAndStay() throws Exception
    {
        Installer inst = toIdeChoice(JRUN);
        File empty = tmp.newFolder("empty");
        // An empty folder is refused with a message naming what marks a real install:
        // bin/JBuilder.config, bin or lib/idea.jar.
        assertRefused(inst, "JBuilder", empty, "bin/JBuilder.config");
        assertRefused(inst, "Forte", empty, "bin");
        assertRefused(inst, "IntelliJ", empty, "lib/idea.jar");
        // The parent of the Standalone target is a plain file, so the folder cannot be created and
        // the message names that file.
        assertRefused(inst, "Standalone", new File(tmp.newFile("notafolder"), "tool"), "notafolder");
        // A Forte install that fails past the checks stays on the Forte page as well.
        File forte = host("forte");
        // A plain file named jrunwizard takes the place of the folder the unpack needs.
        new File(forte, "jrunwizard").createNewFile();
        assertRefused(inst, "Forte", forte, "jrunwizard");
        // A release that isn't on the classpath is named, and each page stays.
        inst.getInstallerProperties().put("JAR_TO_INSTALL", "missing.jar");
        assertRefused(inst, "JBuilder", host("jbuilder"), "missing.jar");
        assertRefused(inst, "Forte", forte, "missing.jar");
        assertRefused(inst, "IntelliJ", host("intellij"), "missing.jar");
        assertRefused(inst, "Standalone", new File(tmp.getRoot(), "tool"), "missing.jar");
    }

    /**
     * Exactly one dialog must appear and name the culprit, and the frame must stay on the IDE's
     * page. Back then returns to the choice page for the next call.
     */
    private void assertRefused(Installer inst, String ide, File dir, String named) throws Exception
    {
        List<String> messages = installInto(inst, ide, dir.getPath());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).contains(named));
        assertEquals(ide + "Directory", page(inst));
        Gui.click(inst, "< Back");
    }

    @Test public void exitButtonAndCloseBoxEndTheProgram() throws Exception
    {
        // The child prints ready, then Exit must end the JVM with status 1 before main's own
        // fallback exit.
        assertTrue(Gui.exitRun(getClass(), tmp.newFolder(), "exit").endsWith("ready\nexit 1"));
        // The window's close box must end the JVM the same way.
        assertTrue(Gui.exitRun(getClass(), tmp.newFolder(), "closebox").endsWith("ready\nexit 1"));
    }

    @Test public void withoutReleaseJarEachInstallPageShowsAnErrorAndCloses() throws Exception
    {
        String error = RB.getString(JRunWizardInstaller.class, "UI_INSTALL_NOJAR_ERROR");
        for (String ide : IDES)
        {
            // Each IDE gets its own child JVM because the error path closes the installer.
            String out = Gui.exitRun(getClass(), tmp.newFolder(), "nojar", JRUN, ide);
            // Gui.run prints each answered dialog as "dialog: " plus its message, so the output
            // must end with exactly the bundle's UI_INSTALL_NOJAR_ERROR and exit 1.
            assertTrue(out, out.endsWith("ready\ndialog: " + error + "\nexit 1"));
        }
    }

    @Test public void finishOpensTheNotesOnlyWhenTicked() throws Exception
    {
        // The log is expected in the child's working directory, where stubs/bin is first on PATH.
        File dir = tmp.newFolder(), log = new File(dir, "netscape.log");
        assertTrue(Gui.exitRun(getClass(), dir, "finish", JRUN, "tick").endsWith("ready\nexit 1"));
        // The log may appear after the child has exited, so it is polled for up to five seconds
        // (50 × 100 ms).
        for (int i = 0; i < 50 && !log.exists(); i++) Thread.sleep(100);
        // The recorded argument is a file: URL of the readme in the Standalone install under the
        // child's working directory.
        assertEquals("file:" + dir + "/tool/jrunwizard/readme.html\n", Gui.read(log));

        dir = tmp.newFolder();
        assertTrue(Gui.exitRun(getClass(), dir, "finish", JRUN, "").endsWith("ready\nexit 1"));
        // Without the tick nothing should be launched; half a second gives a stray launch time to
        // show up.
        Thread.sleep(500);
        assertFalse(new File(dir, "netscape.log").exists());
    }

    /**
     * The runs that end in Installer.close(), started by Gui.exitRun: "exit", "closebox",
     * "nojar JRUN_HOME IDE", "finish JRUN_HOME tick-or-empty". Exits 0 if the installer did not close.
     */
    public static void main(String[] args) throws Exception
    {
        // exit and closebox act on the licence page; the other modes first walk to the IDE choice
        // with args[1] as the JRun home.
        Installer inst = args[0].equals("exit") || args[0].equals("closebox") ? start() : toIdeChoice(args[1]);
        if (args[0].equals("nojar"))
        {
            Gui.click(inst, args[2]);
            next(inst);
            // JAR_TO_INSTALL is removed only once the IDE page is reached, so the Next below takes
            // the missing-release path.
            inst.getInstallerProperties().remove("JAR_TO_INSTALL");
        }
        else if (args[0].equals("finish"))
        {
            // tool is resolved against the working directory exitRun sets, where
            // finishOpensTheNotesOnlyWhenTicked looks for the readme.
            installInto(inst, "Standalone", new File("tool").getAbsolutePath());
            // The only check box on the completion page is ticked when asked.
            if (args[2].equals("tick")) Gui.run(Gui.find(inst, JCheckBox.class, b -> true)::doClick);
        }
        // The callers expect ready right before the exit line, which tells a failed setup apart
        // from a failed close.
        System.out.println("ready");
        if (args[0].equals("exit"))
            Gui.click(inst, "Exit");
        else if (args[0].equals("closebox"))
            Gui.run(() -> inst.dispatchEvent(new WindowEvent(inst, WindowEvent.WINDOW_CLOSING)));
        else
            Gui.click(inst, args[0].equals("nojar") ? ButtonPanel.NEXT : ButtonPanel.FINISH);
        // Gui.click can return before the close path has ended the JVM; the pause gives it time.
        Thread.sleep(3000);
        System.exit(0);
    }
}
