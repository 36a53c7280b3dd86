/*
 * Main wizard window implementing InstallerUI. It reads installer.properties from the classpath,
 * may show a splash screen, then lays out the image panel (west), the description header plus card
 * area (center) and the button bar (south). Display panels are registered by name with addPanel,
 * which puts them in both a name table and the CardLayout. setCurrentDisplay looks a name up,
 * pushes that display to the three side panels and flips the card. Next and Back follow each
 * display's own next/previous names, and display-change listeners live in one Vector shared with
 * the button bar.
 */
package solberel.install;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import solberel.install.util.BusyJFrame;
import solberel.install.util.SplashScreen;
import solberel.install.util.Util;
import solberel.util.RB;

public class Installer extends BusyJFrame implements InstallerUI, Constants
{
    /**
     * Reserved: addPanel refuses a display with exactly this name.
     */
    public final static String DUMMY = "abracadabra";

    private ImagePanel imagePanel = null;
    private ButtonPanel buttonPanel = null;
    private DescriptionPanel descPanel = null; 
    private JPanel mainPanel = new JPanel();
    private JPanel cardPanel = new JPanel();
    private CardLayout cards = new CardLayout();
    /**
     * Maps name to panel; the same names are the CardLayout card names, so one string both finds
     * the panel and shows it.
     */
    private Hashtable pnlsCollection = new Hashtable();
    private Vector displayListeners = new Vector();

    private Properties installerProps = new Properties();

    public Installer(String title)
    {
        super(title);

        // update looknfeel
        try 
        {
            // Any failure leaves the default look and feel in place.
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
		} 
        catch(Exception e) { }

        // load installer properties
        loadInstallerProperties();

        // Must follow the properties load, because the splash settings here and ImagePanel's
        // DEFAULT_IMAGE just below are both read from installerProps.
        showSplashScreen();
    
        // set properties for the frame
        setFrameProperties();

        // create required panels
        imagePanel = new ImagePanel(this);
        buttonPanel = new ButtonPanel(this);
        descPanel = new DescriptionPanel(this);

        // Hands over the very Vector that addDisplayChangeListener fills, so listeners registered
        // later still reach the buttons.
        buttonPanel.setDisplayListeners(displayListeners);
       
        // setup layout of panels
        cardPanel.setLayout(cards);

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add("North", descPanel); 
        mainPanel.add("Center", cardPanel);

        getContentPane().setLayout(new BorderLayout(5, 10));
        getContentPane().add("West", imagePanel);
        getContentPane().add("Center", mainPanel);
        getContentPane().add("South", buttonPanel);

        addUIListeners();

        // load installer properties again
        loadInstallerProperties();
    }

