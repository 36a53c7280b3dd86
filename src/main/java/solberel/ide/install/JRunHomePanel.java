/*
 * Asks for the JRun install directory and, on NEXT, accepts it only if Util recognises it as a
 * JRun 3 or JRun 4.x home. Accepted input routes to the IDE chooser, and anything else shows an
 * error and routes back to this panel. The install panels read the directory entered here through
 * their own listeners on the same installer.
 */
package solberel.ide.install;

import solberel.install.DisplayChangeEvent;
import solberel.install.DisplayChangeListener;
import solberel.install.DisplayPanelInterface;
import solberel.install.InstallerUI;
import solberel.install.standard.InstallDirectoryPanel;
import solberel.install.util.Util;
import solberel.util.RB;

public class JRunHomePanel extends InstallDirectoryPanel
{

    public static String NAME = "JRunDirectory";
    public static String TITLE = RB.getString(JRunHomePanel.class, "UI_INSTALL_HOME_TITLE");
    public static String DESCRIPTION = RB.getString(JRunHomePanel.class, "UI_INSTALL_HOME_DESCRIPTION");

    public JRunHomePanel(InstallerUI installerui)
    {
        super(installerui);

        setName(NAME);
        setTitle(TITLE);
        setDescription(DESCRIPTION);
        addUIListeners();
    }

    private void addUIListeners()
    {
        installerui.addDisplayChangeListener(new DisplayChangeListener()
        {
            public void displayChanged(DisplayChangeEvent dce)
            {
                DisplayPanelInterface dci = (DisplayPanelInterface) dce.getSource();

                // Only a NEXT from this panel checks the directory, so Back never shows the error.
                if ((dci instanceof JRunHomePanel) && (dce.getType() == DisplayChangeEvent.NEXT))
                {
                    String jrunHome = ((JRunHomePanel) dci).getInstallationDirectory();

                    // Passing either check is enough; the error appears only when both fail.
                    if (!Util.isJRun3Home(jrunHome) && !Util.isJRun4x(jrunHome))
                    {
                        String message = RB.getString(JRunHomePanel.class, "UI_INSTALL_HOME_ERROR");

                        installerui.showMessage(message);
                        dci.setNextDisplay(JRunHomePanel.NAME);
                    }
                    else
                    {
                        // A failed attempt pointed the next display at this panel, so a later
                        // valid attempt must set it back to the chooser.
                        dci.setNextDisplay(ChooseIdePanel.NAME);
                    }
                }
            }
        });
    }
}
