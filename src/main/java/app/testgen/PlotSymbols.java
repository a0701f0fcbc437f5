package app.testgen;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Line styles and point markers of the plots. A series' style letters pick at most one of each:
 * lines 'l' solid, '-' dashed, ':' dotted, '=' thick; markers 'o' circle, 'x' cross, '+' plus,
 * 's' square, 'v' and '^' triangles, '*' star, '#' filled square.
 */
final class PlotSymbols {

    static final char[] firstSymbols = { 'l', '-', ':', '=' };
    static final char[] secondSymbols = { 'o', 'x', '+', 's', 'v', '^', '*', '#' };

    private static final float R = 3.0f;
    private final Stroke grid = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 2.0f, 2.0f }, 0.0f);
    private final Stroke[] lines = {
        new BasicStroke(1.0f),
        new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 6.0f, 4.0f }, 0.0f),
        new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 1.0f, 3.0f }, 0.0f),
        new BasicStroke(2.5f)
    };

    /** Draws a grid line. */
    void draw(Graphics2D g, Shape s) {
        Stroke old = g.getStroke();
        g.setStroke(grid);
        g.draw(s);
        g.setStroke(old);
    }

    /** Draws a path in the given line style. */
    void draw(Graphics2D g, char lineStyle, Path2D.Double path) {
        Stroke old = g.getStroke();
        g.setStroke(lines[new String(firstSymbols).indexOf(lineStyle)]);
        g.draw(path);
        g.setStroke(old);
    }

    /** Draws a marker centred at (x, y). */
    void draw(Graphics2D g, double x, double y, char marker) {
        switch (marker) {
        case 'o':
            g.draw(new Ellipse2D.Double(x - R, y - R, 2 * R, 2 * R));
            break;
        case 'x':
            g.draw(new Line2D.Double(x - R, y - R, x + R, y + R));
            g.draw(new Line2D.Double(x - R, y + R, x + R, y - R));
            break;
        case '*':
            g.draw(new Line2D.Double(x - R, y - R, x + R, y + R));
            g.draw(new Line2D.Double(x - R, y + R, x + R, y - R));
            // fall through: a star is a cross over a plus
        case '+':
            g.draw(new Line2D.Double(x - R, y, x + R, y));
            g.draw(new Line2D.Double(x, y - R, x, y + R));
            break;
        case 's':
            g.draw(new Rectangle2D.Double(x - R, y - R, 2 * R, 2 * R));
            break;
        case '#':
            g.fill(new Rectangle2D.Double(x - R, y - R, 2 * R, 2 * R));
            break;
        default:
            double d = marker == 'v' ? R : -R;
            Path2D.Double t = new Path2D.Double();
            t.moveTo(x - R, y - d);
            t.lineTo(x + R, y - d);
            t.lineTo(x, y + d);
            t.closePath();
            g.draw(t);
            break;
        }
    }
}
