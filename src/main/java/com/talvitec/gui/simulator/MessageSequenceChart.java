package com.talvitec.gui.simulator;

import app.testgen.TraceListModel;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Message sequence chart of a trace: one lifeline per process, one row of logEventHeight pixels
 * per trace row. State rows show the locations a process has entered, transition rows an arrow
 * from the sender to each receiver of a synchronisation (or a mark on the lifeline of a process
 * moving alone). Rows are measured below the header, which is painted separately.
 */
public class MessageSequenceChart {
	public static final int logEventHeight = 20;
	private static final int HEADER = 30;
	private static final int MARGIN = 10;
	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 11);
	private static final ArrayList windows = new ArrayList();

	/** Header background. */
	public Color headerColor = new Color(230, 230, 230);
	public Color hoverColor = new Color(225, 235, 255);
	public Color pressedColor = new Color(190, 205, 240);
	public Color selectionColor = new Color(255, 240, 170);
	public Color focusColor = Color.gray;

	private final TalvitecSystem system;
	private final TraceListModel model;
	private int column = 100;
	private int measured = -1;
	private FontMetrics metrics;

	public MessageSequenceChart(TalvitecSystem system, TraceListModel model) {
		this.system = system;
		this.model = model;
	}

	/** Shows a chart in a window of its own, closed by closeAll. */
	public static void openWindow(Component chart, String title) {
		JFrame frame = new JFrame(title);
		frame.getContentPane().add(chart);
		frame.setSize(600, 500);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		windows.add(frame);
		frame.setVisible(true);
	}

	/** Closes every chart window. */
	public static void closeAll() {
		for (int i = 0; i < windows.size(); i++)
			((JFrame) windows.get(i)).dispose();
		windows.clear();
	}

	/** Header height. */
	public static int getHeaderHeight() {
		return HEADER;
	}

	public static int rowToY(int row) {
		return row * logEventHeight;
	}

	/** Bottom of a row. */
	public static int rowBottom(int row) {
		return rowToY(row) + logEventHeight;
	}

	/** The row containing y, or -1 above the first row. */
	public static int yToRow(double y) {
		return y < 0 ? -1 : (int) (y / logEventHeight);
	}

	public TraceListModel getModel() {
		return model;
	}

	/** Measures the column width with the fonts of the given graphics. */
	public void measure(Graphics g) {
		metrics = g.getFontMetrics(FONT);
		measured = -1;
		prepare();
	}

	/** Widens the columns for the rows added since the last call. */
	public void prepare() {
		if (metrics == null || measured == model.getSize())
			return;
		for (int i = 0; i < system.getNoOfProcesses(); i++)
			column = Math.max(column, metrics.stringWidth(system.getProcess(i).getName()) + 20);
		for (int r = Math.max(measured, 0) & ~1; r < model.getSize(); r += 2) {
			SystemState s = (SystemState) model.getElementAt(r);
			for (int i = 0; i < s.getLocations().length; i++)
				column = Math.max(column, metrics.stringWidth(s.getLocations()[i].getName()) + 20);
		}
		measured = model.getSize();
	}

	private int lifeline(int process) {
		return MARGIN + process * column + column / 2;
	}

	public int getChartWidth() {
		return 2 * MARGIN + system.getNoOfProcesses() * column;
	}

	public int getChartHeight() {
		return rowToY(model.getSize()) + logEventHeight / 2;
	}

	/** Paints the header: one box with the name of each process. */
	public void paintHeader(Graphics2D g, int width) {
		g.setColor(headerColor);
		g.fillRect(0, 0, width, HEADER);
		g.setFont(FONT);
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < system.getNoOfProcesses(); i++) {
			String name = system.getProcess(i).getName();
			int w = fm.stringWidth(name) + 10;
			int x = lifeline(i) - w / 2;
			g.setColor(Color.white);
			g.fillRect(x, 5, w, HEADER - 10);
			g.setColor(Color.black);
			g.drawRect(x, 5, w, HEADER - 10);
			g.drawString(name, x + 5, HEADER / 2 + fm.getAscent() / 2 - 1);
		}
	}

	/** Paints the rows first to last, the hover row in blue. */
	public void paintRows(Graphics2D g, int first, int last, int hoverRow) {
		if (last < first)
			return;
		g.setFont(FONT);
		FontMetrics fm = g.getFontMetrics();
		Stroke stroke = g.getStroke();
		g.setColor(Color.gray);
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{4, 3}, 0));
		for (int i = 0; i < system.getNoOfProcesses(); i++)
			g.drawLine(lifeline(i), rowToY(first), lifeline(i), rowBottom(last));
		g.setStroke(stroke);
		for (int r = first; r <= last; r++) {
			int y = rowToY(r) + logEventHeight / 2;
			Color color = r == hoverRow ? Color.blue : Color.black;
			if (TraceListModel.isEven(r)) {
				SystemState s = (SystemState) model.getElementAt(r);
				SystemState p = r >= 2 ? (SystemState) model.getElementAt(r - 2) : null;
				for (int i = 0; i < s.getLocations().length; i++) {
					String name = s.getLocations()[i].getName();
					if (p != null && p.getLocations()[i].getName().equals(name))
						continue;
					int w = fm.stringWidth(name) + 8;
					g.setColor(new Color(240, 245, 255));
					g.fillRoundRect(lifeline(i) - w / 2, y - 7, w, 14, 6, 6);
					g.setColor(color);
					g.drawRoundRect(lifeline(i) - w / 2, y - 7, w, 14, 6, 6);
					g.drawString(name, lifeline(i) - w / 2 + 4, y + fm.getAscent() / 2 - 1);
				}
				continue;
			}
			g.setColor(color);
			SystemEdgeSelect[] edges = ((AbstractTransition) model.getElementAt(r)).getEdges();
			if (edges == null) {
				g.drawString("delay", 2, y + fm.getAscent() / 2 - 1);
				continue;
			}
			int sender = -1;
			String channel = null;
			for (int k = 0; k < edges.length; k++) {
				String sync = sync(edges[k]);
				if (sync.endsWith("!")) {
					sender = process(edges[k]);
					channel = sync.substring(0, sync.length() - 1).trim();
				}
			}
			for (int k = 0; k < edges.length; k++) {
				int x = lifeline(process(edges[k]));
				if (sender < 0 || !sync(edges[k]).endsWith("?")) {
					if (sender < 0)
						g.fillOval(x - 3, y - 3, 6, 6);
					continue;
				}
				int x0 = lifeline(sender);
				int dir = x > x0 ? -1 : 1;
				g.drawLine(x0, y, x, y);
				g.drawLine(x, y, x + 6 * dir, y - 4);
				g.drawLine(x, y, x + 6 * dir, y + 4);
				g.drawString(channel, Math.min(x0, x) + 4, y - 2);
			}
		}
	}

	private static String sync(SystemEdgeSelect e) {
		Object s = e.getEdge().getPropertyValue("synchronisation");
		return s == null ? "" : s.toString().trim();
	}

	private static int process(SystemEdgeSelect e) {
		return e.getSystemEdge().getProcess().getIndex();
	}
}
