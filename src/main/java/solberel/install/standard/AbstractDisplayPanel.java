/*
 * Base for every installer display: it keeps the InstallerUI frame passed to its constructor and
 * stores the plain display properties that DisplayPanelInterface exposes. Subclasses fill these in
 * their constructors, and the navigation names and last-display flag tell the frame how to move
 * between displays. Subclasses also use the stored frame to read installer properties, register
 * display-change listeners and switch displays.
 */
package solberel.install.standard;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JPanel;

import solberel.install.Constants;
import solberel.install.DisplayPanelInterface;
import solberel.install.InstallerUI;

/**
 * Abstract class which each Dispaly Panel class should extend.
 */

public class AbstractDisplayPanel extends JPanel implements DisplayPanelInterface,Constants{

  protected InstallerUI installerui=null;

   /**
   * Constructor.
   * @param installerui the InstallerUI frame.
   */
  public AbstractDisplayPanel(InstallerUI installerui){
    this.installerui = installerui;
  }

  /**
   * Returns a fresh 5-pixel margin on all four sides on each call, in place of the insets
   * JComponent would otherwise derive from the panel's border.
   */
  public Insets getInsets(){
    return new Insets(5,5,5,5);
  }

  /**
   * Text properties start as "", so their getters return non-null until a setter is given null;
   * icon starts null.
   */
  protected String name="",nextDisplay="",previousDisplay="";
  protected String title="",description="";
  protected Icon icon;
  protected boolean lastDisplay=false;

  public String getDescription(){ return description; }

  public void setDescription(String desc){ description=desc; }

  public Icon getIcon(){ return icon; }

  public void setIcon(Icon i){
    icon = i;
  }

  public String getName(){ return name; }

  public void setName(String s){
    name = s;
  }

  public String getNextDisplay(){ return nextDisplay; }

  public void setNextDisplay(String s){
    nextDisplay = s;
  }

  public String getPreviousDisplay(){ return previousDisplay; }

  public void setPreviousDisplay(String s){
    previousDisplay = s;
  }

  public String getTitle(){
    return title;
  }

  public void setTitle(String s){
    title = s;
  }

  public boolean isLastDisplay(){
    return lastDisplay;
  }
  
  public void setLastDisplay(boolean b){
    lastDisplay = b;
  }

  
}
