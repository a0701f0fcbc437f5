package app.testgen;

import com.talvitec.model.core2.Location;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Draws locations as circles; the initial one has an inner circle. In a simulator the current
 * location is filled red and locations visited up to the current position pink.
 */
final class LocationPainter extends PainterBase {
    private final int radius;
    private Location current;

    LocationPainter(int radius) { this.radius = radius; }

    /** Marks the current location of the process. */
    void setLocation(Location location) {
        current = location;
        repaint();
    }

    public void paintElement(ElementTable table, int index, Graphics2D g) {
        Location location = (Location) table.elements[index];
        double x = location.getX(), y = location.getY();
        Ellipse2D circle = new Ellipse2D.Double(x - radius, y - radius, 2 * radius, 2 * radius);
        g.setColor(location == current ? Color.red : table.countOf(index) > 0 ? Color.pink : Color.white);
        g.fill(circle);
        g.setColor(table.selected[index] ? DiagramView.SELECTED : new Color(0, 0, 128));
        g.draw(circle);
        if (location.getTemplate().getPropertyValue("init") == location) {
            g.draw(new Ellipse2D.Double(x - radius + 3, y - radius + 3, 2 * radius - 6, 2 * radius - 6));
        }
    }

    public boolean hitElement(ElementTable table, int index, double x, double y) {
        Location location = (Location) table.elements[index];
        return Math.hypot(x - location.getX(), y - location.getY()) <= radius;
    }
}
