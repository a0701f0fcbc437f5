package app.testgen;

import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.VolatileImage;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;

/**
 * A panel that contains the choices that are presented to a user in an interactive concrete simulation.
 */

public final class ChoicePanel extends JPanel implements ChoiceListener {
    /**
     * Set by cursorMoved and cleared after the next paint has scrolled the cursor into view.
     */
    private boolean followCursor = false;
    private final MouseInputAdapter mouseHandler = new ChoiceMouseHandler(this);

    /** The height of the transition bars. */
    static int rowHeight = 15;
    
    /**
     * The number of pixels per t.u. in the X axis.
     */
    protected BigDecimal scale = new BigDecimal(30);

    // Hold the width of the widest label
    private int maxLabelWidth = 50;

    /** Array of selected transitions (selectable under current cursor). */
    protected boolean[] selected;

    /** Buffer for double buffering. */
    private VolatileImage buffer;

    /** If this flag is set the contents of the panel have changed. */
    boolean dirty = true;

    /** The current mouse coordinate. */
    Point cursorPoint;

    /**
     * Palette of per-player colors shared by all panels, so a player index keeps its color across
     * calls.
     */
    private static Vector palette = new Vector();
    private static double hue = 0.35, saturation = 0.45, brightness = 0.85;

    private static Color gridColor, selectedColor, blockedColor, cursorColor;
    static {
        gridColor = Color.LIGHT_GRAY;
        selectedColor = new Color(255, 255, 0, 150);
        blockedColor = new Color(255, 0, 0, 150);
        cursorColor = Color.black;
    }

    
    private final static Color enabledColor = new Color(50, 240, 50);
    private final static Color disabledColor = new Color(240, 50, 50);

    /** The model holding information about the choices. */
    ChoiceModel model;

    /**
     * Constructs a ChoicePanel with a default model.
     */
    public ChoicePanel() {
        this(new ChoiceModel());
    }

    /**
     * Constructs a ChoicePanel.
     * 
     * @param model the model that contains the information to present.
     * @throws IllegalArgumentException if model is null
     */
    public ChoicePanel(ChoiceModel model) {
        if (model == null) {
            throw new IllegalArgumentException("choice model must be non null"); //$NON-NLS-1$
        }
        this.model = model;
        model.addListener(this);
        // Allocates selected to match the number of transitions before any paint or mouse event
        // uses it.
        modelChanged(model); // lazy init of fields
        setAutoscrolls(true);
        setBackground(Color.white);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    /**
     * Constructs a new buffer image in which the choice panel is rendered.
     */
    private void createBuffer() {
        if (buffer != null) {
            buffer.flush();
        }
        buffer = createVolatileImage(getWidth(), getHeight());
        // A new buffer holds nothing yet, so it is rendered before it is drawn.
        dirty = true;
    }

    /**
     * Paint the component including the choice panel in particular.
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        /*
         * Re-create buffer only when the state of the model has changed or when
         * the panel has changed size.
         */
        boolean resized = buffer == null || getWidth() != buffer.getWidth() || getHeight() != buffer.getHeight();
        if (resized) {
            createBuffer();
        }

        boolean recreated;
        do {
            recreated = false;
            // Falls through on purpose. RESTORED renders, OK renders only when dirty, and both
            // then draw. INCOMPATIBLE recreates the buffer and goes round again, as does lost
            // content.
            switch (buffer.validate(getGraphicsConfiguration())) {
            case VolatileImage.IMAGE_RESTORED:
                renderBuffer();
            case VolatileImage.IMAGE_OK: // no-break
                if (dirty) {
                    renderBuffer();
                }
            default: // no-break
                // The buffer is drawn 5 pixels to the right, which is the same offset the mouse
                // handler subtracts and followCursor adds.
                g.drawImage(buffer, 5, 0, this);
                break;

            case VolatileImage.IMAGE_INCOMPATIBLE:
                createBuffer();
                recreated = true;
                break;
            }
        } while (recreated || buffer.contentsLost());

        /* Draw vertical line for the mouse cursor. */
        if (cursorPoint != null) {
            g.setColor(cursorColor);
            g.drawLine((int) cursorPoint.getX(), 0, (int) cursorPoint.getX(), getHeight());
        }

        // Labels are drawn at the viewport's left edge so they stay visible while scrolling. Row
        // i's baseline sits just above the bottom of bar row i + 1.
        maxLabelWidth = 0;
        for (int i = 0, len = model.transitions.length; i < len; ++i) {
            ConcreteTransition tran = model.transitions[i];
            String label = tran.getTransitionDescription();
            // Determine the width of the current label.
            int labelWidth = (int) g.getFontMetrics().getStringBounds(label, g).getWidth();
            // Assumes the panel sits directly inside a JViewport, such as a scroll pane's view.
            int scrollX = (int) ((JViewport) this.getParent()).getViewPosition().getX();
            g.setColor(tran.isSelectable() || tran.getStatus() > 0 ? Color.black : Color.gray);
            maxLabelWidth = Math.max(maxLabelWidth, labelWidth);
            g.drawString(label, scrollX + 4 + 5, (i + 2) * rowHeight - 2);
        }

        if (followCursor) {
            // The view is centred on the cursor, clamped at 0. For example, cursor 4, scale 30 and
            // a 200-pixel extent give x = 125 and newX = 25.
            double cursorX = (model.cursor.doubleValue() * scale.doubleValue()) + 5.0;
            double scrollerWidth = ((JViewport) this.getParent()).getExtentSize().getWidth();
            int scrollerLeftX = (int) ((JViewport) this.getParent()).getViewPosition().getX();
            // Only if the cursor is outside the visible area then scroll the
            // scroller pane.
            if (cursorX < scrollerLeftX || cursorX > scrollerLeftX + scrollerWidth) {
                int newX = (int) (cursorX - (scrollerWidth / 2) > 0.0
                        ? cursorX - (scrollerWidth / 2)
                        : 0.0);
                int newY = (int) ((JViewport) this.getParent()).getViewPosition().getY();
                ((JViewport) this.getParent()).setViewPosition(new Point(newX, newY));
            }
            followCursor = false;
        }
    }

