/*
 * Builds and launches the installer by creating the panels, registering them, linking their Back
 * and Next targets, picking the start panel and sizing the window. The flow runs from the license
 * panel (only when LICENSE_FILE is set) to JRun home, then to the IDE chooser, then to the
 * JBuilder, IntelliJ, Forte or standalone panel, and ends at completion. A static helper writes
 * the properties file that the standalone install relies on.
 */
package solberel.ide.install;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import solberel.install.Installer;
import solberel.install.standard.DisplayLicensePanel;
import solberel.install.standard.InstallCompletePanel;
import solberel.install.util.Util;
import solberel.util.RB;

/**
 * This program installs the JRun wizard into
 * different IDEs, or as a standalone tool. It reads
 * its configuration from the installer properties.
 */
public class JRunWizardInstaller
{
    public static void main(String args[])
    {
        String installerTitle = RB.getString(JRunWizardInstaller.class, "UI_INSTALL_TITLE");

        /* Initialize the installer object */
        Installer installer = new Installer(installerTitle);

        /* Init the installer panels */
        DisplayLicensePanel dispLicensePanel = new DisplayLicensePanel(installer);
        ChooseIdePanel idePanel = new ChooseIdePanel(installer);
        JBuilderPanel jbuilderPanel = new JBuilderPanel(installer);
        IntelliJPanel intellijPanel = new IntelliJPanel(installer);
        FortePanel fortePanel = new FortePanel(installer);
        StandalonePanel standalonePanel = new StandalonePanel(installer);
        JRunHomePanel jrunHomePanel = new JRunHomePanel(installer);
        InstallCompletePanel installCompletePanel = new InstallCompletePanel(installer, InstallCompletePanel.VIEW_HTML);

        try
        {
            String message = RB.getString(JRunWizardInstaller.class, "UI_INSTALL_VIEW_NOTES");
            installCompletePanel.setViewHTMLMessage(message);

            /* Get these properties for initializing installer panels with info */
            Properties props = installer.getInstallerProperties();

            /* Add the display panels */
            String licenseFile = (String) props.get("LICENSE_FILE");
            
            // The license panel is added and placed in front of JRun home only when a license file
            // is configured; otherwise it is built but never added.
            if (!Util.isNullString(licenseFile))
            {
                installer.addPanel(dispLicensePanel);
                dispLicensePanel.setNextDisplay(JRunHomePanel.NAME);
                jrunHomePanel.setPreviousDisplay(DisplayLicensePanel.NAME);
            }
        
            // The set*Display calls below select the added panels by their NAME strings.
            installer.addPanel(idePanel);
            installer.addPanel(jbuilderPanel);
            installer.addPanel(intellijPanel);
            installer.addPanel(fortePanel);
            installer.addPanel(standalonePanel);
            installer.addPanel(jrunHomePanel);
            installer.addPanel(installCompletePanel);

            /* Display Orders */
            jrunHomePanel.setNextDisplay(ChooseIdePanel.NAME);
            // Each IDE panel's Back leads to the chooser and its Next leads to completion, and the
            // panels' listeners can change Next at run time, for example back to themselves after
            // an error.
            idePanel.setPreviousDisplay(JRunHomePanel.NAME);
            jbuilderPanel.setPreviousDisplay(ChooseIdePanel.NAME);
            intellijPanel.setPreviousDisplay(ChooseIdePanel.NAME);
            fortePanel.setPreviousDisplay(ChooseIdePanel.NAME);
            standalonePanel.setPreviousDisplay(ChooseIdePanel.NAME);

            jbuilderPanel.setNextDisplay(InstallCompletePanel.NAME);
            intellijPanel.setNextDisplay(InstallCompletePanel.NAME);
            fortePanel.setNextDisplay(InstallCompletePanel.NAME);
            standalonePanel.setNextDisplay(InstallCompletePanel.NAME);

            /* Set current display */
            if (!Util.isNullString(licenseFile))
                installer.setCurrentDisplay(DisplayLicensePanel.NAME);
            else
                installer.setCurrentDisplay(JRunHomePanel.NAME);
        }
        catch (Exception e)
        {
            // A setup failure is only printed, and the window is still sized and shown.
            e.printStackTrace();
        }

        // Size and center the Window on the Screen
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // The window takes half the screen by default, so 1024x768 gives 512x384. An 800x600
        // screen instead gets h=450 in place of 300 and w=2*800/3=533 in place of 400.
        int h = screensize.height / 2;
        int w = screensize.width / 2;

        if (screensize.height == 600)
            h = 450;

        if (screensize.width == 800)
            w = 2 * screensize.width / 3;

        installer.setSize(w, h);
        Util.centerWindow(installer);

        // Launch the Installer
        installer.setVisible(true);
    }

    /* This is for Standalone JRunWizard. It writes a properties file into the user's home directory */
    public static void createPropertiesFile(String jrunHome, String wizardHome) throws IOException
    {
        try
        {
            // The file goes into the user's home as jrunwizard.props, and both paths are made
            // absolute first, so a relative one resolves against the working directory.
            File propsfile = new File(System.getProperty("user.home") + File.separator + "jrunwizard.props");
            File jrundir = new File(jrunHome);
            File wizarddir = new File(wizardHome);
            
            Properties props = new Properties();
            props.put("jrunwizard.home", wizarddir.getAbsolutePath());
            props.put("jrun.home", jrundir.getAbsolutePath());
            // ejipt.home gets the same directory as jrun.home.
            props.put("ejipt.home", jrundir.getAbsolutePath());
            
            try (FileOutputStream fos = new FileOutputStream(propsfile))
            {
                // Properties.store writes the comment as a '#' line, then a date line, then the
                // entries, and the order of the entries is not fixed.
                props.store(fos, " JRunWizard Properties ");
            }
        }
        catch (Exception e)
        {
            // Failures are printed and passed on, so the caller can stay on its panel.
            e.printStackTrace();
            throw e;
        }
    }

}
