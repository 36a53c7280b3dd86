/*
 * Final installer display that offers one optional post-install action through a checkbox, chosen
 * by the type code: view a text file, open an HTML page, or run a restart or application command.
 * setType reads the matching installer property. A display-change listener records the install
 * directory from InstallDirectoryPanel events and, on FINISH, runs the checked action before
 * closing the frame.
 */
package solberel.install.standard;

import java.awt.FlowLayout;
import java.io.File;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

import solberel.install.Constants;
import solberel.install.DisplayChangeEvent;
import solberel.install.DisplayChangeListener;
import solberel.install.DisplayPanelInterface;
import solberel.install.InstallerUI;
import solberel.install.util.Util;
import solberel.util.RB;

/**
 * InstallCompletePanel - Panel which handles InstallComplete functionality.
 */
public class InstallCompletePanel extends AbstractDisplayPanel implements Constants {
  
  public static final int VIEW_TEXT = 0;
  public static final int VIEW_HTML = 1;
  public static final int SYSTEM_RESTART = 2;
  public static final int APPLICATION_RESTART = 3;
  
  public static String NAME = "InstallComplete";
  public static String TITLE = RB.getString(InstallCompletePanel.class,"InstallCompletePanel.Title");
  public static String DESCRIPTION = "";
  
  private JCheckBox typeBox = new JCheckBox();
  private JFileChooser dirChooser = new JFileChooser();
  private int type = VIEW_TEXT;
  private String installDirectory = "";
  
  private String txtFile;
  private String htmlUrl;
  private String restartCmd;
  private String appCmd;
  
  public InstallCompletePanel(InstallerUI installerui, int type){
    super(installerui);
    setName(NAME);
    setTitle(TITLE);
    setDescription(DESCRIPTION);
    setLayout(new FlowLayout(FlowLayout.LEFT));
    setLastDisplay(true);
    
    // A code outside 0..3 leaves the checkbox off the panel, so FINISH only closes; setType still
    // stores the code.
    if ((type >= VIEW_TEXT) && (type <= APPLICATION_RESTART)){
      add(typeBox);
    }
    setType(type);
    addUIListeners();
  }
  /**
   * Reads only the property that matches the code, e.g. type 1 reads HTML_URL into htmlUrl; an
   * unknown code reads none, and values stored earlier for other types are kept.
   */
  public void setType(int type){
    this.type = type;
    
    // Check if the optional checkbox message has been set
    Properties props = installerui.getInstallerProperties();
    String text = (String)props.get("CHECKBOX_MESSAGE");
    // The label changes only when Util.isNullString rejects the value; the four message setters
    // below can still override it afterwards.
    if (!Util.isNullString(text))
      typeBox.setText(text);
    
    if (type == VIEW_TEXT){
      setTextFile((String)props.get("TEXT_FILE"));
    } else if (type == VIEW_HTML){
      setHtml((String)props.get("HTML_URL"));
    } else if (type == SYSTEM_RESTART){
      setRestartCommand((String)props.get("RESTART_COMMAND"));
    } else if (type == APPLICATION_RESTART){
      setApplicationCommand((String)props.get("APPLICATION_COMMAND"));
    }
  }
  
  
  private void addUIListeners(){
    // Registered once in the constructor, so events raised before this panel exists are not seen,
    // including a directory change from InstallDirectoryPanel.
    installerui.addDisplayChangeListener(new DisplayChangeListener(){
        public void displayChanged(DisplayChangeEvent dce){
          DisplayPanelInterface dci = (DisplayPanelInterface)dce.getSource();
          
          // Any InstallCompletePanel source with type FINISH triggers this; an unchecked box just
          // closes.
          if (dci instanceof InstallCompletePanel && 
              dce.getType() == DisplayChangeEvent.FINISH){
            if (typeBox.isSelected()){
              runCommand();
            }
            installerui.close();
          }
          
          // Get the installation directory path
          if (dci instanceof InstallDirectoryPanel){
            // Overwritten on each display change from that panel, so runCommand uses the field's
            // text as it was at the latest one.
            installDirectory = ((InstallDirectoryPanel)dci).getInstallationDirectory();
          }
        }
      });
  }
  
  /**
   * Only the field matching type is used, and it is null if its property was missing. Any
   * exception, including one from exec, is printed and its localized message is shown through
   * installerui instead of being thrown, and the caller then closes the frame anyway.
   */
  private void runCommand(){
    try{
      if (type == VIEW_HTML){
        // The stored URL, and below the text path, go through Util.replaceString with the
        // <INSTALL_DIR> token and the recorded directory; the two commands go to exec unchanged.
        Util.showHtml(Util.replaceString(htmlUrl, "<INSTALL_DIR>", installDirectory));
      } else if (type == VIEW_TEXT){
        Util.showText(new File(Util.replaceString(txtFile, "<INSTALL_DIR>", installDirectory)));
      } else if (type == SYSTEM_RESTART){
        Runtime.getRuntime().exec(restartCmd);
      } else if (type == APPLICATION_RESTART){
        Runtime.getRuntime().exec(appCmd);
      }
    } catch (Exception e){
      e.printStackTrace();
      installerui.showMessage(e.getLocalizedMessage());
    }
  }
  
  /**
   * All four setters set the same checkbox label whatever the type, overriding CHECKBOX_MESSAGE.
   */
  public void setViewTextMessage(String msg){
    typeBox.setText(msg);
  }
  
  public void setViewHTMLMessage(String msg){
    typeBox.setText(msg);
  }
  
  public void setRestartSystemMessage(String msg){
    typeBox.setText(msg);
  }
  
  public void setApplicationStartMessage(String msg){
    typeBox.setText(msg);
  }
  
  public void setTextFile(String txtFile){
    this.txtFile = txtFile;
  }
  
  public void setHtml(String url){
    htmlUrl = url;
  }
  
  public void setRestartCommand(String cmd){
    restartCmd = cmd;
  }
  
  public void setApplicationCommand(String cmd){
    appCmd = cmd;
  }
  
  /**
   * The next display change from an InstallDirectoryPanel replaces a value set here.
   */
  public void setInstallDirectory(String installDirectory){
    this.installDirectory = installDirectory;
  }
  
}
