/*
 * Installs the wizard as a plugin into an IntelliJ directory chosen on this page when the user
 * presses Next. The listener on the shared InstallerUI checks that lib/idea.jar exists and plugins
 * is writable, then creates plugins/jrunwizard with a lib folder. It unpacks the jar named by the
 * JAR_TO_INSTALL property into plugins and gathers JRun jars, the module jar and plugin.xml into
 * their plugin folders. It then deletes the extracted IDE folders and the three module jars left
 * at the top of the plugin folder. The JRun lib path comes from jrunHome, which JRunHomePanel
 * events set. Failures keep the installer on this panel.
 */
package solberel.ide.install;

import java.io.File;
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

public class IntelliJPanel extends InstallDirectoryPanel
{
	public static String NAME = "IntelliJDirectory";
	public static String TITLE = RB.getString(IntelliJPanel.class, "UI_INSTALL_INTELLIJ_TITLE");
	public static String DESCRIPTION = RB.getString(IntelliJPanel.class, "UI_INSTALL_INTELLIJ_DESCRIPTION");
	
	public static final String RELEASEJAR = "JAR_TO_INSTALL";
	public static final String MODULEJAR = "intellij-jrunwizard.jar";
	
	/**
	 * Names looked up in the JRun lib directory and copied into the plugin's lib; any that are
	 * absent are skipped.
	 */
	public static final String[] JARS_TO_COPY = {"jrun.jar", "jrunwizard.jar", "axis.jar", "jaxrpc.jar"};
	
	private String jrunHome = "";
	private String jrunWizardHome = "";

	public IntelliJPanel(InstallerUI installerui)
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