    /**
     * Convert an optional limit to pixels (for enabled intervals).
     * 
     * @param limit the optional limit.
     * @param defaultValue the default value if no value specified
     * @return the value in pixels.
     */
    final double toPixels(Limit limit, double defaultValue) {
        // An unbounded limit maps to defaultValue, so open intervals run to the given edge,
        // usually the panel width.
        if (limit.isUnbounded()) {
            return defaultValue;
        }
        return limit.getDoubleValue() * scale.doubleValue();
    }

    /**
     * Convert an optional limit to pixels (for selectable intervals).
     * 
     * @param limit the optional limit.
     * @return the value in pixels.
     * @throws IllegalArgumentException if limit is unbounded
     */
    double toPixelsChecked(Limit limit) {
        // Used for limits that must be bounded, such as interval starts.
        if (limit.isUnbounded()) {
            throw new IllegalArgumentException();
        }
        return limit.getDoubleValue() * scale.doubleValue();
    }

    /**
     * Get the color phase of the transition.
     * 
     * @param t the transition.
     * @return a color selected from the transition depending on its state.
     */
    private static Color colorOf(ConcreteTransition t) {
        // Status 1 is drawn red and status 2 green. Other transitions take their player's color,
        // and the palette grows until that index exists.
        switch (t.getStatus()) {
        case 1:
            return disabledColor;
        case 2:
            return enabledColor;
        default:
            for (int p = t.getPlayer(); p >= palette.size();) {
                palette.addElement(Color.getHSBColor((float) hue, (float) saturation, (float) brightness));
                // Each new color moves the hue by 0.19. When the hue wraps, saturation rises by
                // 0.25, and when saturation wraps, so does brightness, with both reset to 0.25.
                hue += 0.19;
                if (hue > 1.0) {
                    hue -= 1.0;
                    saturation += 0.25;
                    if (saturation > 1.0) {
                        saturation = 0.25;
                        brightness += 0.25;
                        if (brightness > 1.0) {
                            brightness = 0.25;
                        }
                    }
                }
            }
            return (Color) palette.elementAt(t.getPlayer());
        }
    }

