/*
 * Paints a message sequence chart as stacked rows and lets the user pick a contiguous run of rows
 * with the mouse or the arrow keys, storing it in a shared ListSelectionModel. paintComponent
 * fills the hover, pressed and selection bands, then has the chart draw only the rows the clip
 * covers. Mouse and key releases go through selectRange, which also clears the hover and pressed
 * marks. The panel listens to the selection model too, so changes made elsewhere repaint it and
 * scroll the lead row into view.
 */
package app.testgen;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ChartSelectionPanel extends JPanel
		implements FocusListener, KeyListener, MouseListener, MouseMotionListener, Scrollable, ListSelectionListener {
	private MessageSequenceChart chart;
	private ListSelectionModel selection;
	/**
	 * Row under the pointer, or -1 for none; it is cleared on exit, by selectRange, and while
	 * painting once it passes the row count.
	 */
	private int hoverRow = -1;
	private boolean pressed = false;

	ChartSelectionPanel(MessageSequenceChart chart, ListSelectionModel selection) {
		this.chart = chart;
		this.selection = selection;
		addFocusListener(this);
		addKeyListener(this);
		// Motion tracking is not attached here; mouseEntered adds it and mouseExited removes it,
		// so hover follows the pointer only while it is over the panel.
		addMouseListener(this);
		selection.addListSelectionListener(this);
		setBackground(Color.white);
	}

	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null) {
			g2.addRenderingHints(desktopHints);
		}
		chart.prepare();
		TraceListModel model = chart.getModel();
		int rowCount = model.getSize();
		int w = getWidth();
		int minRow = selection.getMinSelectionIndex();
		int maxRow = selection.getMaxSelectionIndex();
		// Selection or hover indexes can outlive a trace that has shrunk; an index at or past the
		// row count is dropped rather than painted, and an upper selection end is cut to the last row.
		if (minRow >= rowCount) {
			minRow = -1;
		}
		if (maxRow >= rowCount) {
			maxRow = rowCount - 1;
		}
		if (hoverRow >= rowCount) {
			hoverRow = -1;
		}
		if (hoverRow != -1) {
			// The hover band fills the whole row; the pressed band drawn on top of it is inset 2
			// pixels at the top and bottom.
			g2.setColor(chart.hoverColor);
			g2.fillRect(0, MessageSequenceChart.rowToY(hoverRow), w, MessageSequenceChart.logEventHeight);
			if (pressed) {
				g2.setColor(chart.pressedColor);
				g2.fillRect(0, MessageSequenceChart.rowToY(hoverRow) + 2, w,
						MessageSequenceChart.logEventHeight - 4);
			}
		}
		if (minRow != -1) {
			g2.setColor(chart.selectionColor);
			// One band covers the whole selection: rows 3 to 5 give rw 3, so the band starts 2
			// pixels below the top of row 3 and is 3 row heights minus 4 tall; the focus outline
			// sits one pixel further inside.
			int rw = maxRow - minRow + 1;
			g2.fillRect(0, MessageSequenceChart.rowToY(minRow) + 2, w,
					rw * MessageSequenceChart.logEventHeight - 4);
			if (hasFocus()) {
				g2.setColor(chart.focusColor);
				g2.drawRect(1, MessageSequenceChart.rowToY(minRow) + 3, w - 3,
						rw * MessageSequenceChart.logEventHeight - 7);
			}
		}
		// Without a clip every row is painted; otherwise only the rows from one above the clip's
		// top row (not below 0) to the clip's bottom row (not past the last row) are painted.
		Rectangle clip = g2.getClipBounds();
		if (clip == null) {
			chart.paintRows(g2, 0, model.getSize() - 1, hoverRow);
			return;
		}
		int first = Math.max(MessageSequenceChart.yToRow(clip.getY()) - 1, 0);
		int last = Math.min(
				MessageSequenceChart.yToRow(clip.getY() + clip.getHeight()), model.getSize() - 1);
		chart.paintRows(g2, first, last, hoverRow);
	}

	private void selectRange(int first, int last) {
		pressed = false;
		selection.setSelectionInterval(first, last);
		hoverRow = -1;
		repaint();
	}

	/**
	 * Only the strips of the old and new hover rows are repainted, and nothing is repainted when
	 * the row is unchanged.
	 */
	public final void mouseMoved(MouseEvent e) {
		int oldRow = hoverRow;
		hoverRow = MessageSequenceChart.yToRow(e.getPoint().y);
		if (oldRow != hoverRow) {
			if (oldRow != -1) {
				repaint(0, MessageSequenceChart.rowToY(oldRow), getWidth(),
						MessageSequenceChart.logEventHeight);
			}
			if (hoverRow != -1) {
				repaint(0, MessageSequenceChart.rowToY(hoverRow), getWidth(),
						MessageSequenceChart.logEventHeight);
			}
		}
	}

	public final void mouseDragged(MouseEvent e) {
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
		mouseMoved(e);
		addMouseMotionListener(this);
	}

	public final void mouseExited(MouseEvent e) {
		removeMouseMotionListener(this);
		hoverRow = -1;
		repaint();
	}

	/**
	 * A press takes focus and shows the pressed band; the selection itself changes only on
	 * release.
	 */
	public final void mousePressed(MouseEvent e) {
		grabFocus();
		pressed = true;
		repaint();
	}

	public final void mouseReleased(MouseEvent e) {
		// With Shift the selection runs from the current anchor to the released row; otherwise
		// just that row is selected.
		int row = MessageSequenceChart.yToRow(e.getPoint().y);
		if (e.isShiftDown()) {
			selectRange(selection.getAnchorSelectionIndex(), row);
		} else {
			selectRange(row, row);
		}
	}

	public final Dimension getPreferredSize() {
		return new Dimension(chart.getChartWidth(), chart.getChartHeight());
	}

	public final Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return MessageSequenceChart.logEventHeight;
	}

	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A vertical block scroll moves one viewport height, otherwise one viewport width.
		if (orientation == SwingConstants.VERTICAL) {
			return visibleRect.height;
		}
		return visibleRect.width;
	}

	/**
	 * The panel stretches to fill a viewport wider than its preferred width and keeps its own
	 * width in a narrower one, so it scrolls; the height rule works the same way.
	 */
	public final boolean getScrollableTracksViewportWidth() {
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getWidth() > getPreferredSize().width;
		}
		return false;
	}

	public final boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
		}
		return false;
	}

	public final void focusGained(FocusEvent e) {
		repaint();
	}

	public final void focusLost(FocusEvent e) {
		repaint();
	}

	public final boolean isFocusable() {
		return true;
	}

	public final void keyPressed(KeyEvent e) {
	}

	/**
	 * Arrow keys act on release: Down or Up moves the lead one row while staying between 0 and the
	 * last row, and Shift extends from the anchor; with no selection the lead is -1, so Down
	 * selects row 0.
	 */
	public final void keyReleased(KeyEvent e) {
		int row = selection.getLeadSelectionIndex();
		TraceListModel model = chart.getModel();
		if (e.getKeyCode() == KeyEvent.VK_DOWN && row < model.getSize() - 1) {
			row++;
			if (e.isShiftDown()) {
				selectRange(selection.getAnchorSelectionIndex(), row);
			} else {
				selectRange(row, row);
			}
		}
		if (e.getKeyCode() == KeyEvent.VK_UP && row > 0) {
			row--;
			if (e.isShiftDown()) {
				selectRange(selection.getAnchorSelectionIndex(), row);
			} else {
				selectRange(row, row);
			}
		}
	}

	public final void keyTyped(KeyEvent e) {
	}

	/**
	 * An empty selection goes through selectRange to drop the hover mark; otherwise the panel
	 * repaints and scrolls so the strip of the lead row is visible.
	 */
	public final void valueChanged(ListSelectionEvent e) {
		if (selection.isSelectionEmpty()) {
			selectRange(-1, -1);
			return;
		}
		revalidate();
		repaint();
		scrollRectToVisible(new Rectangle(0, MessageSequenceChart.rowToY(selection.getLeadSelectionIndex()),
				getWidth(), MessageSequenceChart.logEventHeight));
	}
}
