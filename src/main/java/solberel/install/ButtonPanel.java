/*
 * Navigation bar for the installer wizard with Back, Next/Finish and Exit buttons. A click first
 * sends a DisplayChangeEvent for the display being left to every registered listener. It then asks
 * the InstallerUI to move, and finally calls setDisplay with the new current display to work out
 * which buttons are enabled. The listener Vector is the caller's own object, handed over by
 * setDisplayListeners, so later additions to it are seen here. The Next button's label doubles as
 * its action command, which is how one button serves both Next and Finish.
 */
package solberel.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import solberel.install.util.UnderLineBorder;
import solberel.install.util.Util;
import solberel.util.RB;

public class ButtonPanel extends JPanel
{
    /**
     * Localized labels. No explicit action command is set on nextBtn, so Swing reports its text as
     * the command, and the Next listener compares against these strings.
     */
    public final static String FINISH = RB.getString(ButtonPanel.class, "ButtonPanel.FinishButton");
    public final static String NEXT = RB.getString(ButtonPanel.class, "ButtonPanel.NextButton");

    private InstallerUI installerui = null;

    private JButton backBtn = new JButton(RB.getString(ButtonPanel.class, "ButtonPanel.BackButton"));
    private JButton nextBtn = new JButton(NEXT);
    private JButton exitBtn = new JButton(RB.getString(ButtonPanel.class, "ButtonPanel.ExitButton"));

    private UnderLineBorder ulBorder = new UnderLineBorder(1);

    /**
     * Stays null until setDisplayListeners is called; until then sendEvent skips notification.
     */
    private Vector displayListeners;

    public ButtonPanel(InstallerUI installerui)
    {
        this.installerui = installerui;

        setBorder(ulBorder);

        add(backBtn);
        add(nextBtn);
        add(exitBtn);

        addUIListeners();
    }

    private void addUIListeners()
    {
        backBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
        		// Listeners are told before the move, so getSource() is the display being left,
        		// not the one shown next.
        		DisplayChangeEvent dce = new DisplayChangeEvent(installerui.getCurrentDisplay(),
                                                                DisplayChangeEvent.BACK);
        		sendEvent(dce);

                installerui.showPreviousDisplay();
                setDisplay(installerui.getCurrentDisplay());
            }
        });

        nextBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                JButton btn = (JButton)e.getSource();
                if (btn.getActionCommand().equals(NEXT))
                {
            		DisplayChangeEvent dce = new DisplayChangeEvent(installerui.getCurrentDisplay(),
                                                                    DisplayChangeEvent.NEXT);
            		sendEvent(dce);

                    installerui.showNextDisplay();
                    setDisplay(installerui.getCurrentDisplay());
                }
                else if (btn.getActionCommand().equals(FINISH))
                {
            		// Finish only notifies listeners; this panel neither navigates nor closes,
            		// leaving that to whoever handles the FINISH event.
            		DisplayChangeEvent dce = new DisplayChangeEvent(installerui.getCurrentDisplay(),
                                                                    DisplayChangeEvent.FINISH);
            		sendEvent(dce);
                }
            }
        });

        exitBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { installerui.close(); }
        });
    }

    private void sendEvent(DisplayChangeEvent dce)
    {
        // Listeners run in insertion order on the calling thread; one that throws stops the ones
        // after it.
        if (displayListeners != null && displayListeners.size() > 0)
        {
            for (int i = 0; i < displayListeners.size(); i++)
            {
                DisplayChangeListener dcl = (DisplayChangeListener)displayListeners.elementAt(i);
                dcl.displayChanged(dce);
            }
        }
    }

    public void setDisplay(DisplayPanelInterface disp)
    {
        // disable back and next; Exit is on unless the display is the last one
        backBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        exitBtn.setEnabled(true);

        if (disp == null) return;

        boolean nextNull = Util.isNullString(disp.getNextDisplay());
        boolean prevNull = Util.isNullString(disp.getPreviousDisplay());

        // Finish needs both an empty next name and isLastDisplay(). Exit is disabled here until
        // another display is set.
        if (nextNull && disp.isLastDisplay())
        {
            nextBtn.setText(FINISH);
            nextBtn.setEnabled(true);
            exitBtn.setEnabled(false);
        }

        if (!prevNull) backBtn.setEnabled(true);
        // When a next name exists the label is reset to NEXT, undoing an earlier Finish. For
        // example, a next name of "" with isLastDisplay false leaves the button disabled with
        // whatever label it had.
        if (!nextNull) { nextBtn.setText(NEXT); nextBtn.setEnabled(true); }
    }

    public void setDisplayListeners(Vector displayListeners)
    {
        this.displayListeners = displayListeners;
    }
}
