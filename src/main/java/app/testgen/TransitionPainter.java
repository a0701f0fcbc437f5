package app.testgen;

import com.talvitec.model.core2.Edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Draws edges along their nails with an arrow head at the target. In a simulator the edge just
 * taken is drawn thick and red, and edges taken up to the current position dark red.
 */
final class TransitionPainter extends PainterBase {
    private final int arrow;
    private Edge current;

    TransitionPainter(int arrow) { this.arrow = arrow; }

    /** Marks the edge just taken. */
    void setEdge(Edge edge) {
        current = edge;
        repaint();
    }

    void clear() { setEdge(null); }

    public void paintElement(ElementTable table, int index, Graphics2D g) {
        Edge edge = (Edge) table.elements[index];
        ArrayList path = DiagramView.path(edge);
        GeneralPath line = new GeneralPath();
        for (int i = 0; i < path.size(); i++) {
            Point2D p = (Point2D) path.get(i);
            if (i == 0) {
                line.moveTo(p.getX(), p.getY());
            } else {
                line.lineTo(p.getX(), p.getY());
            }
        }
        g.setColor(table.selected[index] ? DiagramView.SELECTED : edge == current ? Color.red
                   : table.countOf(index) > 0 ? new Color(160, 0, 0) : Color.black);
        g.setStroke(new BasicStroke(edge == current ? 2f : 1f));
        g.draw(line);
        g.setStroke(new BasicStroke(1f));
        if (edge.getTarget() != null && path.size() > 1) {
            Point2D tip = (Point2D) path.get(path.size() - 1);
            Point2D from = (Point2D) path.get(path.size() - 2);
            double angle = Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX());
            GeneralPath head = new GeneralPath();
            head.moveTo(tip.getX(), tip.getY());
            head.lineTo(tip.getX() - arrow * Math.cos(angle - 0.4), tip.getY() - arrow * Math.sin(angle - 0.4));
            head.lineTo(tip.getX() - arrow * Math.cos(angle + 0.4), tip.getY() - arrow * Math.sin(angle + 0.4));
            head.closePath();
            g.fill(head);
        }
    }

    /** Whether the point lies within 3 units of the edge's path. */
    public boolean hitElement(ElementTable table, int index, double x, double y) {
        ArrayList path = DiagramView.path((Edge) table.elements[index]);
        for (int i = 1; i < path.size(); i++) {
            if (new Line2D.Double((Point2D) path.get(i - 1), (Point2D) path.get(i)).ptSegDist(x, y) <= 3) {
                return true;
            }
        }
        return false;
    }
}
