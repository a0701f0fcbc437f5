/*
 * Collects a plot's labels, free-text comments and series; samples always go to the most recently
 * started series, and the bounds merge those of every non-empty series.
 */
package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A plot: a title, axis labels, comments and its series (Data2D).
 */
public class DataSet2D {
	private final String title, xLabel, yLabel;
	private final ArrayList series = new ArrayList();
	private final ArrayList comments = new ArrayList();

	public DataSet2D(String title, String xLabel, String yLabel) {
		// Null labels become empty strings, so the getters never return null.
		this.title = title == null ? "" : title;
		this.xLabel = xLabel == null ? "" : xLabel;
		this.yLabel = yLabel == null ? "" : yLabel;
	}

	public String getTitle() {
		return title;
	}

	public String getXLabel() {
		return xLabel;
	}

	public String getYLabel() {
		return yLabel;
	}

	/**
	 * Starts a new series; addSample adds to the last one.
	 */
	public void addData(String title, String type, Color color) {
		series.add(new Data2D(title, type, color));
	}

	/**
	 * Requires a prior addData; with no series, get(-1) throws IndexOutOfBoundsException.
	 */
	public void addSample(double x, double y) {
		((Data2D) series.get(series.size() - 1)).addSample(x, y);
	}

	public void addComment(String comment) {
		comments.add(comment);
	}

	public ArrayList getComments() {
		// Returns the live list, so a caller's changes show up in this set.
		return comments;
	}

	public Iterator iterator() {
		return series.iterator();
	}

	/**
	 * The lower corner over all samples, (0,0) without samples; a new object each call.
	 */
	public Point2D.Double getMinimum() {
		Point2D.Double m = null;
		for (Object o : series) {
			Data2D d = (Data2D) o;
			// An empty series would report infinite bounds, so it must not reach the merge.
			if (d.isEmpty())
				continue;
			Point2D.Double p = d.getMinimum();
			// Example: series minima (2, 5) and (1, 7) merge to (1, 5).
			m = m == null ? p : new Point2D.Double(Math.min(m.x, p.x), Math.min(m.y, p.y));
		}
		return m == null ? new Point2D.Double() : m;
	}

	public Point2D.Double getMaximum() {
		Point2D.Double m = null;
		for (Object o : series) {
			Data2D d = (Data2D) o;
			if (d.isEmpty())
				continue;
			Point2D.Double p = d.getMaximum();
			m = m == null ? p : new Point2D.Double(Math.max(m.x, p.x), Math.max(m.y, p.y));
		}
		return m == null ? new Point2D.Double() : m;
	}
}
