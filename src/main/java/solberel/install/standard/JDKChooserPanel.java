/*
 * Installer display for choosing a Java installation, either by typing or browsing to a folder in
 * the entry row, or by picking from a list of detected JDKs. Two radio buttons decide which side
 * is enabled. The list is filled on first use from Util.loadAvailableJdk, and the current choice
 * is copied into chosenJdk whenever the installer raises a display change whose source is this
 * panel.
 */
package solberel.install.standard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import solberel.install.DisplayChangeEvent;
import solberel.install.DisplayChangeListener;
import solberel.install.InstallerUI;
import solberel.install.util.Util;
import solberel.util.RB;

/**
 * JDKChooserPanel - Panel which handles ChooseJDK functionality.
 */
public class JDKChooserPanel extends AbstractDisplayPanel{
  public static String NAME = "ChooseJDK";
  public static String TITLE = RB.getString(JDKChooserPanel.class,"JDKChooserPanel.Titlt");
  public static String DESCRIPTION = RB.getString(JDKChooserPanel.class,"JDKChooserPanel.Description");
  private JRadioButton enterJdkBtn=new JRadioButton(RB.getString(JDKChooserPanel.class,"JDKChooserPanel.EnterLocation"));
  private JRadioButton chooseJdkBtn=new JRadioButton(RB.getString(JDKChooserPanel.class,"JDKChooserPanel.ChooseJVM"));
  private JTextField jdkFld=new JTextField(50);
  private JButton fileChooserBtn=new JButton("...");
  private JFileChooser dirChooser=new JFileChooser();
  private DefaultListModel listmodel=new DefaultListModel();
  
  private JList jdkLst= new JList(listmodel);
  private String chosenJdk="";
  
  public JDKChooserPanel(InstallerUI installerui){
    super(installerui);
    setName(NAME);
    setTitle(TITLE);
    setDescription(DESCRIPTION);
    
    ButtonGroup btnGrp=new ButtonGroup();
    btnGrp.add(enterJdkBtn);
    btnGrp.add(chooseJdkBtn);
    // Entry mode is the starting state: its radio is selected, and toggleEnterButton(true)
    // disables the list to match before any listener exists.
    enterJdkBtn.setSelected(true);
    toggleEnterButton(true);
    
    init();
    addUIListeners();
  }
  
  private void init(){
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    // Row 1 holds the entry radio, the stretching field (weightx 1) and the browse button; row 2
    // holds the list radio; row 3 holds the list.
    gbc.gridx=1;
    gbc.gridy=1;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets = new Insets(20,10,0,0);
    add(enterJdkBtn,gbc);
    
    gbc.gridx=2;
    gbc.weightx=1.0;
    gbc.insets = new Insets(20,0,0,0);
    add(jdkFld,gbc);
    
    gbc.gridx=3;
    gbc.weightx=0.0;
    gbc.insets = new Insets(20,0,0,10);
    add(fileChooserBtn,gbc);
    
    gbc.gridx=1;
    gbc.gridy=2;
    gbc.insets = new Insets(20,10,0,0);
    add(chooseJdkBtn,gbc);
    
    // gbc still carries gridx 1 and weightx 0 from the earlier rows; gridwidth 3 spans all three
    // columns, and weighty 1 gives the list all spare height, centred rather than anchored to the
    // north-west.
    gbc.gridy=3;
    gbc.gridwidth=3;
    gbc.weighty=1.0;
    gbc.anchor=GridBagConstraints.CENTER;
    gbc.insets = new Insets(10,10,10,10);
    add(jdkLst,gbc);
  }
  
  private void addUIListeners(){
    fileChooserBtn.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          
          // The user picks a folder, and the field is filled only when Util.isJavaHome accepts it.
          dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          String SELECT = RB.getString(JDKChooserPanel.class,"Standard.Select");
          int returnVal=dirChooser.showDialog((JFrame)installerui,SELECT);
          if (returnVal == JFileChooser.APPROVE_OPTION){
            File file = dirChooser.getSelectedFile();
            // On rejection the previous text is kept and the InvalidDirectory message is shown.
            if (!Util.isJavaHome(file.getAbsolutePath())){
              String message = RB.getString(JDKChooserPanel.class,"JDKChooserPanel.InvalidDirectory");
              installerui.showMessage(message);
            } else {
              jdkFld.setText(file.getAbsolutePath());
            }
          }
        }
      });
    
    enterJdkBtn.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          toggleEnterButton(true);
        }
      });
    
    chooseJdkBtn.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          toggleEnterButton(false);
          // Loads only while the list is empty, so switching modes back and forth adds no
          // duplicates. A null array adds nothing, and an empty result means the list is queried
          // again on the next click.
          if (listmodel.size() <= 0){
            String[] jdks = Util.loadAvailableJdk();
            for (int i = 0; jdks != null && i < jdks.length; i++) listmodel.addElement(jdks[i]);
          }
        }
      });
    
    installerui.addDisplayChangeListener(new DisplayChangeListener(){
        public void displayChanged(DisplayChangeEvent dce){
          // Only this panel's own events update the value; in list mode with nothing selected,
          // getSelectedValue gives null, so chosenJdk becomes null.
          if (dce.getSource() == JDKChooserPanel.this)
            chosenJdk = enterJdkBtn.isSelected() ? jdkFld.getText() : (String)jdkLst.getSelectedValue();
        }
      });
  }
  
  /**
   * true enables the entry controls and disables the list, and false does the reverse, so each
   * side is always in the opposite state to the other. Both radio buttons stay enabled.
   */
  private void toggleEnterButton(boolean enable){
    Util.setTextEnable(jdkFld,enable);
    fileChooserBtn.setEnabled(enable);
    jdkLst.setEnabled(!enable);
  }
  
  /**
   * The field's text or the selected list entry, as it stood at the last display change from this
   * panel; "" until then.
   */
  public String getChosenJdk(){
    return chosenJdk;
  }
  
  /**
   * The next display change from this panel overwrites a value set here.
   */
  public void setChosenJdk(String chosenJdk){
    this.chosenJdk = chosenJdk;
  }
  
}
