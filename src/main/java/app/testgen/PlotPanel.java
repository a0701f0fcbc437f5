/*
 * Draws a 2-D plot of the model's data set on every repaint. It reads the data ranges, widens flat
 * ranges, and rounds the lower bounds to a power of ten tied to the span. It then sizes the left
 * margin from the widest y label, computes pixel scales, and draws tick labels, optional grid
 * lines and a border. Each series is drawn as bars, intervals, a filled area, a curve and/or point
 * symbols, chosen by letters in its type string. Layout values (size, margin, scales, min and
 * display-max points) are written into the shared PlotModel, whose formats and reusable shapes the
 * drawing relies on, so createPath is only called after they are set.
 */
package app.testgen;

import com.talvitec.model.core2.Data2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

final class PlotPanel extends JPanel {

    private PlotModel model;

    // Constructor

    PlotPanel(PlotModel model, boolean isDoubleBuffered) {
        // Passes the double-buffering choice straight to JPanel.
        super(isDoubleBuffered);
        this.model = model;
    }

    // Paint

    @Override
    public final void paintComponent(Graphics g) {
        // Clear the background.
        super.paintComponent(g);

        // Set up the Graphics2D rendering.
        Graphics2D g2 = (Graphics2D)g;
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The desktop property holds the platform's text antialiasing hints. It can be null, so
        // the hints are only added when present.
        Map map = (Map)tk.getDesktopProperty("awt.font.desktophints");
        if( map != null ) {
            g2.addRenderingHints(map);
        }
        // The original transform is saved so the rotation used for the y label can be undone, and
        // so it can be restored at the end.
        AffineTransform at = g2.getTransform();

        // Initial plot area.
        model.width = getWidth() - 1;
        model.height = getHeight() - 1;

        // Find the data ranges.
        model.minPoint = model.dataSet.getMinimum();
        model.maxPoint = model.dataSet.getMaximum();

        // Make sure the min. and max. values are nonequal.
        if (model.maxPoint.y - model.minPoint.y < 0.0000000000000001) {
            if (model.maxPoint.y == 0.0) {
                model.maxPoint.y = 1.0;
            } else {
                model.maxPoint.y = model.maxPoint.y > 0.0 ? model.maxPoint.y * 1.05 : model.maxPoint.y * 0.95;
                model.minPoint.y = model.minPoint.y > 0.0 ? model.minPoint.y * 0.95 : model.minPoint.y * 1.05;
            }
        }
        // A flat x range is widened the same way. A zero x gets a maximum of 1 over the largest y
        // magnitude; for example, y in 0..4 gives 0..0.25.
        if (model.maxPoint.x - model.minPoint.x < 0.0000000000000001) {
            if (model.maxPoint.x == 0.0) {
                model.maxPoint.x = 1.0/Math.max(Math.abs(model.minPoint.y),Math.abs(model.maxPoint.y));
            } else {
                model.maxPoint.x = model.maxPoint.x > 0.0 ? model.maxPoint.x * 1.05 : model.maxPoint.x * 0.95;
                model.minPoint.x = model.minPoint.x > 0.0 ? model.minPoint.x * 0.95 : model.minPoint.x * 1.05;
            }
        }

        // Clamp extreme values.
        if (model.minPoint.x < -Float.MAX_VALUE/4.0) model.minPoint.x = -Float.MAX_VALUE/4.0;
        if (model.minPoint.y < -Float.MAX_VALUE/4.0) model.minPoint.y = -Float.MAX_VALUE/4.0;
        if (model.maxPoint.x > Float.MAX_VALUE/4.0) model.maxPoint.x = Float.MAX_VALUE/4.0;
        if (model.maxPoint.y > Float.MAX_VALUE/4.0) model.maxPoint.y = Float.MAX_VALUE/4.0;

        // Find the axis labels.
        String xLabel = model.dataSet.getXLabel();
        // The log checkbox only adds a prefix to the label here; the values themselves are not
        // transformed in this method.
        if (model.logX.isSelected()) {
            xLabel = "log " + xLabel;
        }
        FontMetrics fm = g2.getFontMetrics();
        Rectangle2D rect = fm.getStringBounds(xLabel, g2);
        g2.setColor(Color.black);
        // The x label is centred horizontally, with its baseline one descent above the bottom
        // edge.
        g2.drawString(xLabel,
                      (float)(getWidth() - rect.getWidth())/2.0f,
                      getHeight() - fm.getDescent());

        String yLabel = model.dataSet.getYLabel();
        if (model.logY.isSelected()) {
            yLabel = "log " + yLabel;
        }
        Rectangle2D yLabelRect = fm.getStringBounds(yLabel, g2);
        // The y label is rotated a quarter turn counterclockwise about (x, y), so it reads upward
        // against the left edge. Its y is centred by adding the text width to the height before
        // halving.
        float x = fm.getAscent() - 1.0f;
        float y = (float)(getHeight() + yLabelRect.getWidth())/2.0f;
        g2.transform(AffineTransform.getQuadrantRotateInstance(-1, x, y));
        g2.drawString(yLabel, x, y);
        g2.setTransform(at);

        // Check for too big x-values for bars and adjust x-axis.
        double maxX = model.maxPoint.x;
        for (Iterator i = model.dataSet.iterator(); i.hasNext(); ) {
            Data2D data = (Data2D)i.next();
            String style = data.getType();
            if (style.indexOf('b') >= 0) {
                double xBarWidth = data.getXMinDifference();
                if (xBarWidth == Double.POSITIVE_INFINITY) {
                    xBarWidth =data.getMaximum().x*0.000001;
                }
                if (data.getMaximum().x + xBarWidth > maxX) {
                    maxX = data.getMaximum().x + xBarWidth;
                }
            }
        }
        model.maxPoint.x = maxX;

        // Round off y_min to a multiple of ymin_ymax_delta.
        double ymin_ymax_delta = Math.pow(10.0, Math.ceil(Math.log10(model.maxPoint.y - model.minPoint.y) - 2.0));
        model.minPoint.y = Math.floor(model.minPoint.y / ymin_ymax_delta) * ymin_ymax_delta;

        // The display maximum starts at the data maximum and later gains headroom for the top
        // label.
        model.displayMax.y = model.maxPoint.y;

        // Round off x_min to a multiple of xmin_xmax_delta.
        double xmin_xmax_delta = Math.pow(10.0, Math.ceil(Math.log10(model.maxPoint.x - model.minPoint.x) - 2.5));

        model.minPoint.x = Math.floor(model.minPoint.x / xmin_xmax_delta) * xmin_xmax_delta;

        model.displayMax.x = model.maxPoint.x;

        // Compute the width of the y-axis labels.
        g2.setStroke(new BasicStroke(0.99f));
        DecimalFormat ytext;
        // Scientific format is used when both ends are under 0.001 in magnitude, or either end is
        // over 10000. Its fraction digits are the digit count of the span minus that of the step,
        // minus one; span 250 with step 10 gives 3 - 1 - 1 = 1. Plain format shows as many
        // decimals as the step needs, so step 0.01 gives 2.
        if ((Math.abs(model.displayMax.y) < 0.001 && Math.abs(model.minPoint.y) < 0.001) || Math.abs(model.displayMax.y) > 10000 || Math.abs(model.minPoint.y) > 10000) {
            ytext = model.sciFormat;
            model.sciFormat.setMinimumFractionDigits((int)(Math.ceil(Math.log10(model.displayMax.y-model.minPoint.y))-Math.ceil(Math.log10(ymin_ymax_delta)))-1);
            model.sciFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10(model.displayMax.y-model.minPoint.y))-Math.ceil(Math.log10(ymin_ymax_delta)))-1);
        } else {
            ytext = model.plainFormat;
            if (ymin_ymax_delta < 1.0) {
                model.plainFormat.setMinimumFractionDigits(-(int)Math.floor(Math.log10(ymin_ymax_delta)));
                model.plainFormat.setMaximumFractionDigits(-(int)Math.floor(Math.log10(ymin_ymax_delta)));
            } else {
                model.plainFormat.setMinimumFractionDigits(0);
                model.plainFormat.setMaximumFractionDigits(0);
            }
        }
        String s_min = ytext.format(model.minPoint.y);
        String s_max = ytext.format(model.displayMax.y);

        rect = fm.getStringBounds(s_min, g2);
        Rectangle2D rect2 = fm.getStringBounds(s_max, g2);
        float fw = (float)(Math.max(rect.getWidth(), rect2.getWidth())) + 1.0f;
        // The margin holds the rotated y label (its text height), the wider of the min/max value
        // labels, and 3 pixels of gaps.
        model.marginLeft = Math.round(yLabelRect.getHeight() + fw + 2.0);

        model.originX = 0.0f;
        model.width -= model.marginLeft;
        // The height loses two text lines: one for the x tick labels and one for the x-axis label.
        model.height -= 0.0f + 2 * fm.getHeight();

        // Compute the scaling factors.
        model.xScale = (model.width - 1) / (float)(model.displayMax.x - model.minPoint.x);
        model.yScale = (model.height - 1)/ (float)(model.displayMax.y - model.minPoint.y);
        // A non-positive scale means the plot area has no room (width or height of 1 or less), so
        // nothing more is drawn.
        if (model.xScale <= 0.0f || model.yScale <= 0.0f) {
            return;
        }

        float intervalDist = 0.3f*fm.getAscent();
        float yAscent = (0.6f*fm.getAscent());
        // Raises the display maximum by yAscent + 1 pixels worth of data so the top tick label
        // fits, then rescales to the new range.
        model.displayMax.y = model.maxPoint.y + (yAscent + 1.0f)/model.yScale;
        model.yScale = (model.height - 1)/ (float)(model.displayMax.y - model.minPoint.y);

        // Choose appropriate number of labels on y-axis.
        int maxYSteps = (int)Math.min(Math.floor(model.height / 1.8 / fm.getHeight()), ((model.displayMax.y - model.minPoint.y - yAscent/model.yScale)/ymin_ymax_delta));
        double ydelta = Math.floor(((model.displayMax.y - model.minPoint.y - yAscent/model.yScale)/maxYSteps)/ymin_ymax_delta)*ymin_ymax_delta;
        // A zero step count makes ydelta infinite, and NaN also fails this test. Either way it
        // falls back to a single step.
        if (!(ydelta > 0 && ydelta < Double.POSITIVE_INFINITY)) {
            maxYSteps = 1;
        } else {
            maxYSteps = (int)Math.round((model.displayMax.y - model.minPoint.y)/ydelta);
        }

        // Draw labels and ticks at y-axis. Find exponent range (eg. xxx*10^(yy)) of input and set format accordingly.
        if (ymin_ymax_delta < 1.0) {
            model.plainFormat.setMinimumFractionDigits(-(int)Math.floor(Math.log10(ymin_ymax_delta)));
            model.plainFormat.setMaximumFractionDigits(-(int)Math.floor(Math.log10(ymin_ymax_delta)));
        } else {
            model.plainFormat.setMinimumFractionDigits(0);
            model.plainFormat.setMaximumFractionDigits(0);
        }
        model.sciFormat.setMinimumFractionDigits((int)(Math.floor(Math.log10(model.displayMax.y))-Math.ceil(Math.log10(ymin_ymax_delta)))-1);
        model.sciFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10(model.displayMax.y))-Math.ceil(Math.log10(ymin_ymax_delta)))-1);

        for (int j = 0; j <= maxYSteps; j++) {
            double val = model.minPoint.y + ydelta * j;
            // Each tick value is snapped to the nearest multiple of the step to remove float
            // drift; for example, 0.30000000000000004 becomes 0.3.
            val = Math.round(val/ymin_ymax_delta)*ymin_ymax_delta;
            // Screen y grows downward, so the value's scaled offset is subtracted from the bottom
            // row.
            float ypos = 0.0f + model.height - 1.0f - (float)((val - model.minPoint.y) * model.yScale);

            // Too high up ?
            if (ypos < yAscent) {
                break;
            }

            // Label of tick.
            s_min = val == 0.0 ? "0" : ytext.format(val);
            rect  = fm.getStringBounds(s_min, g2);
            g2.setColor(Color.black);
            // Labels are right-aligned one pixel left of the margin. The baseline is lowered by
            // intervalDist so the text sits centred on the tick.
            g2.drawString(s_min, model.marginLeft-(float)(rect.getWidth())-1.0f, ypos + intervalDist);
            if (model.horizontalGrid.isSelected()) {
                // The grid line is skipped at the first tick, the bottom row of the plot area.
                if (j > 0) {
                    g2.setColor(Color.lightGray);
                    model.gridLine.setLine(model.marginLeft, ypos, model.marginLeft + model.width, ypos);
                    model.symbols.draw(g2, model.gridLine);
                }
            }
        }

        // Draw labels and ticks at x-axis. Find exponent range (eg. xxx*10^(yy)) of input and set format accordingly.
        DecimalFormat xtext;
        // The x axis uses the same format choice and digit rules as y, with the x step.
        if ((Math.abs(model.displayMax.x) < 0.001 && Math.abs(model.minPoint.x) < 0.001) || Math.abs(model.displayMax.x) > 10000 || Math.abs(model.minPoint.x) > 10000) {
            xtext = model.sciFormat;
            model.sciFormat.setMinimumFractionDigits((int)(Math.ceil(Math.log10(model.displayMax.x-model.minPoint.x))-Math.ceil(Math.log10(xmin_xmax_delta)))-1);
            model.sciFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10(model.displayMax.x-model.minPoint.x))-Math.ceil(Math.log10(xmin_xmax_delta)))-1);
        } else {
            xtext = model.plainFormat;
            if (xmin_xmax_delta < 1.0) {
                xtext.setMinimumFractionDigits(-(int)Math.floor(Math.log10(xmin_xmax_delta)));
                xtext.setMaximumFractionDigits(-(int)Math.floor(Math.log10(xmin_xmax_delta)));
            } else {
                xtext.setMinimumFractionDigits(0);
                xtext.setMaximumFractionDigits(0);
            }
        }
        s_min = xtext.format(model.minPoint.x);
        s_max = xtext.format(model.displayMax.x);
        rect  = fm.getStringBounds(s_min, g2);
        rect2 = fm.getStringBounds(s_max, g2);
        // fw is half the width of the maximum label: how far a label centred on the last tick
        // overhangs to the right.
        fw = (float)rect2.getWidth()/2.0f;

        // The x range is extended so that overhang fits, and the scale is recomputed for the wider
        // range.
        model.displayMax.x = model.maxPoint.x + (fw + 1.0f)/model.xScale;
        model.xScale = (model.width - 1) / (float)(model.displayMax.x - model.minPoint.x);

        // Choose appropriate number of labels on x-axis.
        int maxXSteps = (int)Math.min(Math.floor(model.width / 2.4 / Math.max(rect.getWidth(), rect2.getWidth())), ((model.maxPoint.x - model.minPoint.x - fw / model.xScale)/xmin_xmax_delta));

        double xdelta = Math.floor(((model.displayMax.x - model.minPoint.x - fw/model.xScale)/maxXSteps)/xmin_xmax_delta)*xmin_xmax_delta;
        if (!(xdelta > 0 && xdelta < Double.POSITIVE_INFINITY)) {
            maxXSteps = 1;
        } else {
            maxXSteps = (int)Math.round((model.displayMax.x - model.minPoint.x)/xdelta);
        }

        // Vertical position of the x-axis labels.
        float yTextPos = 0.0f + model.height + fm.getAscent() + intervalDist;

        if (xmin_xmax_delta < 1.0) {
            model.plainFormat.setMinimumFractionDigits(-(int)Math.floor(Math.log10(xmin_xmax_delta)));
            model.plainFormat.setMaximumFractionDigits(-(int)Math.floor(Math.log10(xmin_xmax_delta)));
        } else {
            model.plainFormat.setMinimumFractionDigits(0);
            model.plainFormat.setMaximumFractionDigits(0);
        }
        model.sciFormat.setMinimumFractionDigits((int)(Math.floor(Math.log10(model.displayMax.x))-Math.ceil(Math.log10(xmin_xmax_delta)))-1);
        model.sciFormat.setMaximumFractionDigits((int)(Math.ceil(Math.log10(model.displayMax.x))-Math.ceil(Math.log10(xmin_xmax_delta)))-1);

        for (int j = 0; j <= maxXSteps; j++) {
            double val = model.minPoint.x + xdelta * j;
            val = Math.round(val/xmin_xmax_delta)*xmin_xmax_delta;
            // The same +1 offset from the margin is used below for bars, areas and symbols, so
            // they line up with the ticks.
            float xpos = model.marginLeft + 1.0f + (float)((val - model.minPoint.x) * model.xScale);

            // Too far right ?
            if (xpos - model.marginLeft > (model.width) - fw) {
                break;
            }

            // Label of tick.
            s_min = val == 0.0 ? "0" : xtext.format(val);
            rect  = fm.getStringBounds(s_min, g2);
            g2.setColor(Color.black);
            g2.drawString(s_min, xpos - (float)rect.getWidth()/2.0f, yTextPos);
            if (model.verticalGrid.isSelected()) {
                if (j > 0) {
                    g2.setColor(Color.lightGray);
                    // Vertical grid lines span the full plot height and, like horizontal ones,
                    // skip the first tick.
                    model.gridLine.setLine(xpos, 0.0f, xpos, 0.0f + model.height);
                    model.symbols.draw(g2, model.gridLine);
                }
            }
        }

        // Draw border around plot area.
        g2.setColor(Color.black);
        // plotRect is reused here as the border and later as each bar or interval rectangle.
        model.plotRect.setRect(model.marginLeft, 0.0f, model.width, model.height);
        g2.draw(model.plotRect);

        // Plot data.
        for (Iterator it = model.dataSet.iterator(); it.hasNext();) {
            Data2D data = (Data2D)it.next();
            if (data.isEmpty()) continue;

            // Check whether to draw bars/lines.
            String style = data.getType();
            // Letters 'a', 'b' and 'i' mark filled styles. c0 is the fill colour and c1, a darker
            // shade, is the outline.
            if (style.indexOf('a') >= 0 || style.indexOf('b') >= 0 || style.indexOf('i') >= 0) {
                Color c0 = data.getColor();
                Color c1 = c0.darker();

                // Create lighter data fill color.
                if (model.lightenColors.isSelected()) {
                    // Moves each channel 70% of the way toward white; for example, red 100 becomes
                    // 255 - 155 * 0.3 = 208.
                    c0 = new Color((int)(255.0 - ((255 - c0.getRed())*0.3)),
                                   (int)(255.0 - ((255 - c0.getGreen())*0.3)),
                                   (int)(255.0 - ((255 - c0.getBlue())*0.3)));
                }

                // Set translucency.
                if (model.translucent.isSelected()) {
                    // Alpha 128 makes both fill and outline about half transparent.
                    c0 = new Color(c0.getRed(), c0.getGreen(), c0.getBlue(), 128);
                    c1 = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), 128);
                }

                if (style.indexOf('b') >= 0) {
                    // Find appropriate width for bar.
                    double barWidth = data.getXMinDifference();
                    if (barWidth > (model.maxPoint.x - model.minPoint.x)) {
                        barWidth = (model.maxPoint.x - model.minPoint.x);
                    }
                    barWidth = barWidth * model.xScale;
                    for (Iterator e = data.iterator(); e.hasNext();) {
                        Point2D.Double p = (Point2D.Double)e.next();
                        double barX = model.marginLeft + 1.0f + (p.x - model.minPoint.x) * model.xScale;

                        if (model.minPoint.y == model.displayMax.y) {
                            model.plotRect.setRect(barX, 0.0, barWidth, model.height);
                        } else {
                            // The bar's top is at the value's pixel row and its height reaches
                            // down to the minimum y.
                            model.plotRect.setRect(barX, 0.0f + model.height - 1.0f - (p.y - model.minPoint.y) * model.yScale, barWidth, (p.y - model.minPoint.y)*model.yScale);
                        }
                        g2.setColor(c0);
                        g2.fill(model.plotRect);
                        g2.setColor(c1);
                        g2.draw(model.plotRect);
                    }
                } else if (style.indexOf('i') >= 0) {
                    // Interval style reads points in pairs, each pair forming one rectangle from
                    // x1 to x2, so it expects an even number of points.
                    for (Iterator e = data.iterator(); e.hasNext();) {
                        Point2D.Double p1 = (Point2D.Double)e.next();
                        Point2D.Double p2 = (Point2D.Double)e.next();
                        double x1 = model.marginLeft + 1.0f + (p1.x - model.minPoint.x) * model.xScale;
                        double x2 = model.marginLeft + 1.0f + (p2.x - model.minPoint.x) * model.xScale;

                        if (model.minPoint.y == model.maxPoint.y) {
                            model.plotRect.setRect(x1, 0.0, x2 - x1, model.height);
                        } else {
                            // The top edge is at the larger of the two y values, and the height is
                            // their difference.
                            if (p1.y < p2.y) {
                                model.plotRect.setRect(x1, 0.0f + model.height - 1.0f - (p2.y - model.minPoint.y) * model.yScale, x2 - x1, (p2.y - p1.y)*model.yScale);
                            } else {
                                model.plotRect.setRect(x1, 0.0f + model.height - 1.0f - (p1.y - model.minPoint.y) * model.yScale, x2 - x1, (p1.y - p2.y)*model.yScale);
                            }
                        }
                        g2.setColor(c0);
                        g2.fill(model.plotRect);
                        g2.setColor(c1);
                        g2.draw(model.plotRect);
                    }
                } else {
                    // Area style closes the series path along the bottom row, from the largest x
                    // back to the smallest, and fills it.
                    Path2D.Double p2d = model.createPath(data);
                    p2d.lineTo(model.marginLeft + 1.0f + (data.getMaximum().x - model.minPoint.x) * model.xScale, 0.0f + model.height-1.0f);
                    p2d.lineTo(model.marginLeft + 1.0f + (data.getMinimum().x - model.minPoint.x) * model.xScale, 0.0f + model.height-1.0f);
                    p2d.closePath();
                    g2.setColor(c0);
                    g2.fill(p2d);
                    g2.setColor(c1);
                    g2.draw(p2d);
                }
            }

            // Check for curves.
            g2.setColor(data.getColor());
            // Only the first of the four line-style letters found in the type string is drawn as a
            // curve.
            char symbol = 0;
            for (int j = 0; j < 4; j++) {
                symbol = PlotSymbols.firstSymbols[j];
                if (style.indexOf(symbol) >= 0){
                    Path2D.Double p2d = model.createPath(data);
                    model.symbols.draw(g2, symbol, p2d);
                    break;
                }
            }

            // Check for symbols.
            symbol = 0;
            // The first of the eight symbol letters found picks the marker drawn at every point;
            // if none is found, symbol stays 0 and no markers are drawn.
            for (int j = 0; j < 8; j++) {
                if (style.indexOf(PlotSymbols.secondSymbols[j]) >= 0) {
                    symbol = PlotSymbols.secondSymbols[j];
                    break;
                }
            }

            if (symbol != 0) {
                for (Iterator e = data.iterator(); e.hasNext();) {
                    Point2D.Double p = (Point2D.Double)e.next();
                    double px = model.marginLeft + 1.0f + (p.x - model.minPoint.x) * model.xScale;
                    double py = 0.0f + model.height - 1.0f - (p.y - model.minPoint.y) * model.yScale;
                    model.symbols.draw(g2, px, py, symbol);
                }
            }
        }
        // Restores the saved transform before Swing reuses the Graphics.
        g2.setTransform(at);
    }
}
