/*
 * A borderless window showing one image, centred on screen and sized to the image plus 5 pixels
 * each way. It closes itself when a one-shot Swing timer fires after the given milliseconds, or
 * when a key is typed or the mouse is clicked in it. The constructor does not show the window; the
 * caller must make it visible, and block lets a caller wait until it closes.
 */
package solberel.install.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class SplashScreen extends JWindow
    implements ActionListener
{
    public SplashScreen(JFrame parent, URL fileurl, int timeout)
    {
        super(parent);
        ImageIcon image = new ImageIcon(fileurl);
        getContentPane().setLayout(new BorderLayout());
        JLabel picture = new JLabel(image);
        picture.setBorder(BorderFactory.createRaisedBevelBorder());
        getContentPane().add("Center", picture);
        addUIListeners();

        int w = image.getIconWidth() + 5;
        int h = image.getIconHeight() + 5;

        setSize(w, h);
        Util.centerWindow(this);

        // The delay of 0 is unused because the timer does not repeat; only the initial delay
        // counts, so actionPerformed runs once, timeout milliseconds after construction.
        Timer timer = new Timer(0, this);
        timer.setRepeats(false);
        timer.setInitialDelay(timeout);
        timer.start();
    }

    /**
     * Spins until the window is hidden, returning at once if it was never shown. Hiding happens in
     * the timer and listeners on the Swing event thread, so calling this there would never return.
     */
    public void block()
    {
        while (isVisible())
        {
        }
    }

    private void addUIListeners()
    {
        addKeyListener ( new KeyAdapter()
            {
                public void keyTyped(KeyEvent ke)
                {
                    setVisible(false);
                    dispose();
                }
            }
        );
        addMouseListener( new MouseAdapter()
            {
                public void mouseClicked(MouseEvent me)
                {
                    setVisible(false);
                    dispose();
                }
            }
        );
    }

    public void actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }
}
