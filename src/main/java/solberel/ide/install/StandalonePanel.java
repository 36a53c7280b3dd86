/*
 * Installs the wizard as a standalone tool into the directory the user picks, and does all the
 * work on NEXT from this panel. A listener on the shared installer UI unpacks the archive named by
 * JAR_TO_INSTALL into that directory and fills the JRun and wizard paths into the unpacked
 * jrunwizard.bat and jrunwizard.sh scripts. It then writes the user's properties file through
 * JRunWizardInstaller.createPropertiesFile. The JRun directory comes from JRunHomePanel events, so
 * that panel must fire before NEXT here, and errors keep the user on this panel except a missing
 * JAR_TO_INSTALL, which closes the installer.
 */
package solberel.ide.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.zip.ZipInputStream;

import solberel.install.DisplayChangeEvent;
import solberel.install.DisplayChangeListener;
import solberel.install.DisplayPanelInterface;
import solberel.install.InstallerUI;
import solberel.install.standard.InstallCompletePanel;
import solberel.install.standard.InstallDirectoryPanel;
import solberel.install.util.Util;
import solberel.install.util.ZipTool;
import solberel.util.RB;

public class StandalonePanel extends InstallDirectoryPanel
{

    public static String NAME = "StandaloneDirectory";
    public static String TITLE = RB.getString(StandalonePanel.class, "UI_INSTALL_STANDALONE_TITLE");
    public static String DESCRIPTION = RB.getString(StandalonePanel.class, "UI_INSTALL_STANDALONE_DESCRIPTION");

    /**
     * jrunHome is filled from JRunHomePanel events, and jrunWizardHome is set on NEXT to the
     * chosen directory plus jrunwizard, for example /opt/tools/jrunwizard.
     */
    private String jrunHome = "";
    private String jrunWizardHome = "";

    public static final String RELEASEJAR = "JAR_TO_INSTALL";

    public StandalonePanel(InstallerUI installerui)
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

                if ((dci instanceof StandalonePanel) && (dce.getType() == DisplayChangeEvent.NEXT))
                {
                    installerui.setBusy(true);

                    String releaseJar = (String) installerui.getInstallerProperties().get(RELEASEJAR);

                    // The user cannot fix a missing archive setting here, so busy is cleared and
                    // the installer closes.
                    if (Util.isNullString(releaseJar))
                    {
                        installerui.setBusy(false);

                        String message = RB.getString(StandalonePanel.class, "UI_INSTALL_NOJAR_ERROR");

                        installerui.showMessage(message);
                        installerui.close();
                        return;
                    }

                    // This is set before unpacking because the script rewriting and the properties
                    // file both use it, and the archive must hold a top-level jrunwizard folder.
                    jrunWizardHome = getInstallationDirectory() + File.separator + "jrunwizard";

                    File installDir = new File(getInstallationDirectory());

                    if (!installDir.exists())
                        installDir.mkdirs();

                    /* Locate the release jar */
                    URL installjarurl = JBuilderPanel.class.getClassLoader().getResource(releaseJar);

                    if (installjarurl != null)
                    {
                        try
                        {
                            // The zip stream is closed before the unpacked scripts are read.
                            try (ZipInputStream zis = new ZipInputStream(installjarurl.openStream()))
                            {
                                ZipTool.unZipToPath(zis, installDir.getAbsolutePath());
                            }

                            /* Windows BAT file */
                            File copyFrom = new File(jrunWizardHome + File.separator + "jrunwizard.bat");
                            // The filled text goes to a temp file and is then copied over the
                            // original, because opening a FileWriter on the script being read
                            // would truncate it first.
                            File copyTo = File.createTempFile("jrunwizard", "tmp");

                            replaceAndCopyFile(copyFrom, copyTo);
                            Util.copyFile(copyTo, copyFrom);

                            // The temp file is removed once its contents are back in the script.
                            copyTo.delete();

                            /* Unix SH file */
                            copyFrom = new File(jrunWizardHome + File.separator + "jrunwizard.sh");
                            copyTo = File.createTempFile("jrunwizard", "tmp");

                            replaceAndCopyFile(copyFrom, copyTo);
                            Util.copyFile(copyTo, copyFrom);

                            copyTo.delete();

                            /* Write the properties file */
                            JRunWizardInstaller.createPropertiesFile(jrunHome, jrunWizardHome);

                            dci.setNextDisplay(InstallCompletePanel.NAME);
                        }
                        catch (Exception e)
                        {
                            installerui.showMessage(e.getLocalizedMessage());
                            dci.setNextDisplay(StandalonePanel.NAME);
                        }
                    }
                    else
                    {
                        installerui.showMessage(RB.getString(StandalonePanel.class, "UI_INSTALL_JAR_NOTFOUND_ERROR", releaseJar));
                        dci.setNextDisplay(StandalonePanel.NAME);
                    }

                    installerui.setBusy(false);
                }

                // This runs for every event type from JRunHomePanel, so the last directory entered
                // there is the one written into the scripts and properties.
                if (dci instanceof JRunHomePanel)
                {
                    jrunHome = ((JRunHomePanel) dci).getInstallationDirectory();
                }
            }
        });
    }

    /**
     * Each line has the JRun and wizard placeholders replaced before it is written, copyTo is
     * overwritten, and the line endings follow the running system because println supplies them.
     */
    private void replaceAndCopyFile(File copyFrom, File copyTo) throws Exception
    {
        String str;

        try (BufferedReader bfr = new BufferedReader(new FileReader(copyFrom));
             PrintWriter prw = new PrintWriter(new FileWriter(copyTo)))
        {
            while ((str = bfr.readLine()) != null)
            {
                str = Util.replaceString(str, "<JRUN_HOME>", jrunHome);
                str = Util.replaceString(str, "<JRUNWIZARD_HOME>", jrunWizardHome);

                prw.println(str);
            }
        }
    }

    /* Getter and Setter */
    public String getJRunHome()
    {
        return jrunHome;
    }

    /**
     * Values set here are later replaced by the listener: jrunHome on the next JRunHomePanel
     * event, and jrunWizardHome on the next NEXT with an archive configured.
     */
    public void setJRunHome(String jrunHome)
    {
        this.jrunHome = jrunHome;
    }

    public String getJRunWizardHome()
    {
        return jrunWizardHome;
    }

    public void setJRunWizardHome(String jrunWizardHome)
    {
        this.jrunWizardHome = jrunWizardHome;
    }

}
