/*
 * A plot panel with a read-only comments area below it and a context menu of drawing toggles.
 * setDataSet keeps the given set as the source, fills the comments and calls actionPerformed,
 * which derives the drawn set from the source and repaints. The screen figures are filled in by
 * the painting panel and then read by createPath, so paths can only be built once painting has set
 * them.
 */
package app.testgen;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * One plot: the data set drawn, the drawing options (in the plot's context menu) and the figures
 * PlotPanel computes while painting. A log option plots the log10 of the positive values.
 */
final class PlotModel extends JPanel implements ActionListener {

    /**
     * The set actually drawn: the source itself when neither log option is on, otherwise a freshly
     * built transformed copy.
     */
    DataSet2D dataSet;
    /**
     * Log transforms are always rebuilt from this set, so turning a log option off brings back the
     * original values.
     */
    private DataSet2D source;
    /**
     * createPath reads marginLeft, height, xScale and yScale, together with minPoint, so these
     * must be set before a path is built.
     */
    float width, height, marginLeft, originX, xScale, yScale;
    Point2D.Double minPoint, maxPoint;
    final Point2D.Double displayMax = new Point2D.Double();
    final JCheckBoxMenuItem logX = new JCheckBoxMenuItem("Logarithmic x-axis");
    final JCheckBoxMenuItem logY = new JCheckBoxMenuItem("Logarithmic y-axis");
    final JCheckBoxMenuItem horizontalGrid = new JCheckBoxMenuItem("Horizontal grid", true);
    final JCheckBoxMenuItem verticalGrid = new JCheckBoxMenuItem("Vertical grid", true);
    final JCheckBoxMenuItem lightenColors = new JCheckBoxMenuItem("Lighten fill colours", true);
    final JCheckBoxMenuItem translucent = new JCheckBoxMenuItem("Translucent fill");
    final DecimalFormat sciFormat = new DecimalFormat("0.0E0");
    final DecimalFormat plainFormat = new DecimalFormat("0");
    final Line2D gridLine = new Line2D.Float();
    final Rectangle2D plotRect = new Rectangle2D.Float();
    final PlotSymbols symbols = new PlotSymbols();
    private final JTextArea comments = new JTextArea(3, 20);

    PlotModel(DataSet2D dataSet) {
        super(new BorderLayout());
        PlotPanel panel = new PlotPanel(this, true);
        JScrollPane commentPane = new JScrollPane(comments);
        comments.setEditable(false);
        add(panel, BorderLayout.CENTER);
        add(commentPane, BorderLayout.SOUTH);
        JPopupMenu menu = new JPopupMenu();
        // Every toggle, grid and colour ones included, runs actionPerformed, which rebuilds the
        // drawn set and repaints.
        JCheckBoxMenuItem[] items = { logX, logY, horizontalGrid, verticalGrid, lightenColors, translucent };
        for (int i = 0; i < items.length; i++) {
            items[i].addActionListener(this);
            menu.add(items[i]);
        }
        menu.add(new VisibilityAction(this, "Comments", commentPane).menuItem);
        panel.setComponentPopupMenu(menu);
        // Called last because actionPerformed reads the check boxes and repaints the panel, which
        // must already exist.
        setDataSet(dataSet);
    }

    /**
     * Shows another data set.
     */
    void setDataSet(DataSet2D data) {
        source = data;
        StringBuilder text = new StringBuilder();
        // Each comment is trimmed and ended with a newline; the final trim drops the last one, and
        // an empty comment list gives empty text.
        for (Iterator i = data.getComments().iterator(); i.hasNext();)
            text.append(((String) i.next()).trim()).append('\n');
        comments.setText(text.toString().trim());
        // The event argument is never read, so passing null is allowed.
        actionPerformed(null);
    }

    /**
     * Applies the log options and repaints.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        dataSet = source;
        // For example, with only logY on, the point (2, 100) becomes (2, 2.0) and the point (2, 0)
        // is dropped.
        if (logX.isSelected() || logY.isSelected())
            dataSet = addSeries(new DataSet2D(source.getTitle(), source.getXLabel(), source.getYLabel()), source.iterator(), logX.isSelected(), logY.isSelected());
        repaint();
    }

    /**
     * Adds copies of the series to the set; on a log axis only the points positive there, as log10.
     */
    static DataSet2D addSeries(DataSet2D set, Iterator series, boolean logX, boolean logY) {
        while (series.hasNext()) {
            Data2D d = (Data2D) series.next();
            // A series is added before its samples, and this happens even when every point is
            // dropped, so it can end up empty.
            set.addData(d.getTitle(), d.getType(), d.getColor());
            for (Iterator j = d.iterator(); j.hasNext();) {
                Point2D.Double p = (Point2D.Double) j.next();
                // A point is kept only if it is positive on each axis that is logarithmic; with
                // logX off, any x passes, negative or zero.
                if ((p.x > 0 || !logX) && (p.y > 0 || !logY))
                    set.addSample(logX ? Math.log10(p.x) : p.x, logY ? Math.log10(p.y) : p.y);
            }
        }
        return set;
    }

    /**
     * The polyline through a series' points in screen coordinates.
     */
    Path2D.Double createPath(Data2D data) {
        Path2D.Double path = new Path2D.Double();
        for (Iterator i = data.iterator(); i.hasNext();) {
            Point2D.Double p = (Point2D.Double) i.next();
            // Example: with marginLeft 40, minPoint.x 0, xScale 2 and p.x 10, x = 40 + 1 + 20 =
            // 61. With height 200, minPoint.y 0, yScale 1.5 and p.y 20, y = 200 − 1 − 30 = 169, so
            // larger values are drawn higher up.
            double x = marginLeft + 1.0f + (p.x - minPoint.x) * xScale;
            double y = height - 1.0f - (p.y - minPoint.y) * yScale;
            // The first point starts the path and every later one extends it; a series with no
            // points gives an empty path.
            if (path.getCurrentPoint() == null)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        return path;
    }
}
