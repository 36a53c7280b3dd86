/*
 * Side picture of the wizard. It starts with the image named by the DEFAULT_IMAGE property, looked
 * up on the classpath, and switches to a display's own icon when setDisplay receives one. A
 * display without an icon keeps whatever image was shown before rather than restoring the default.
 */
package solberel.install;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImagePanel extends JPanel implements Constants
{
    private InstallerUI installerui = null;

    private JLabel imgLbl = new JLabel();

    public ImagePanel(InstallerUI installerui)
    {
        this.installerui = installerui;

        Properties props = installerui.getInstallerProperties();
        String defaultImage = (String)props.get("DEFAULT_IMAGE");

        //load default image if available
        Icon imageIcon = loadImage(defaultImage);
        if (imageIcon != null) imgLbl.setIcon(imageIcon);

        setLayout(new BorderLayout(0, 0));
        add("Center", imgLbl);
    }

    public void setDisplay(DisplayPanelInterface disp)
    {
        if (disp == null) return;

        if (disp.getIcon() != null) imgLbl.setIcon(disp.getIcon());
    }

    private Icon loadImage(String name)
    {
        try 
        {
            URL imageurl = ImagePanel.class.getClassLoader().getResource(name); 
            // A missing resource or any exception while loading yields null, so the label simply
            // stays without an icon.
            if (imageurl == null) return null;
            return new ImageIcon(imageurl); 
        } 
        catch (Exception e) { return null; }
    }
}
