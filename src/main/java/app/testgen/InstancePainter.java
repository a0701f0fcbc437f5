package app.testgen;

import java.awt.Graphics2D;

/**
 * Draws the instance lines of a chart. Charts are not drawn while Main.LSC is off, so this
 * and the other chart painters, which extend it, draw nothing.
 */
class InstancePainter extends PainterBase {
    InstancePainter(int size) { }

    public void paintElement(ElementTable table, int index, Graphics2D g) { }

    public boolean hitElement(ElementTable table, int index, double x, double y) { return false; }
}