    private void addUIListeners()
    {
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e) { close(); }
        });
    }

    private void loadInstallerProperties()
    {
        URL propsurl = Installer.class.getClassLoader().getResource("installer.properties"); 
        if (propsurl != null)
        {
            try
            {
                // Read errors are swallowed: keys parsed before an error stay, and with no
                // resource the properties remain as they were.
                InputStream is = propsurl.openStream();
                installerProps.load(is);
                is.close();
            }
            catch (Exception e) { }
        }
    }


    // helper routine - sets the panel specific properties for
    // all the utility panels
    private void setDisplay(DisplayPanelInterface pnl)
    {
        imagePanel.setDisplay(pnl);
        buttonPanel.setDisplay(pnl);
        descPanel.setDisplay(pnl);
    }

    private void showSplashScreen()
    {
        String showSplash = (String)installerProps.get("SHOW_SPLASH");
        String splashImage = (String)installerProps.get("SPLASH_IMAGE");
        String splashTime = (String)installerProps.get("SPLASH_TIME");

        // SPLASH_TIME defaults to 3000 and is passed as-is to SplashScreen; a non-numeric value
        // makes parseInt throw out of the constructor.
        if (Util.isNullString(splashTime)) splashTime = "3000";

        // The splash shows only when SHOW_SPLASH is "yes" in any case, SPLASH_IMAGE is non-empty
        // and that resource actually exists.
        if (showSplash != null &&
            showSplash.equalsIgnoreCase("yes") &&
            !Util.isNullString(splashImage))
        {
            URL splashurl = Installer.class.getClassLoader().getResource(splashImage); 
            if (splashurl != null)
            {
                SplashScreen splash = new SplashScreen(this, splashurl, Integer.parseInt(splashTime));

                splash.show();
                splash.requestFocus();
            }
        }
    }


    private void setFrameProperties() 
    {
    }

    // public methods

    // interface methods
    public void addPanel(DisplayPanelInterface pnl) throws Exception
    {
        // Checks run in this order: JComponent type, non-empty name, unique name, then the
        // reserved name. A duplicate is rejected rather than replacing the existing panel.
        if (!(pnl instanceof JComponent))
        throw new Exception("addPanel can add only an object of type JComponent. Add failed.");

        if (Util.isNullString(pnl.getName()))
        throw new Exception("DisplayPanelInterface cannot have empty name. Add failed.");

        if (pnlsCollection.get(pnl.getName()) != null) 
        throw new Exception("A DisplayPanelInterface with the same name already exists. Choose different name or remove existing one.");

        if (pnl.getName().equals(DUMMY))
        throw new Exception("This name is a reserved name. Use some other name for your DisplayPanelInterface.");

        pnlsCollection.put(pnl.getName(), pnl);
        cardPanel.add(pnl.getName(), (JComponent)pnl);
    }

    public void removePanel(DisplayPanelInterface pnl) throws Exception
    {
        // Lookup is by name only; the given object is what gets removed from the card area.
        if (pnlsCollection.get(pnl.getName()) == null)
        throw new Exception("No such DisplayPanelInterface exists.");

        pnlsCollection.remove(pnl.getName());
        cardPanel.remove((JComponent)pnl);
    }

    private DisplayPanelInterface currentDisplay = null;
    public DisplayPanelInterface getCurrentDisplay() { return currentDisplay; }
    
    public void setCurrentDisplay(String name)
    {
        // An empty name is ignored, so showNextDisplay on a display with no next name does
        // nothing. An unknown name sets currentDisplay to null: the buttons drop to Exit only, the
        // image and description keep their content, and CardLayout leaves the visible card
        // unchanged.
        if (Util.isNullString(name)) return;
        currentDisplay = (DisplayPanelInterface)pnlsCollection.get(name);
        setDisplay(currentDisplay);
        cards.show(cardPanel, name);
    }

    public void showNextDisplay() 
    { 
        if (currentDisplay != null) setCurrentDisplay(currentDisplay.getNextDisplay());
    }

    public void showPreviousDisplay() 
    { 
        if (currentDisplay != null) setCurrentDisplay(currentDisplay.getPreviousDisplay());
    }

    public void showHelp() { }
    public void setCurrentHelpItem(String key) { }
    public void logMessage(String str) { }

    public void showMessage(String message)
    {
        String title = RB.getString(Installer.class, "Installer.Message");
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public void showWarningMessage(String message)
    {
        String title = RB.getString(Installer.class, "Installer.Warning");
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Only YES returns true; NO or dismissing the dialog gives false.
     */
    public boolean showConfirmationMessage(String message)
    {
        boolean retval = false;
        String title = RB.getString(Installer.class, "Installer.Confirm");
        int ret = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION) retval = true;
        return retval;
    }

    public void close() 
    {
        // Reached from both the Exit button and the window close; it ends the whole VM with status
        // 1.
        dispose(); System.exit(1);
    }

    public Properties getInstallerProperties() { return installerProps; }

    // event related methods
    public void addDisplayChangeListener(DisplayChangeListener dcl)
	{
		// Null is ignored. Adding the same listener twice makes it receive each event twice, and
		// removeElement drops only one occurrence.
		if (dcl != null) displayListeners.addElement(dcl);
	}

	public void removeDisplayChangeListener(DisplayChangeListener dcl)
	{
		if (dcl != null) displayListeners.removeElement(dcl);
	}
}
