package app.testgen;

import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.event.MouseInputAdapter;

/**
 * MouseHandler for the ChoicePanel.
 */
final class ChoiceMouseHandler extends MouseInputAdapter {

    private ChoicePanel panel;

    ChoiceMouseHandler(ChoicePanel choicePanel) {
	this.panel = choicePanel;
    }

    /** Clear cursor points when leaving choice panel. */
    @Override
    public final void mouseExited(MouseEvent e) {
	// A disabled panel ignores mouse events and leaves its state unchanged.
	if (panel.isEnabled()) {
	    if (panel.cursorPoint != null) {
		// Only the old cursor's one-pixel column is repainted.
		panel.repaint((int) panel.cursorPoint.getX(), 0, 1,
			 panel.getHeight());
		panel.cursorPoint = null;
	    }

	    // Clears every hover flag and repaints the enabled span of each affected row.
	    for (int i = 0, len = panel.model.transitions.length; i < len; ++i) {
		if (panel.selected[i]) {
		    ConcreteTransition tran = panel.model.transitions[i];
		    // FIXME: The following two lines are repeated in the
		    // renderBuffer method
		    double x0 = panel.toPixelsChecked(tran.getStartEnabled());
		    double x2 = panel.toPixels(tran.getEndEnabled(), panel.getWidth());
		    panel.selected[i] = false;
		    // Trigger dirty flag to make sure repaint works.
		    panel.dirty = true;
		    panel.repaint((int) x0, (i + 1) * ChoicePanel.rowHeight, (int) (x2 - x0 + 1),
			     ChoicePanel.rowHeight);
		}
	    }
	}
    }

   /**
     * {@inheritDoc}
     */
    @Override
    public final void mousePressed(final MouseEvent e) {
	if (panel.isEnabled()) {
	    int index = e.getPoint().y;

	    // Row 0 is the axis, hence the -1. For example, y = 40 with rowHeight 15 gives index 1.
	    // Rows outside the list give -1.
	    index = index / ChoicePanel.rowHeight - 1;
	    if (index < 0 || index >= panel.model.transitions.length) {
		index = -1;
	    }
	    // +5 is to take into account the gap that is offseted
	    BigDecimal decimal = new BigDecimal(e.getPoint().x >= 5 ? e.getPoint().x - 5 : 0)
		    .divide(panel.scale, 2, RoundingMode.HALF_UP);

	    if (index >= 0 && index < panel.model.transitions.length) {
		panel.model.selectIndex(index);

		final ConcreteTransition tran = panel.model.transitions[index];
		if (tran.isSelectable()) {
		    double x0 = panel.toPixelsChecked(tran.getStartSelect());
		    double x2 = panel.toPixels(tran.getEndSelect(), panel.getWidth());
		    double xd = e.getPoint().x - 5;
		    boolean l = tran.getStartSelect().isStrict();
		    boolean r = tran.getEndSelect().isStrict();

		    // A click left of a selectable interval snaps inside it. A non-strict start snaps to
		    // the start itself. A strict start snaps to the midpoint, or to start + 1 when the end
		    // is unbounded.
		    if (x0 >= xd) {
			if (l) {
			    if (tran.getEndSelect().isUnbounded()) {
				decimal = tran.getStartSelect().getValue().add(BigDecimal.ONE);
			    } else {
				decimal = tran.getStartSelect().getValue()
					.add(tran.getEndSelect().getValue())
					.divide(BigDecimal.valueOf(2), 6, RoundingMode.HALF_UP)
					.setScale(6, RoundingMode.HALF_UP);
			    }
			} else {
			    decimal = tran.getStartSelect().getValue();
			}
		    } else if (x2 <= xd) {
			if (r) {
			    decimal = tran.getStartSelect().getValue()
				    .add(tran.getEndSelect().getValue())
				    .divide(BigDecimal.valueOf(2), 6, RoundingMode.HALF_UP)
				    .setScale(6, RoundingMode.HALF_UP);
			} else {
			    decimal = tran.getEndSelect().getValue();
			}
		    }
		}
	    } else {
		// A click outside the rows clears the selection, but the cursor still moves.
		panel.model.selectIndex(-1);
	    }
	    /*
	     * Notice that Swing component handles double-buffering itself, so
	     * we don't have to.
	     */
	    // Trigger dirty flag to make sure repaint works.
	    panel.dirty = true;
	    // The old cursor column is repainted before setCursor and the new one after, so both
	    // columns are refreshed.
	    panel.repaint((int) (panel.model.cursor.doubleValue() * panel.scale.doubleValue()), 0, 1,
		     panel.getHeight());
	    panel.model.setCursor(decimal);
	    panel.repaint((int) (panel.model.cursor.doubleValue() * panel.scale.doubleValue()), 0, 1,
		     panel.getHeight());
	}
    }

   /** Highlight active intervals and draw line under mouse cursor. */
    @Override
    public final void mouseMoved(MouseEvent e) {
	if (panel.isEnabled()) {
	    // Repaint last cursor point if it is set.
	    if (panel.cursorPoint != null) {
		panel.repaint((int) panel.cursorPoint.getX(), 0, 1, panel.getHeight());
	    }

	    // Setup cursor point for new position.
	    panel.cursorPoint = e.getPoint();

	    // Repaint the new cursor point.
	    panel.repaint((int) panel.cursorPoint.getX(), 0, 1, panel.getHeight());

	    // Toggle selected state of transitions that are selectable
	    // under the new mouse cursor position.
	    for (int x = (int) panel.cursorPoint.getX() - 5, i = 0, len = panel.model.transitions.length; i < len; ++i) {
		ConcreteTransition tran = panel.model.transitions[i];
		// FIXME: The following two lines are repeated in the
		// renderBuffer method
		double x0 = panel.toPixelsChecked(tran.getStartSelect());
		double x2 = panel.toPixels(tran.getEndSelect(), panel.getWidth());

		// A transition counts as hovered when the cursor's x, less the 5-pixel gap, lies within
		// its selectable span in pixels, ends included.
		boolean sel = x0 <= x && x <= x2;
		// Only rows whose hover state changed are marked and repainted.
		if (sel != panel.selected[i]) {
		    panel.selected[i] = sel;
		    // Trigger dirty flag to make sure repaint works.
		    panel.dirty = true;
		    double a0 = panel.toPixelsChecked(tran.getStartEnabled());
		    double a2 = panel.toPixels(tran.getEndEnabled(), panel.getWidth());
		    panel.repaint((int) a0, (i + 1) * ChoicePanel.rowHeight, (int) (a2 - a0 + 1),
			     ChoicePanel.rowHeight);
		}
	    }
	}
    }

}
