/*
 * Paints branch points as filled circles around their coordinates and hit-tests against the same
 * circle.
 */
package app.testgen;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Draws branch points as small filled circles.
 */
final class BranchPointPainter extends PainterBase {
    private final double radius;

    /**
     * size is the diameter: size 12 gives radius 6.0.
     */
    BranchPointPainter(int size) { radius = size / 2.0; }

    public void paintElement(ElementTable table, int index, Graphics2D g) {
        Element point = (Element) table.elements[index];
        // Selected points use the shared selection colour.
        g.setColor(table.selected[index] ? DiagramView.SELECTED : new Color(0, 0, 128));
        g.fill(new Ellipse2D.Double(point.getX() - radius, point.getY() - radius, 2 * radius, 2 * radius));
    }

    public boolean hitElement(ElementTable table, int index, double x, double y) {
        Element point = (Element) table.elements[index];
        // A point at a distance of exactly radius still counts as a hit.
        return Math.hypot(x - point.getX(), y - point.getY()) <= radius;
    }
}
