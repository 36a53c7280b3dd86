/*
 * Checks that an InstallCompletePanel in APPLICATION_RESTART mode runs APPLICATION_COMMAND on
 * Finish only when its check box is ticked. Finish ends the JVM, so the test starts main in a
 * child JVM through Gui.exitRun. It then looks for the command's side effect, a touched file.
 */
package solberel.install.standard;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solberel.Gui;
import solberel.install.ButtonPanel;
import solberel.install.Installer;

public class InstallCompletePanelTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void applicationRestartRunsTheCommandOnFinishOnlyWhenTicked() throws Exception
    {
        File dir = tmp.newFolder(), ran = new File(dir, "ran");
        // The child prints the check box text before ready, so the output must show
        // CHECKBOX_MESSAGE there.
        String out = Gui.exitRun(getClass(), dir, "tick", "touch " + ran);
        assertTrue(out, out.endsWith("Restart it\nready\nexit 1"));
        // The command may finish after the child JVM exits, so the file is polled for up to five
        // seconds.
        for (int i = 0; i < 50 && !ran.exists(); i++) Thread.sleep(100);
        assertTrue(ran.exists());

        dir = tmp.newFolder();
        ran = new File(dir, "ran");
        assertTrue(Gui.exitRun(getClass(), dir, "", "touch " + ran).endsWith("ready\nexit 1"));
        // Without the tick the command must not run; half a second gives a stray run time to show
        // up.
        Thread.sleep(500);
        assertFalse(ran.exists());
    }

    /** Run by Gui.exitRun: Finish on an APPLICATION_RESTART page, ticked when args[0] is "tick". */
    public static void main(String[] args) throws Exception
    {
        Installer inst = new Installer("t");
        inst.getInstallerProperties().put("APPLICATION_COMMAND", args[1]);
        inst.getInstallerProperties().put("CHECKBOX_MESSAGE", "Restart it");
        // The properties are put before the panel is created and added, so it sees the command and
        // the label.
        InstallCompletePanel done = new InstallCompletePanel(inst, InstallCompletePanel.APPLICATION_RESTART);
        inst.addPanel(done);
        inst.setCurrentDisplay(InstallCompletePanel.NAME);
        JCheckBox box = Gui.find(done, JCheckBox.class, b -> true);
        System.out.println(box.getText());
        if (args[0].equals("tick")) Gui.run(box::doClick);
        System.out.println("ready");
        Gui.click(inst, ButtonPanel.FINISH);
        // Gui.click can return before Finish has ended the JVM; if nothing ends it, the exit 0
        // below fails the caller's exit 1 check.
        Thread.sleep(3000);
        System.exit(0);
    }
}
