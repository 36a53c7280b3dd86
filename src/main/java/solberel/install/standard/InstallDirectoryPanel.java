/*
 * Installer display where the user picks the target directory, shown in a read-only text field
 * next to a "..." button that opens a directories-only chooser. The field starts from the
 * DEFAULT_INSTALLDIR property or the JVM's working directory. It becomes editable when clicked and
 * read-only again when the mouse leaves. Its text is the value other panels read through
 * getInstallationDirectory, as InstallCompletePanel does when this panel raises a display change.
 */
package solberel.install.standard;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.border.Border;

import solberel.install.DisplayChangeEvent;
import solberel.install.DisplayChangeListener;
import solberel.install.InstallerUI;
import solberel.install.util.Util;
import solberel.util.RB;

/**
 * InstallDirectoryPanel - Panel which handles ChooseInstallDirectory functionality.
 */
public class InstallDirectoryPanel extends AbstractDisplayPanel{
  public static String NAME = "ChooseInstallDirectory";
  public static String TITLE = RB.getString(InstallDirectoryPanel.class,"InstallDirectoryPanel.Title");
  public static String DESCRIPTION = RB.getString(InstallDirectoryPanel.class,"InstallDirectoryPanel.Description");
  public static String BORDERTITLE = RB.getString(InstallDirectoryPanel.class,"InstallDirectoryPanel.ChooseDirectory");
  
  private JTextField dirFld=new JTextField();
  private JButton chooseBtn=new JButton("...");
  private JFileChooser dirChooser=new JFileChooser();
  private Border txtFldBorder=null;
  
  public InstallDirectoryPanel(InstallerUI installerui){
    super(installerui);
    setName(NAME);
    setTitle(TITLE);
    setDescription(DESCRIPTION);
    
    // Saved before the field's border is swapped for an empty one, so the mouse listener can put
    // the original back while the field is being edited.
    txtFldBorder = dirFld.getBorder();
    setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),BORDERTITLE));
    Properties props = installerui.getInstallerProperties();
    String defInstallDir = (String)props.get("DEFAULT_INSTALLDIR");
    // When Util.isNullString accepts the property value, the JVM's user.dir is used instead.
    if (Util.isNullString(defInstallDir)){
      dirFld.setText(System.getProperty("user.dir"));
    } else {
      dirFld.setText(defInstallDir);
    }
    
    dirFld.setBorder(BorderFactory.createEmptyBorder());
    Util.setTextEditable(dirFld,false);
    chooseBtn.setMargin(new Insets(0,1,0,1));
    chooseBtn.setFont(new Font("Dialog",Font.BOLD,12));
    init();
    addUIListeners();
  }
  
  
  private void init(){
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.gridx=1;
    gbc.gridy=1;
    // Field and button share row 1; the field takes all spare width (weightx 1), while the button
    // at weightx 0 keeps its preferred width.
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.BOTH;
    add(dirFld,gbc);
    
    gbc.gridx=2;
    gbc.weightx=0.0;
    add(chooseBtn,gbc);
  }
  
  private void addUIListeners(){
    chooseBtn.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          // Opens at whatever the field currently holds, so a typed path becomes the chooser's
          // starting point.
          dirChooser.setCurrentDirectory(new File(getInstallationDirectory()));
          String SELECT = RB.getString(InstallDirectoryPanel.class,"Standard.Select");
          int returnVal=dirChooser.showDialog((JFrame)installerui,SELECT);
          if (returnVal == JFileChooser.APPROVE_OPTION){
            File file = dirChooser.getSelectedFile();
            // Only an approved selection that is a directory updates the field; cancelling, or
            // choosing anything else, leaves it as it was.
            if (file.isDirectory())
            dirFld.setText(file.getAbsolutePath());
          }
        }
      });
    
    installerui.addDisplayChangeListener(new DisplayChangeListener(){
        public void displayChanged(DisplayChangeEvent dce){}
      });
    
    dirFld.addMouseListener(new MouseAdapter(){
        public void mouseClicked(MouseEvent me){
          // A click switches to editing with the original border; leaving reverts to the
          // borderless read-only look but keeps any text typed.
          if (!dirFld.isEditable()){
            Util.setTextEditable(dirFld,true);
            dirFld.setBorder(txtFldBorder);
          }
        }
        public void mouseExited(MouseEvent me){
          Util.setTextEditable(dirFld,false);
          dirFld.setBorder(BorderFactory.createEmptyBorder());
        }
      });
  }
  
  /**
   * Returns the field text as it is, with no check that the directory exists.
   */
  public String getInstallationDirectory(){
    return dirFld.getText();
  }
  
  public void setInstallationDirectory(String dir){
    dirFld.setText(dir);
  }
  
}
