package solberel.ide.install;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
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

public class JRunWizardInstallerTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After public void dispose() { Gui.disposeAll(); }

    static Installer start()
    {
        JRunWizardInstaller.main(new String[0]);
        return Gui.installer();
    }

    static String page(Installer inst) { return inst.getCurrentDisplay().getName(); }

    static AbstractButton btn(Installer inst, String label)
    {
        return Gui.button(inst.getContentPane(), label);
    }

    @Test public void startOpensOnLicencePageOrOnJRunHomeWithoutLicence() throws Exception
    {
        Installer inst = start();
        assertEquals("JRun Wizard Installer", inst.getTitle());
        assertEquals(DisplayLicensePanel.NAME, page(inst));
        JComponent licence = (JComponent) inst.getCurrentDisplay();
        assertTrue(Gui.find(licence, JTextArea.class, t -> true).getText().startsWith("JRun Wizard License"));
        assertNotNull(Gui.find(inst.getContentPane(), DescriptionPanel.class, d -> true));
        assertEquals(DisplayLicensePanel.TITLE,
            Gui.find(inst.getContentPane(), JLabel.class, l -> l.getParent() instanceof DescriptionPanel).getText());
        ImagePanel side = Gui.find(inst.getContentPane(), ImagePanel.class, i -> true);
        assertNotNull(Gui.find(side, JLabel.class, l -> l.getIcon() != null));
        boolean splash = false;
        for (Window w : Window.getWindows()) splash |= w instanceof SplashScreen && w.isVisible();
        assertTrue("splash shown", splash);

        // Without LICENSE_FILE the window opens on the JRun home page.
        Gui.disposeAll();
        try (FileWriter w = new FileWriter(tmp.newFile("installer.properties")))
        {
            w.write("JAR_TO_INSTALL=jrunwizard.jar\n");
        }
        URL classes = JRunWizardInstaller.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL(), classes},
                                                ClassLoader.getPlatformClassLoader());
        loader.loadClass(JRunWizardInstaller.class.getName()).getMethod("main", String[].class)
              .invoke(null, (Object) new String[0]);
        Frame other = null;
        for (Frame f : Frame.getFrames()) if (f.isVisible()) other = f;
        Object first = other.getClass().getMethod("getCurrentDisplay").invoke(other);
        assertEquals(JRunHomePanel.class.getName(), first.getClass().getName());
    }

    @Test public void buttonsFollowThePagesNames() throws Exception
    {
        Installer inst = start();
        AbstractButton back = btn(inst, "< Back"), next = btn(inst, ButtonPanel.NEXT);
        assertFalse(back.isEnabled());
        assertFalse(next.isEnabled());
        Gui.click(inst, "Accept");
        assertFalse(back.isEnabled());
        assertTrue(next.isEnabled());
        Gui.run(next::doClick);
        assertEquals(JRunHomePanel.NAME, page(inst));
        assertTrue(back.isEnabled());
        Gui.run(back::doClick);
        assertEquals(DisplayLicensePanel.NAME, page(inst));

        Gui.run(() -> inst.setCurrentDisplay(InstallCompletePanel.NAME));
        assertEquals(ButtonPanel.FINISH, next.getText());
        assertTrue(next.isEnabled());
        assertFalse(back.isEnabled());
        Gui.run(() -> inst.setCurrentDisplay(JRunHomePanel.NAME));
        assertEquals(ButtonPanel.NEXT, next.getText());
    }

    @Test public void exitButtonAndCloseBoxEndTheProgram() throws Exception
    {
        assertTrue(Gui.exitRun(getClass(), tmp.newFolder(), "exit").endsWith("ready\nexit 1"));
        assertTrue(Gui.exitRun(getClass(), tmp.newFolder(), "closebox").endsWith("ready\nexit 1"));
    }

    /** The runs that end in Installer.close(); exits 0 if the installer did not close. */
    public static void main(String[] args) throws Exception
    {
        Installer inst = start();
        System.out.println("ready");
        if (args[0].equals("exit"))
            Gui.click(inst, "Exit");
        else if (args[0].equals("closebox"))
            Gui.run(() -> inst.dispatchEvent(new WindowEvent(inst, WindowEvent.WINDOW_CLOSING)));
        Thread.sleep(3000);
        System.exit(0);
    }
}