                if (dci instanceof IntelliJPanel)
                {
                	if(dce.getType() == DisplayChangeEvent.NEXT)
                	{
	                    installerui.setBusy(true);
	                    
	                    String releaseJar = (String)installerui.getInstallerProperties().get(RELEASEJAR);
	                    
	                    // Without a configured jar the installer closes instead of returning to
	                    // this panel.
	                    if(Util.isNullString(releaseJar))
	                    {
	                    	installerui.setBusy(false);
	                    	String message = RB.getString(IntelliJPanel.class, "UI_INSTALL_NOJAR_ERROR");
	                    	installerui.showMessage(message);
	                    	installerui.close();
	                    	return;
	                    }
	                    
	                    File pluginsDir = new File(getInstallationDirectory() + File.separator + "plugins");
	                    
	                    // The directory must hold lib/idea.jar first; File.canWrite then also
	                    // returns false for a missing plugins folder, so that case is reported as
	                    // not writable.
	                    if(!isIntelliJDirectory(getInstallationDirectory()))
	                    {
	                    	String message = RB.getString(IntelliJPanel.class, "UI_INSTALL_WRONGDIR_FILE_ERROR", "lib/idea.jar");
	                    	installerui.showMessage(message);
	                    	dci.setNextDisplay(IntelliJPanel.NAME);
	                    }
	                    else if(!pluginsDir.canWrite())
	                    {
	                    	String message = RB.getString(IntelliJPanel.class, "UI_INSTALL_NOWRITE_ERROR", pluginsDir.getAbsolutePath());
	                    	installerui.showMessage(message);
	                    	dci.setNextDisplay(IntelliJPanel.NAME);
	                    }
	                    else
	                    {
	                    	// jrunHome holds the value from the last JRunHomePanel event; the JRun
	                    	// jars are read from its lib folder.
	                    	File jrunLibDir = new File(jrunHome + File.separator + "lib");
	                    	
	                    	// For an IntelliJ directory /opt/idea, the plugin lives in
	                    	// /opt/idea/plugins/jrunwizard with its jars in
	                    	// /opt/idea/plugins/jrunwizard/lib; both are created up front if
	                    	// missing.
	                    	File installDir = new File(pluginsDir, "jrunwizard");
	                    	
	                    	if(!installDir.exists())
	                 	    	installDir.mkdirs();
	                    	
	                    	File libDir = new File(installDir, "lib");
	                    	
	                    	if(!libDir.exists())
	                    		libDir.mkdirs();
	                    	
	                    	jrunWizardHome = installDir.getAbsolutePath();
	                    	
	                    	URL installjarurl = JBuilderPanel.class.getClassLoader().getResource(releaseJar);
	                		
	                		ZipInputStream zis;
	                		if(installjarurl!=null)
	                		{
	                			try {
	            					zis = new ZipInputStream(installjarurl.openStream());
	            					try {
	            						// The jar is unpacked into plugins, not installDir, so the
	            						// files read below under jrunwizard depend on the jar's
	            						// entries; the stream is closed in finally even when
	            						// unpacking fails.
	            						ZipTool.unZipToPath(zis, pluginsDir.getAbsolutePath());
	            					} finally {
	            						zis.close();
	            					}

	            					//copy file to lib dir
	            					for(int i=0; i < JARS_TO_COPY.length; i++)
	            					{
	            						File copyFrom, copyTo;
	            						
	            						copyFrom = new File(jrunLibDir, JARS_TO_COPY[i]);
	            						copyTo = new File(libDir, JARS_TO_COPY[i]);
	            						
	            						if(copyFrom.exists())
	            							Util.copyFile(copyFrom, copyTo);
	            					}
	            					
	            					// The module jar is copied from the top of installDir into
	            					// lib; as in the loop above, a missing source is skipped
	            					// silently.
	            					File copyFrom, copyTo;
            						
            						copyFrom = new File(installDir, MODULEJAR);
            						copyTo = new File(libDir, MODULEJAR);
            						
	            					if(copyFrom.exists())
            							Util.copyFile(copyFrom, copyTo);
	                            
	            					//copy file to meta-inf dir
            						File metainfdir = new File(installDir, "META-INF");
            						if(!metainfdir.exists())
            							metainfdir.mkdirs();
            						
	            					// plugin.xml is copied from the extracted intellij folder into
	            					// META-INF, which the step just above creates if needed.
	            					copyFrom = new File(installDir, "intellij" + File.separator + "plugin.xml");
	            					copyTo = new File(installDir, "META-INF" + File.separator + "plugin.xml");
	            					if(copyFrom.exists())
	            						Util.copyFile(copyFrom, copyTo);
	            					
	            					//clean the extracted IDE folders and module jars
	            					Util.deleteDirectory(new File(installDir, "forte"));
	            					Util.deleteDirectory(new File(installDir, "jbuilder"));
	            					Util.deleteDirectory(new File(installDir, "intellij"));
	            					
	            					new File(installDir, FortePanel.MODULEJAR).delete();
	            					new File(installDir, JBuilderPanel.MODULEJAR).delete();
	            					new File(installDir, MODULEJAR).delete();
	            					
	            					dci.setNextDisplay(InstallCompletePanel.NAME);
	                    		}
	                    		 catch (Exception e) {
	            					installerui.showMessage(e.getLocalizedMessage());
	            					dci.setNextDisplay(IntelliJPanel.NAME);
	                			}
	                            
	                		 }
	                		else
	                		{
	                			installerui.showMessage(RB.getString(IntelliJPanel.class, "UI_INSTALL_JAR_NOTFOUND_ERROR", releaseJar));
	                			dci.setNextDisplay(IntelliJPanel.NAME);
	                		}
	                	}
                	
	                    // Runs after every outcome of the checks above, so busy is cleared on each
	                    // path except the early return, which clears it itself.
	                    installerui.setBusy(false);
                	}
                }
                
                if(dci instanceof JRunHomePanel)
                {
                	jrunHome = ((JRunHomePanel)dci).getInstallationDirectory();
                }
            }
        });
    }
    
    /**
     * Returns true only when Util.isNullString(dir) is false and dir/lib/idea.jar exists; for
     * /opt/idea that is /opt/idea/lib/idea.jar.
     */
    private boolean isIntelliJDirectory(String dir)
    {
    	File ideaJar = new File(dir, "lib" + File.separator + "idea.jar");
    	
    	if(Util.isNullString(dir)  || !ideaJar.exists())
    		return false;
    	
    	return true;
    }

	/**
	 * Plain accessors for the paths the listener fills; later listener events overwrite both.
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
