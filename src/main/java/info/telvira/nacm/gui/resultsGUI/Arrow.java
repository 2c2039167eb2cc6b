package info.telvira.nacm.gui.resultsGUI;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The icon beside the header of the column the results are sorted by: a small triangle that
 * points down when the sort is descending and up when it is ascending, sized from the header's
 * font size.
 */
class Arrow implements Icon
{
    private boolean descending;
    private int size;
    /**
     * 0 for the column sorted first; a column sorted later gets a smaller arrow.
     */
    private int priority;

    public Arrow(boolean descending, int size, int priority)
    {
        this.descending = descending;
        this.size = size;
        this.priority = priority;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // Each later sort priority makes the arrow one pixel smaller, but never smaller than 2.
        // For example, size 12 gives 6 at priority 0, and 2 from priority 4 on.
        int half = Math.max(2, (size / 2) - priority);
        int top = y + (size - half) / 2;
        int bottom = top + half;
        int tipY = descending ? bottom : top;
        int baseY = descending ? top : bottom;
        int centerX = x + size / 2;

        g.setColor(c.getForeground());
        // The triangle is 2*half wide and half tall, centred in the icon square.
        g.fillPolygon(new int[] {centerX - half, centerX + half, centerX},
                new int[] {baseY, baseY, tipY}, 3);
    }

    public int getIconWidth()
    {
        return size;
    }

    public int getIconHeight()
    {
        return size;
    }
}