    /**
     * Render the choice panel into the buffer.
     */
    private void renderBuffer() {
        Graphics2D g = buffer.createGraphics();
        Map m = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (m != null) {
            g.addRenderingHints(m);
        }
        // Determine the scale factor to apply so that the highest end time fits
        // into the width of the panel.
        // All this does not take into account the
        // labels - so make the output window wide enough.
        int length = model.transitions.length;

        // At least 5 time units are shown, plus 10% headroom over the largest bounded end. For
        // example, an end of 20 gives 22, and a 225-pixel visible width then gives sc = 220 / 22 =
        // 10.
        double highest = 5.0;
        for (int i = 0; i < length; ++i) {
            ConcreteTransition t = model.transitions[i];
            Limit limit = t.getEndEnabled();
            if (!limit.isUnbounded()) {
                if (highest < 1.1 * limit.getDoubleValue()) {
                    highest = 1.1 * limit.getDoubleValue();
                }
            }
        }

        Rectangle bounds = new Rectangle();
        computeVisibleRect(bounds);
        double sc = (bounds.width - 5) / highest;
        // The scale is recomputed on every render, and mouse handling and cursor following use the
        // last rendered value.
        scale = new BigDecimal(sc);

        // Grid step on the X axis: a fifth of the visible time range.
        int tic = (int) (bounds.width / sc) / 5;
        // Example: 225 / 10 = 22.5 time units, truncated to 22 and then divided to give a step of
        // 4. The minimum step is 1, which keeps the tick loop finite.
        if (tic == 0) {
            tic = 1;
        }
        Rectangle2D.Double back = new Rectangle2D.Double(0, 0, buffer.getWidth(), buffer.getHeight());

        g.setColor(Color.white);
        g.fill(back);
        int select = model.selectedIndex;
        // The row for transition i starts at (i + 1) * rowHeight because row 0 holds the time
        // axis. The enabled interval is darker unless selected, and the selectable part is
        // overlaid brighter.
        for (int i = 0; i < length; ++i) {
            ConcreteTransition tran = model.transitions[i];
            Color color = colorOf(tran);
            double x0 = toPixelsChecked(tran.getStartEnabled());
            double x2 = toPixels(tran.getEndEnabled(), getWidth());
            boolean s = selected[i];
            Rectangle2D.Double rect = new Rectangle2D.Double(x0, (i + 1) * rowHeight, x2 - x0, rowHeight);
            g.setColor(s ? color : color.darker());
            g.fill(rect);
            g.setColor(gridColor);
            g.draw(rect);
            if (tran.isSelectable()) {
                x0 = toPixelsChecked(tran.getStartSelect());
                x2 = toPixels(tran.getEndSelect(), getWidth());
                rect = new Rectangle2D.Double(x0, (i + 1) * rowHeight, x2 - x0, rowHeight);
                g.setColor(s ? color.brighter() : color);
                g.fill(rect);
            }
        }

        g.setColor(gridColor);

        for (int i = 0; i < length; ++i) {
            g.draw(new Line2D.Double(0, (i + 2) * rowHeight, getWidth(), (i + 2) * rowHeight));
        }

        // Alpha 150 lets the bars show through the row highlight, which is yellow when selectable
        // and red when blocked.
        if (select >= 0 && select < length) {
            g.setColor(model.transitions[select].isSelectable() ? selectedColor : blockedColor);
            g.fill(new Rectangle2D.Double(0, (select + 1) * rowHeight, getWidth(), rowHeight));
        }

        g.setColor(Color.BLUE);
        if (!model.bound.isUnbounded()) {
            double x = toPixelsChecked(model.bound);
            g.draw(new Line2D.Double(x, rowHeight, x, (length + 1) * rowHeight));
        }

        // Interval ends are marked with circles, hollow for a strict limit and filled for a
        // non-strict one.
        for (int i = 0; i < length; ++i) {
            ConcreteTransition tran = model.transitions[i];
            if (tran.isSelectable()) {
                double s = toPixelsChecked(tran.getStartSelect());
                Arc2D.Double arc = new Arc2D.Double(s - 3, (i + 1) * rowHeight + 4, 6, 6, 0, 360, Arc2D.OPEN);
                drawSelectionMark(arc, tran.getStartSelect().isStrict(), g);
                if (!tran.getEndSelect().isUnbounded()) {
                    double e = toPixelsChecked(tran.getEndSelect());
                    arc = new Arc2D.Double(e - 3, (i + 1) * rowHeight + 4, 6, 6, 0, 360, Arc2D.OPEN);
                    drawSelectionMark(arc, tran.getEndSelect().isStrict(), g);
                }
            }
        }

        g.setColor(cursorColor);
        // No 5-pixel offset is added here because the whole buffer is drawn shifted.
        g.draw(new Line2D.Double(model.cursor.doubleValue() * scale.doubleValue(), 0,
                model.cursor.doubleValue() * scale.doubleValue(), getHeight()));
        g.setColor(Color.black);
        g.draw(new Line2D.Double(0, rowHeight, getWidth(), rowHeight));

        double tx = tic * scale.doubleValue();
        int n = (int) (getWidth() / tx + 1.0);
        for (int i = 0; i < n; ++i) {
            g.draw(new Line2D.Double(tx * i, rowHeight - 4, tx * i, rowHeight));
            // The label is the tick's time value cut to 4 characters; for example 4.0 gives "4.0"
            // and 120.0 gives "120.".
            String s = Double.toString((i * tx) / scale.doubleValue());
	
	    g.drawString(s.substring(0, Math.min(4, s.length())),
			 (int) (tx * i + 2), rowHeight - 2);
        }

        g.dispose();
        // Cleared only after a complete render, so paintComponent skips redundant renders.
        dirty = false;
    }

    private static void drawSelectionMark(Arc2D.Double arc, boolean strict, Graphics2D g) {
        if (strict) {
            g.setColor(Color.white);
            g.fill(arc);
            g.setColor(Color.BLUE);
            g.draw(arc);
        } else {
            g.setColor(Color.BLUE);
            g.fill(arc);
            g.setColor(Color.BLUE);
            g.draw(arc);
        }
    }

    /** Helper method to update preferred size. */
    private void updatePreferredSize() {
        // One row for the axis plus one per transition; the width is fixed at 640.
        int prefHeight = rowHeight * (model.transitions.length + 1);
        setPreferredSize(new Dimension(640, prefHeight));
        revalidate();
    }

    // -- Event handling -------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public final void cursorMoved() {
        followCursor = true;
        dirty = true;
        updatePreferredSize();
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void modelChanged(ChoiceModel model) {
        // Reallocated so its length matches the new transitions, because the mouse handler indexes
        // it per transition.
        this.selected = new boolean[model.transitions.length];
        this.dirty = true;
        updatePreferredSize();
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void choicesChanged() {
        updatePreferredSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void stateChanged() {
        dirty = true;
        repaint();
    }
}
