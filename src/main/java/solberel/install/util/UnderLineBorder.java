/*
 * Border that paints only a bottom rule and reserves exactly that much space below the content.
 */
package solberel.install.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A line of the given thickness along the bottom edge of the component.
 */
public class UnderLineBorder extends AbstractBorder
{
    private int thickness;

    public UnderLineBorder(int thickness)
    {
        this.thickness = thickness;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // Uses the component's foreground, so the line takes the same colour as the text.
        g.setColor(c.getForeground());
        // Fills the last thickness rows of the area; e.g. height 20 and thickness 2 paint rows
        // y+18 and y+19.
        g.fillRect(x, y + height - thickness, width, thickness);
    }

    public Insets getBorderInsets(Component c)
    {
        // Only the bottom inset is non-zero, so the layout leaves room for the painted line and
        // nothing else.
        return new Insets(0, 0, thickness, 0);
    }
}
