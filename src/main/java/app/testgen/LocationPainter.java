package app.testgen;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Location;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Draws locations as circles; the initial one has an inner circle. In a simulator the current
 * location is filled red and locations visited up to the current position pink.
 */
final class LocationPainter implements ElementRenderer {
    private final int radius;
    private DiagramPainter painter;
    private AbstractTemplate template;
    private Location current;

    LocationPainter(int radius) { this.radius = radius; }

    /** Marks the current location of the process. */
    void setLocation(Location location) {
        current = location;
        if (painter != null) {
            painter.repaint();
        }
    }

    public void attachPainter(DiagramPainter painter, DisplayKind kind, Document document) { this.painter = painter; }

    public void attachTemplateElement(LscToolTipBase obj, StyleKey kind, Document document) { }

    public void setDocument(Document document) { painter = null; }

    public void removeDocument(Document document) { }

    public void setTemplate(AbstractTemplate template) { this.template = template; }

    public void removeTemplate(AbstractTemplate template) { this.template = null; }

    public void paintElement(ElementTable table, int index, Graphics2D g) {
        Location location = (Location) table.elements[index];
        double x = location.getX(), y = location.getY();
        Ellipse2D circle = new Ellipse2D.Double(x - radius, y - radius, 2 * radius, 2 * radius);
        g.setColor(location == current ? Color.red : table.countOf(index) > 0 ? Color.pink : Color.white);
        g.fill(circle);
        g.setColor(table.selected[index] ? DiagramView.SELECTED : new Color(0, 0, 128));
        g.draw(circle);
        if (template != null && template.getPropertyValue("init") == location) {
            g.draw(new Ellipse2D.Double(x - radius + 3, y - radius + 3, 2 * radius - 6, 2 * radius - 6));
        }
    }

    public boolean hitElement(ElementTable table, int index, double x, double y) {
        Location location = (Location) table.elements[index];
        return Math.hypot(x - location.getX(), y - location.getY()) <= radius;
    }

    public void selectElement(ElementTable table, int index, boolean selected) {
        table.selected[index] = selected;
    }
}
