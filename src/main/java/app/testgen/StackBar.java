/*
 * Paints coloured segments from left to right, each as wide as value * width / maximum, trimmed so
 * the bar never runs past the component, then draws a grey outline. setValues replaces the values
 * and resets the colours, cycling through four defaults.
 */
package app.testgen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A horizontal bar of segments laid left to right, each as wide as its share of the maximum.
 */
public class StackBar extends JComponent {

    private static final Color[] DEFAULTS = { Color.green.darker(), Color.lightGray, Color.orange, Color.blue };
    /**
     * Public and replaceable, but it needs at least as many entries as there are values. setValues
     * keeps the two lengths equal.
     */
    public Color[] colors = new Color[0];
    private long[] values = new long[0];
    private long maximum = 100;

    public StackBar() {
        setPreferredSize(new Dimension(200, 14));
    }

    public void setValues(long[] values) {
        this.values = values;
        colors = new Color[values.length];
        for (int i = 0; i < colors.length; i++)
            colors[i] = DEFAULTS[i % DEFAULTS.length];
        repaint();
    }

    public void setValue(int index, long value) {
        // Writes into the array given to setValues, so the index must be within that array.
        values[index] = value;
        repaint();
    }

    public void setMaximum(long maximum) {
        this.maximum = maximum;
        repaint();
    }

    public void setTotal(long total) {
        setMaximum(total);
    }

    public long getMaximum() {
        return maximum;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // One pixel less than the size, so that drawRect's outline fits inside the component.
        int w = getWidth() - 1, h = getHeight() - 1, x = 0;
        // A maximum of zero or less draws no segments, which avoids dividing by zero.
        for (int i = 0; i < values.length && maximum > 0; i++) {
            // Example: w 199, maximum 100, values {50, 80}. The first segment is 50*199/100 = 99.
            // The second is min(199-99, 159) = 100, so an overfull sum is cut at the right edge,
            // and a negative value gives 0.
            int s = (int) Math.max(0, Math.min(w - x, values[i] * w / maximum));
            g.setColor(colors[i]);
            g.fillRect(x, 0, s, h);
            x += s;
        }
        g.setColor(Color.gray);
        g.drawRect(0, 0, w, h);
    }
}
