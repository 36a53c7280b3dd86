/*
 * Header above the wizard cards that shows the current display's title over a wrapped, read-only
 * description. setDisplay copies both from the given display; a null display leaves the previous
 * text in place.
 */
package solberel.install;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import solberel.install.util.UnderLineBorder;
import solberel.install.util.Util;

public class DescriptionPanel extends JPanel
{
    private InstallerUI installerui = null;

	JTextArea description = new JTextArea();
	JLabel title = new JLabel();
    UnderLineBorder ulBorder = new UnderLineBorder(5);
	Border emptyBorder = BorderFactory.createEmptyBorder(20, 1, 20, 1);

	public DescriptionPanel(InstallerUI installerui)
    {
        this.installerui = installerui;

		setLayout(new BorderLayout());

		// title pane
		title.setFont(new Font("Helvetica", Font.PLAIN, 18));
		add("North", title);

		// description pane
		description.setFont(getFont());
		description.setBorder(emptyBorder);
		// Transparent, non-editable, word-wrapped text, so the description reads like a label that
		// flows across lines.
		description.setWrapStyleWord(true);
		description.setEditable(false);
		description.setLineWrap(true);
		description.setOpaque(false);

		add("Center", description);
	}

	public Insets getInsets() { return new Insets(10, 5, 5, 5); } 

	public void setTitle(String txt) 
    {
        // An empty title also swaps the underline border for an empty one, so no stray line shows
        // under a blank label.
        if (!Util.isNullString(txt)) { title.setText(txt); title.setBorder(ulBorder); } 
        else { title.setText(""); title.setBorder(emptyBorder); }
    }

	public void setDescription(String txt)
    {
        if (!Util.isNullString(txt)) { description.setText(txt); }
        else { description.setText(""); }
    }

	public void setDisplay(DisplayPanelInterface disp)
	{
        if (disp == null) return;

		setTitle(disp.getTitle());
		setDescription(disp.getDescription());
	}
}
