/*
 * A single setBusy call switches the whole frame's cursor, with no counter, so nested busy and
 * idle calls do not stack.
 */
package solberel.install.util;

import java.awt.Cursor;

import javax.swing.JFrame;

/**
 * A frame that shows the wait cursor while it is busy.
 */
public class BusyJFrame extends JFrame
{
    public BusyJFrame(String title)
    {
        super(title);
    }

    public void setBusy(boolean busy)
    {
        // Child components with no cursor of their own show the frame's cursor, so the whole
        // window shows it.
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }
}
