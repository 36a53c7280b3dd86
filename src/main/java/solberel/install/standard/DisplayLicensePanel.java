package solberel.install.standard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solberel.install.DisplayChangeEvent;
import solberel.install.DisplayChangeListener;
import solberel.install.Installer;
import solberel.install.InstallerUI;
import solberel.util.RB;

/**
 * Panel which handles Display License functionality.
 * It accepts a filename and loads its contents into a JTextArea
 * The user is then given two options to choose - Accept or Reject.
 * These can be chosen in a JRadioButton. Based on the choice
 * made, a different display is requested from the installer.
 */
public class DisplayLicensePanel extends AbstractDisplayPanel{
  public static String NAME = "DisplayLicense";
  public static String TITLE = RB.getString(DisplayLicensePanel.class,"DisplayLicensePanel.Title");
  public static String DESCRIPTION = RB.getString(DisplayLicensePanel.class,"DisplayLicensePanel.Description");
  
  JTextArea txtArea=new JTextArea(20,40);
  JScrollPane licenseScroll = new JScrollPane(txtArea);
  JRadioButton acceptBtn = new JRadioButton(RB.getString(DisplayLicensePanel.class,"DisplayLicensePanel.Accept"));
  JRadioButton denyBtn = new JRadioButton(RB.getString(DisplayLicensePanel.class,"DisplayLicensePanel.Deny"));
  ButtonGroup btnGrp = new ButtonGroup();

  
  public DisplayLicensePanel(InstallerUI installerui){
    super(installerui);
    setName(NAME);
    setTitle(TITLE);
    setDescription(DESCRIPTION);
    
    Properties props = installerui.getInstallerProperties();
    String licenseFile = (String)props.get("LICENSE_FILE");
     

    // Load the contents into the TextArea
    loadLicenseFile(licenseFile);
    
    txtArea.setBorder(BorderFactory.createLoweredBevelBorder());
    txtArea.setFont(getFont());
    txtArea.setWrapStyleWord(true);
    txtArea.setEditable(false);
    txtArea.setLineWrap(true);
    txtArea.setOpaque(false);
    // The group makes Accept and Deny mutually exclusive, and neither is selected at first.
    btnGrp.add(acceptBtn);
    btnGrp.add(denyBtn);
    // The Y-axis BoxLayout stacks the components in the order they are added: the license text,
    // then Accept, then Deny.
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    add(licenseScroll);
    add(acceptBtn);
    add(denyBtn);
    addUIListeners();
  }

  
  /**
   * loadLicenseFile - loads a text resource into the TextArea.
   */
  public void loadLicenseFile(String licenseFile){
    String LINE_SEP = System.getProperty("line.separator");
    // LICENSE_FILE is resolved as a class-loader resource, not a file system path. If the name is
    // unset or the resource is not found, the text area stays empty and no message is shown.
    URL licenseurl = licenseFile == null ? null : DisplayLicensePanel.class.getClassLoader().getResource(licenseFile);
        
    if (licenseurl != null){
	StringBuffer strbuf = new StringBuffer();
	String str="";
	BufferedReader bfr;

	// The text is set only after the whole resource has been read, so a read error shows nothing
	// rather than part of the license. Bytes are decoded with the platform default charset.
	try{
	  bfr = new BufferedReader(new InputStreamReader(licenseurl.openStream()));
	  
	  // readLine drops each line terminator, and the platform separator is added back after every
	  // line, including the last. For example, on Unix "a\r\nb" becomes "a\nb\n".
	  while((str=bfr.readLine()) != null)
	    strbuf.append(str+LINE_SEP);
	  
	  bfr.close();
	  setLicenseInformation(strbuf.toString());
	}
	catch (Exception e){	}
    }  
  }


  /**
   * A null argument leaves the current text unchanged.
   */
  public void setLicenseInformation(String txt){
    if (txt != null)
      txtArea.setText(txt);
  }
 
  
/*
 * The choice in the Accept or Deny buttons decides the display to be shown
 * next, this is set by the actionPerformed method. However, between Accept 
 * and Deny, one button is always selected. Hence, if the main controller asks 
 * for the next display before the choice is made, we cannot tell it correctly.
 * Thus the getNextDisplay and getPrevDisplay rules are:
 *
 * Return the nextDisplay and previousDisplay values only if a choice is made.
 * Return null for the NextDisplay and PreviousDisplay if no choice is made on
 * the current display. Then, when the user makes the choice, the main controller 
 * will ask for next display and previous display again.
 */
public String getNextDisplay(){
    if (choiceMade)
      return nextDisplay;
    return null;
}

public String getPreviousDisplay(){
    if (choiceMade)
      return previousDisplay;
    return null;
}	

/**
 * Nothing resets this to false. After either button is pressed once, the stored next and previous
 * values are returned for the rest of the panel's life.
 */
private boolean choiceMade = false;

private void addUIListeners(){
    acceptBtn.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
	      // The flag is set before the display is set again, so any next or previous query made
	      // during that call already sees that a choice was made.
	      choiceMade = true;
	      installerui.setCurrentDisplay(NAME);
	    }
	  });

    denyBtn.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
	      choiceMade = true;
	      installerui.setCurrentDisplay(Installer.DUMMY);
	    }
	  });

    installerui.addDisplayChangeListener(new DisplayChangeListener(){
	    public void displayChanged(DisplayChangeEvent dce){}
	  });
  }
  

}
