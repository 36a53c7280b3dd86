/*
 * Installs the wizard into a Forte directory chosen on this page when the user presses Next. The
 * listener on the shared InstallerUI checks that the directory's bin and modules folders exist and
 * are writable. It then unpacks the jar named by the JAR_TO_INSTALL installer property into that
 * directory, rewrites placeholder tokens in four launcher scripts, copies the module jar into
 * modules and writes a properties file through JRunWizardInstaller. Events from JRunHomePanel feed
 * jrunHome, so that panel must fire before Next here for the scripts to get a JRun path. A failed
 * check or a thrown exception points the next display back at this panel.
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

public class FortePanel extends InstallDirectoryPanel
{
	public static String NAME = "ForteDirectory";
	public static String TITLE = RB.getString(FortePanel.class, "UI_INSTALL_FORTE_TITLE");
	public static String DESCRIPTION = RB.getString(FortePanel.class, "UI_INSTALL_FORTE_DESCRIPTION");
	
	/**
	 * Key into the installer properties whose value is the class-path resource name of the jar to
	 * unpack.
	 */
	public static final String RELEASEJAR = "JAR_TO_INSTALL";
	public static final String MODULEJAR = "forte-jrunwizard.jar";
	
	/**
	 * These paths start as empty strings and are filled by the listener; replaceAndCopyFile quotes
	 * them into scripts, so an unset jrunHome becomes a pair of empty quotes.
	 */
	private String jrunHome = "";
	private String jrunWizardHome = "";
	private String forteHome = "";

	public FortePanel(InstallerUI installerui)
	{
        super(installerui);
		setName(NAME);
        setTitle(TITLE);
        setDescription(DESCRIPTION);
        addUIListeners();
	}

    private void addUIListeners()
    {
        installerui.addDisplayChangeListener( new DisplayChangeListener(){
            public void displayChanged(DisplayChangeEvent dce)
            {
                DisplayPanelInterface dci = (DisplayPanelInterface)dce.getSource();

                if (dci instanceof FortePanel)
                {
                	if(dce.getType() == DisplayChangeEvent.NEXT)
                	{
	                    // Busy is set before the checks and cleared on every branch below,
	                    // including the early return.
	                    installerui.setBusy(true);
	                    
	                    String releaseJar = (String)installerui.getInstallerProperties().get(RELEASEJAR);
	                    
	                    // With no jar configured the installer closes instead of returning to this
	                    // panel.
	                    if(Util.isNullString(releaseJar))
	                    {
	                    	installerui.setBusy(false);
	                    	String message = RB.getString(FortePanel.class, "UI_INSTALL_NOJAR_ERROR");
	                    	installerui.showMessage(message);
	                    	installerui.close();
	                    	return;
	                    }
	                    
	                    forteHome = getInstallationDirectory();
	                    
	                    File forteBinDir = new File(forteHome + File.separator + "bin");
	                    File modulesDir = new File(forteHome + File.separator + "modules");
	                    
	                    // The checks run in order: bin exists, bin writable, modules exists,
	                    // modules writable; the first failure shows its message, keeps the
	                    // installer on this panel, and nothing is unpacked.
	                    if(!forteBinDir.exists())
	                    {
	                    	String message = RB.getString(FortePanel.class, "UI_INSTALL_WRONGDIR_ERROR", "bin");
	                    	installerui.showMessage(message);
	                    	dci.setNextDisplay(FortePanel.NAME);
	                    	installerui.setBusy(false);
	                    }
	                    else if(!forteBinDir.canWrite())
	                    {
	                    	String message = RB.getString(FortePanel.class, "UI_INSTALL_NOWRITE_ERROR", forteBinDir.getAbsolutePath());
	                    	installerui.showMessage(message);
	                    	dci.setNextDisplay(FortePanel.NAME);
	                    	installerui.setBusy(false);
	                    }
	                    else if(!modulesDir.exists())
	                    {
	                    	String message = RB.getString(FortePanel.class, "UI_INSTALL_WRONGDIR_ERROR", "modules");
	                    	installerui.showMessage(message);
	                    	dci.setNextDisplay(FortePanel.NAME);
	                    	installerui.setBusy(false);
	                    }
	                    else if(!modulesDir.canWrite())
	                    {
	                    	String message = RB.getString(FortePanel.class, "UI_INSTALL_NOWRITE_ERROR", modulesDir.getAbsolutePath());
	                    	installerui.showMessage(message);
	                    	dci.setNextDisplay(FortePanel.NAME);
	                    	installerui.setBusy(false);
	                    }
	                    else
	                    {
	                    	// Paths follow the extracted layout: for a forteHome of /opt/forte,
	                    	// jrunWizardHome is /opt/forte/jrunwizard and the Forte scripts are
	                    	// read from /opt/forte/jrunwizard/forte.
	                    	jrunWizardHome = forteHome + File.separator + "jrunwizard";
	                    	String jrunForteDir = jrunWizardHome + File.separator + "forte";
	                    	
	                    	File installDir = new File(forteHome);
	                    	
	                    	URL installjarurl = FortePanel.class.getClassLoader().getResource(releaseJar);
	                		
	                		ZipInputStream zis;
	                		// If the jar resource is not found, a message is shown and the next
	                		// display points back at this panel.
	                		if(installjarurl!=null)
	                		{
	                			try {
	            					zis = new ZipInputStream(installjarurl.openStream());
	            					try {
	            						// The stream is closed in finally so a failed unpack does
	            						// not leave it open; the exception still reaches the catch
	            						// below.
	            						ZipTool.unZipToPath(zis, installDir.getAbsolutePath());
	            					} finally {
	            						zis.close();
	            					}

	            					//replace path in the script and copy to the target directory
	            					File copyFrom = new File(jrunWizardHome + File.separator + "jrunwizard.bat");
	            					// Each wizard script is rewritten into a temporary file and
	            					// then copied back over itself, because opening a FileWriter
	            					// on the file being read would truncate it first.
	            					File copyTo = File.createTempFile("jrunwizard", "tmp");
	            					replaceAndCopyFile(copyFrom, copyTo);
	            					Util.copyFile(copyTo, copyFrom);
	            					copyTo.delete();
	            					
	            					copyFrom = new File(jrunWizardHome + File.separator + "jrunwizard.sh");
	            					copyTo = File.createTempFile("jrunwizard", "tmp");
	            					replaceAndCopyFile(copyFrom, copyTo);
	            					Util.copyFile(copyTo, copyFrom);
	            					copyTo.delete();
	            					
	            					// The two Forte launcher scripts are written straight into
	            					// bin, so no temporary file is needed; no copy here checks
	            					// exists first, so a missing source throws into the catch.
	            					copyFrom = new File(jrunForteDir + File.separator + "forte-jrun.bat");
	            					copyTo = new File(forteBinDir.getAbsolutePath() + File.separator + "forte-jrun.bat");
	            					replaceAndCopyFile(copyFrom, copyTo);
	            					
	            					copyFrom = new File(jrunForteDir + File.separator + "forte-jrun.sh");
	            					copyTo = new File(forteBinDir.getAbsolutePath() + File.separator + "forte-jrun.sh");
	            					replaceAndCopyFile(copyFrom, copyTo);
	            					
	            					//copy file to modules dir
	            					copyFrom = new File(jrunWizardHome + File.separator + MODULEJAR);
	            					copyTo = new File(modulesDir.getAbsolutePath() + File.separator + MODULEJAR);
	            					Util.copyFile(copyFrom, copyTo);
	            					
	            					//create the installation info properties file
	            					JRunWizardInstaller.createPropertiesFile(jrunHome, jrunWizardHome);
	            					
	            					// Set only after every copy has succeeded. Any exception above
	            					// keeps the installer on this panel instead.
	            					dci.setNextDisplay(InstallCompletePanel.NAME);
	            					
	            					File jrunWizardDir = new File(jrunWizardHome);
	            					jrunWizardDir.delete();
	                    		}
	                    		 catch (Exception e) {
	            					installerui.showMessage(e.getLocalizedMessage());
	            					dci.setNextDisplay(FortePanel.NAME);
	                			}
	                            
	                		 }
	                		else
	                		{
	                			installerui.showMessage(RB.getString(FortePanel.class, "UI_INSTALL_JAR_NOTFOUND_ERROR", releaseJar));
	                			dci.setNextDisplay(FortePanel.NAME);
	                		}
	                		
	                    	installerui.setBusy(false);
	                    }
                	}
                }
                
                // Tracks the JRun directory whenever JRunHomePanel raises any display change,
                // independent of this panel's own events.
                if(dci instanceof JRunHomePanel)
                {
                	jrunHome = ((JRunHomePanel)dci).getInstallationDirectory();
                }
            }
        });
    }
    
    /**
     * Copies copyFrom line by line into copyTo, overwriting copyTo and replacing four tokens with
     * the matching path wrapped in double quotes. For example, with jrunHome C:\jrun the line set
     * R=<JRUN_HOME> becomes set R="C:\jrun". The JAVA_HOME token takes the running JVM's java.home
     * property. Lines are written with println, so the platform line separator replaces the
     * original endings. Both streams close when the block ends, also on failure.
     */
    private void replaceAndCopyFile(File copyFrom, File copyTo) throws Exception
    {
		String str = null;
		try (BufferedReader bfr = new BufferedReader(new FileReader(copyFrom));
		     PrintWriter prw = new PrintWriter(new FileWriter(copyTo)))
		{
			while((str=bfr.readLine()) != null)
			{
				str = Util.replaceString(str, "<JRUN_HOME>", "\"" + jrunHome + "\"");
				str = Util.replaceString(str, "<JRUNWIZARD_HOME>", "\"" + jrunWizardHome + "\"");
				str = Util.replaceString(str, "<JAVA_HOME>", "\"" + System.getProperty("java.home") + "\"");
				str = Util.replaceString(str, "<FORTE_HOME>", "\"" + forteHome + "\"");
				
				prw.println(str);
			}
		}
    }

	/**
	 * Accessors for the paths the listener fills; a value set here is overwritten by the next
	 * JRunHomePanel event or by a Next that passes the checks.
	 */
	public String getJRunHome()
	{
		return jrunHome;
	}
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
