package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * The zoomable diagram of a template. It lays the template out into an element table (one
 * entry per location, edge, branch point and shown label), paints the entries through the
 * renderer of their kind, finds the entry under a point and keeps the trace counts.
 */
public abstract class DiagramView extends JComponent {

    /** Radius of a location and of a branch point, in diagram units. */
    static final double RADIUS = 10, BRANCH_RADIUS = 6;
    static final double MARGIN = 10;
    static final Color SELECTED = new Color(0, 90, 255);
    static final Color HIGHLIGHT = new Color(255, 240, 150);

    Map painters = new HashMap();
    boolean[] kindEnabled;
    ElementTable elementTable = new KindTable();
    /** The table whose counts the tooltips show; follows elementTable. */
    ElementTable traceCounts;
    Document document;
    AbstractTemplate root;
    double scale = 1.0;
    double width, height, offsetX, offsetY;
    int count;
    boolean active;
    boolean traceMode;
    /** The entry under the mouse, or -1. */
    int highlighted = -1;

    /** The options are read by the subclasses. */
    protected DiagramView(DisplayOptions options) {
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Point2D p = toDiagram(e.getPoint());
                int i = indexAt(p.getX(), p.getY());
                highlight(i >= 0 && isSelectable(i) ? i : -1);
            }
        });
    }

    public abstract void setDocument(Document document);

    /** Lays the diagram out again; true when only the offset or scale changed. */
    protected abstract void updateViewport(boolean offsetAlternated);

    protected abstract void paintElement(int idx, Graphics2D g);

    public abstract Enum kindAt(int ordinal);

    public abstract Enum findKind(int idx);

    public abstract boolean isSelectable(int idx);

    //-======================================================================

    /** Shows or hides the entries of a kind. */
    public void setKindEnabled(int ordinal, boolean enabled) {
        kindEnabled[ordinal] = enabled;
        if (root != null) {
            updateViewport(true);
        }
    }

    public void setKindVisible(int ordinal, boolean visible) { setKindEnabled(ordinal, visible); }

    /** Shows a template of the current document. */
    public void setTemplate(AbstractTemplate template) {
        root = template;
        highlighted = -1;
        updateViewport(false);
    }

    /** Lays the template out again after it changed. */
    public void refresh() { updateViewport(false); }

    /**
     * Builds the entries (unless only the offset changed), places them and sets the extent:
     * offsetX/offsetY are the smallest and width/height the largest coordinates drawn.
     */
    protected void layoutViewport(boolean offsetAlternated) {
        ElementTable table = elementTable;
        if (!offsetAlternated) {
            Enum[] kinds = DisplayKind.allKinds();
            for (int k = 0; k < kinds.length; k++) {
                Object painter = painters.get(kinds[k]);
                for (Node n = root.getFirst(); painter != null && n != null; n = n.getNext()) {
                    addEntry(table, n, kinds[k], painter);
                }
            }
        }
        // Off-screen painters measure text with the graphics they draw into.
        Graphics g = isDisplayable() ? null : getGraphics();
        HashMap next = new HashMap();
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (int i = 0; i < table.size; i++) {
            Object elem = table.elements[i];
            Enum kind = table.getKindAt(i);
            int b = 4 * i;
            if (elem instanceof Property) {
                placeLabel(table, i, (Property) elem, kind, g, next);
            } else if (elem instanceof Edge) {
                ArrayList path = path((Edge) elem);
                double ex0 = Double.MAX_VALUE, ey0 = Double.MAX_VALUE, ex1 = -Double.MAX_VALUE, ey1 = -Double.MAX_VALUE;
                for (int p = 0; p < path.size(); p++) {
                    Point2D pt = (Point2D) path.get(p);
                    ex0 = Math.min(ex0, pt.getX());
                    ey0 = Math.min(ey0, pt.getY());
                    ex1 = Math.max(ex1, pt.getX());
                    ey1 = Math.max(ey1, pt.getY());
                }
                setBounds(table, i, ex0 - 4, ey0 - 4, ex1 - ex0 + 8, ey1 - ey0 + 8);
            } else {
                double r = elem instanceof BranchPoint ? BRANCH_RADIUS : RADIUS;
                Element e = (Element) elem;
                setBounds(table, i, e.getX() - r, e.getY() - r, 2 * r, 2 * r);
            }
            if (kindEnabled[kind.ordinal()]) {
                x0 = Math.min(x0, table.bounds[b]);
                y0 = Math.min(y0, table.bounds[b + 1]);
                x1 = Math.max(x1, table.bounds[b] + table.bounds[b + 2]);
                y1 = Math.max(y1, table.bounds[b + 1] + table.bounds[b + 3]);
            }
        }
        if (x0 > x1) {
            x0 = y0 = x1 = y1 = 0;
        }
        offsetX = x0 - MARGIN;
        offsetY = y0 - MARGIN;
        width = x1 + MARGIN;
        height = y1 + MARGIN;
    }

    private void addEntry(ElementTable table, Node n, Enum kind, Object painter) {
        if (painter instanceof TextPropertyPainter) {
            TextPropertyPainter text = (TextPropertyPainter) painter;
            if (text.shows(n) && n.isPropertyLocal(text.property)
                && text.textOf(n.getProperty(text.property)).trim().length() > 0) {
                table.add(n.getProperty(text.property), kind);
            }
        } else if (kind == DisplayKind.TRANSITION && n instanceof Edge
                   || kind == DisplayKind.LOCATION && n instanceof Location
                   || kind == DisplayKind.BRANCH_POINT && n instanceof BranchPoint) {
            table.add(n, kind);
        }
    }

    /**
     * Places a label: a location's name above it, its rate to its right and its other labels
     * below it; an edge's labels stacked from the middle of its path. A label with its own
     * x and y stays there. Hidden labels take no room.
     */
    private void placeLabel(ElementTable table, int i, Property prop, Enum kind, Graphics g, Map next) {
        TextPropertyPainter painter = (TextPropertyPainter) painters.get(kind);
        FontMetrics fm = g != null ? g.getFontMetrics(painter.font) : getFontMetrics(painter.font);
        String[] lines = painter.textOf(prop).split("\n");
        double w = 0;
        for (int l = 0; l < lines.length; l++) {
            w = Math.max(w, fm.stringWidth(lines[l]));
        }
        double h = lines.length * fm.getHeight();
        Element owner = prop.getParent();
        double x, y;
        if (!kindEnabled[kind.ordinal()]) {
            x = owner.getX();
            y = owner.getY();
        } else if (prop.getProperty("x") != null) {
            x = prop.getX();
            y = prop.getY();
        } else if (owner instanceof Edge) {
            ArrayList path = path((Edge) owner);
            Point2D a = (Point2D) path.get(Math.max(0, path.size() / 2 - 1));
            Point2D c = (Point2D) path.get(path.size() / 2);
            x = (a.getX() + c.getX()) / 2 + 4;
            y = next.containsKey(owner) ? ((Double) next.get(owner)).doubleValue() : (a.getY() + c.getY()) / 2 + 2;
            next.put(owner, Double.valueOf(y + h));
        } else if (kind == DisplayKind.STATENAME) {
            x = owner.getX() - RADIUS;
            y = owner.getY() - RADIUS - h;
        } else if (kind == DisplayKind.EXPONENTIALRATE) {
            x = owner.getX() + RADIUS + 3;
            y = owner.getY() - h / 2;
        } else {
            x = owner.getX() - RADIUS;
            y = next.containsKey(owner) ? ((Double) next.get(owner)).doubleValue() : owner.getY() + RADIUS + 2;
            next.put(owner, Double.valueOf(y + h));
        }
        setBounds(table, i, x, y, w, h);
    }

    private static void setBounds(ElementTable table, int i, double x, double y, double w, double h) {
        table.bounds[4 * i] = x;
        table.bounds[4 * i + 1] = y;
        table.bounds[4 * i + 2] = w;
        table.bounds[4 * i + 3] = h;
    }

    /** The points of an edge's path: its clipped ends and its nails; a loop without nails goes right of its location. */
    static ArrayList path(Edge edge) {
        ArrayList points = new ArrayList();
        if (edge.getSource() == edge.getTarget() && edge.getFirst() == null) {
            double x = edge.getSource().getX(), y = edge.getSource().getY();
            points.add(new Point2D.Double(x + 11.3, y - 6.5));
            points.add(new Point2D.Double(x + 40, y - 15));
            points.add(new Point2D.Double(x + 40, y + 15));
            points.add(new Point2D.Double(x + 11.3, y + 6.5));
            return points;
        }
        EdgePathIterator it = new EdgePathIterator();
        it.setEdge(edge);
        while (it.hasNext()) {
            points.add(it.next());
        }
        if (points.isEmpty()) {
            points.add(new Point2D.Double(edge.getSource().getX(), edge.getSource().getY()));
        }
        return points;
    }

    /** Makes the current table the one the trace counts are read from. */
    protected void layoutDiagram() { traceCounts = elementTable; }

    /** Shows the changed count of an entry. */
    protected void refreshCount(int idx) { repaint(); }

    //-======================================================================

    public Object elementAt(int idx) { return elementTable.elements[idx]; }

    /** The top-most shown entry at a point in diagram units, or -1. */
    public int indexAt(double x, double y) {
        for (int i = elementTable.size - 1; i >= 0; i--) {
            Enum kind = findKind(i);
            if (kindEnabled[kind.ordinal()]
                && ((ElementRenderer) painters.get(kind)).hitElement(elementTable, i, x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** A point of the component in diagram units. */
    Point2D toDiagram(Point2D point) {
        try {
            return getTransform().inverseTransform(point, null);
        } catch (NoninvertibleTransformException e) {
            return point;
        }
    }

    /** Highlights the entry under the mouse; -1 for none. */
    public void highlight(int idx) {
        if (idx != highlighted) {
            highlighted = idx;
            repaint();
        }
    }

    /** Maps diagram units to component pixels. */
    public AffineTransform getTransform() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.translate(-offsetX, -offsetY);
        return t;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension((int) Math.ceil((width - offsetX) * scale),
                             (int) Math.ceil((height - offsetY) * scale));
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.transform(getTransform());
        if (highlighted >= 0 && highlighted < elementTable.size) {
            double[] b = elementTable.bounds;
            g.setColor(HIGHLIGHT);
            g.fill(new Rectangle2D.Double(b[4 * highlighted] - 2, b[4 * highlighted + 1] - 2,
                                          b[4 * highlighted + 2] + 4, b[4 * highlighted + 3] + 4));
        }
        for (int i = 0; i < elementTable.size; i++) {
            paintElement(i, g);
        }
        g.dispose();
    }

    /** Prints at the preferred size, also when the view is not on screen. */
    @Override
    public void print(Graphics g) {
        setSize(getPreferredSize());
        super.print(g);
    }

    //-======================================================================
    //-= Zoom

    public double getZoom() { return scale; }

    public void setZoom(double zoom) { setScale(zoom); }

    public void setScale(double newScale) {
        scale = newScale;
        updateViewport(true);
    }

    public void zoomIn() { setZoom(scale * 1.2); }

    public void zoomOut() { setZoom(scale / 1.2); }

    public void zoomReset() { setZoom(1.0); }

    /** Zooms so that the whole diagram fits the visible area of the parent. */
    public void fitToWindow() {
        Container parent = getParent();
        if (root == null || parent == null) {
            return;
        }
        layoutViewport(true);
        Dimension size = parent instanceof JViewport ? ((JViewport) parent).getExtentSize() : parent.getSize();
        setZoom(Math.min(size.width / (width - offsetX), size.height / (height - offsetY)));
    }

    //-======================================================================
    //-= Export

    /** Asks for a file and a format and exports the template shown. */
    public void exportDiagram(DisplayOptions options, Translator translator) {
        if (root instanceof Template) {
            String name = String.valueOf(root.getPropertyValue("name"));
            EncapsulationSupport exporter = exporter(options, translator);
            exporter.setTitle(name);
            exporter.setFileName(new File(Main.getWorkingDirectory(), name).getPath());
            exporter.show(this, EncapsulationSupport.bundle.getString("dlg_export"), name);
        }
    }

    /** The export dialog for the template shown. */
    EncapsulationSupport exporter(final DisplayOptions options, final Translator translator) {
        final Template template = (Template) root;
        return new EncapsulationSupport() {
            @Override
            public boolean exportToFile(File file) throws IOException {
                OutputStream output = new FileOutputStream(file);
                try {
                    DiagramPainter.exportVector(template, output, this, getProperties(), options, translator, 1.0);
                } finally {
                    output.close();
                }
                Main.setLastDirectory(file.getParentFile());
                return true;
            }
        };
    }
}
