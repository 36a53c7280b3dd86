/*
 * Installs the wizard into a JBuilder directory the user picks, and does all the work when NEXT is
 * pressed on this panel. A listener on the shared installer UI first checks that
 * bin/JBuilder.config exists and is writable. It then unpacks the archive named by the
 * JAR_TO_INSTALL installer property into the projects folder, copies the module jar into lib/ext,
 * writes a jrun.config with the JRun and wizard paths filled in, and appends an include of it to
 * JBuilder.config. The same listener records the JRun directory whenever an event comes from
 * JRunHomePanel.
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

public class JBuilderPanel extends InstallDirectoryPanel
{

    /**
     * Other panels and the launcher pass this key to setNextDisplay and setPreviousDisplay to
     * route to this panel, and the panel uses it to route back to itself after an error.
     */
    public static String NAME = "JBuilderDirectory";
    public static String TITLE = RB.getString(JBuilderPanel.class, "UI_INSTALL_JBUILDER_TITLE");
    public static String DESCRIPTION = RB.getString(JBuilderPanel.class, "UI_INSTALL_JBUILDER_DESCRIPTION");

    /**
     * The value stored under this installer property is a resource name, resolved through this
     * class's loader to find the archive to unpack.
     */
    public static final String RELEASEJAR = "JAR_TO_INSTALL";
    /**
     * The archive must place this file in projects/jrunwizard, and it keeps the same name once
     * copied into lib/ext.
     */
    public static final String MODULEJAR = "jbuilder-jrunwizard.jar";

    /**
     * These lines are appended to JBuilder.config, and the include names the jrun.config this
     * panel writes into the same bin directory.
     */
    public static final String[] JRUNCONFIG =
    {
        " ", "# JRun config", "include jrun.config",
    };

    /**
     * Filled only by JRunHomePanel events and substituted for <JRUN_HOME>, so it stays empty
     * unless such an event arrived before NEXT.
     */
    private String jrunHome = "";
    /**
     * Set during install to projects/jrunwizard under the chosen directory and substituted for
     * <JRUNWIZARD_HOME>.
     */
    private String jrunWizardHome = "";

    public JBuilderPanel(InstallerUI installerui)
    {
        super(installerui);

        setName(NAME);
        setTitle(TITLE);
        setDescription(DESCRIPTION);
        addUIListeners();
    }

    private void addUIListeners()
    {
        // Every registered listener receives every display change, so this one filters on the
        // event source before acting.
        installerui.addDisplayChangeListener(new DisplayChangeListener()
        {
            public void displayChanged(DisplayChangeEvent dce)
            {
                DisplayPanelInterface dci = (DisplayPanelInterface) dce.getSource();

                if ((dci instanceof JBuilderPanel) && (dce.getType() == DisplayChangeEvent.NEXT))
                {
                    // Busy is cleared on every path: before the early return, or after all the
                    // branches below.
                    installerui.setBusy(true);

                    String releaseJar = (String) installerui.getInstallerProperties().get(RELEASEJAR);

                    // The user cannot fix a missing archive setting from this panel, so the
                    // installer closes instead of staying here.
                    if (Util.isNullString(releaseJar))
                    {
                        installerui.setBusy(false);

                        String message = RB.getString(JBuilderPanel.class, "UI_INSTALL_NOJAR_ERROR");

                        installerui.showMessage(message);
                        installerui.close();
                        return;
                    }

                    // For example, the installation directory /opt/jb gives
                    // /opt/jb/bin/JBuilder.config.
                    File jbConfigDir = new File(getInstallationDirectory() + File.separator + "bin");
                    File jbConfig = new File(jbConfigDir.getAbsolutePath() + File.separator + "JBuilder.config");

                    /* JBuilder Config File from bin directory */
                    if (!isJBuilderDirectory(getInstallationDirectory()))
                    {
                        String message = RB.getString(JBuilderPanel.class, "UI_INSTALL_WRONGDIR_FILE_ERROR", "bin/JBuilder.config");

                        installerui.showMessage(message);
                        // Pointing the next display at this panel's own name keeps the user here
                        // to pick another directory.
                        dci.setNextDisplay(JBuilderPanel.NAME);
                    }
                    /* Write Permissions to the above File */
                    else if (!jbConfig.canWrite())
                    {
                        String message = RB.getString(JBuilderPanel.class, "UI_INSTALL_NOWRITE_ERROR", jbConfig.getAbsolutePath());

                        installerui.showMessage(message);
                        dci.setNextDisplay(JBuilderPanel.NAME);
                    }
                    else
                    {
                        // The archive is unpacked into projects, which is created first if absent,
                        // and the wizard's files are then read from its jrunwizard subfolder.
                        File installDir = new File(getInstallationDirectory() + File.separator + "projects");

                        if (!installDir.exists())
                            installDir.mkdirs();

                        File jwDir = new File(installDir.getAbsolutePath() + File.separator + "jrunwizard");
                        jrunWizardHome = jwDir.getAbsolutePath();

                        /* Locate the release jar */
                        URL installjarurl = JBuilderPanel.class.getClassLoader().getResource(releaseJar);

                        if (installjarurl != null)
                        {
                            try
                            {
                                try (ZipInputStream zis = new ZipInputStream(installjarurl.openStream()))
                                {
                                    // The zip stream is closed before the unpacked files are
                                    // copied.
                                    ZipTool.unZipToPath(zis, installDir.getAbsolutePath());
                                }

                                /* Copy the module jar from the projects dir into the JBuilder library dir */
                                File copyFrom = new File(jwDir.getAbsolutePath() + File.separator + MODULEJAR);
                                // With /opt/jb, this copies
                                // /opt/jb/projects/jrunwizard/jbuilder-jrunwizard.jar to
                                // /opt/jb/lib/ext/jbuilder-jrunwizard.jar.
                                File copyTo = new File(getInstallationDirectory() + File.separator + "lib" + File.separator + "ext" + File.separator + MODULEJAR);

                                Util.copyFile(copyFrom, copyTo);

                                /* Jrun Config File */
                                copyFrom = new File(jwDir.getAbsolutePath() + File.separator + "jbuilder" + File.separator + "jrun.config");
                                copyTo = new File(jbConfigDir.getAbsolutePath() + File.separator + "jrun.config");

                                // The jrun.config template from the archive gets its placeholders
                                // filled with jrunHome and jrunWizardHome on its way into bin.
                                replaceAndCopyFile(copyFrom, copyTo);

                                /* Include the jrun.config from the above file to the config file */
                                Util.append(JRUNCONFIG, jbConfig);

                                // The completion panel is reached only after all three steps
                                // succeed, and no step is undone if a later one fails.
                                dci.setNextDisplay(InstallCompletePanel.NAME);
                            }
                            catch (Exception e)
                            {
                                // Any exception from unpacking, copying or appending shows its
                                // localized message and keeps the user on this panel.
                                installerui.showMessage(e.getLocalizedMessage());
                                dci.setNextDisplay(JBuilderPanel.NAME);
                            }
                        }
                        else
                        {
                            installerui.showMessage(RB.getString(JBuilderPanel.class, "UI_INSTALL_JAR_NOTFOUND_ERROR", releaseJar));
                            dci.setNextDisplay(JBuilderPanel.NAME);
                        }
                    }

                    installerui.setBusy(false);
                }

                // This runs for every event type from JRunHomePanel, Back included, so the last
                // directory entered there is the one that gets substituted.
                if (dci instanceof JRunHomePanel)
                {
                    jrunHome = ((JRunHomePanel) dci).getInstallationDirectory();
                }
            }
        });
    }

    /**
     * Returns false when the directory string is null or empty by Util.isNullString, or when
     * bin/JBuilder.config is absent under it.
     */
    private boolean isJBuilderDirectory(String dir)
    {
        File jbConfig = new File(dir + File.separator +
                                 "bin" + File.separator +
                                 "JBuilder.config");

        if (Util.isNullString(dir) || !jbConfig.exists())
            return false;

        return true;
    }

    /**
     * Each line has both placeholders replaced and is written to copyTo, which is overwritten
     * rather than appended. readLine drops line terminators and println adds the platform's own,
     * so the output takes the running system's line endings.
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
     * event, and jrunWizardHome on the next NEXT that gets past the directory checks.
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
