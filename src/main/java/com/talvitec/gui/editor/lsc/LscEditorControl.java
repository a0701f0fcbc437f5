package com.talvitec.gui.editor.lsc;

import app.testgen.PanelHelper;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * Place of the live-sequence-chart editor. LSC editing is off (Main.LSC), so it only holds the
 * members the view options and the chart tooltips reach.
 */
public class LscEditorControl extends JComponent {
	/** Builds the tooltip text of a chart element. */
	public final PanelHelper toolTipGen = new PanelHelper();

	public void setPrimaryVisible(boolean visible) {
	}

	public void setSecondaryVisible(boolean visible) {
	}

	/**
	 * Converts a point of this component into chart coordinates; the chart is drawn unscaled.
	 */
	public Point2D toChartPoint(Point p) {
		return new Point2D.Double(p.getX(), p.getY());
	}
}
