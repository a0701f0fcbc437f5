/*
 * Holds one plotted series: a title, a style string, a colour and an ordered list of
 * Point2D.Double samples, with bounds queries over them. getMinimum and getMaximum compare x and y
 * separately over every sample, so the corner they return need not be a sample itself.
 */
package com.talvitec.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One plotted series: its title, style letters, colour and samples (Point2D.Double).
 */
public class Data2D {
	private final String title, type;
	private final Color color;
	private final ArrayList points = new ArrayList();

	public Data2D(String title, String type, Color color) {
		this.title = title;
		this.type = type;
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public Color getColor() {
		return color;
	}

	public void addSample(double x, double y) {
		points.add(new Point2D.Double(x, y));
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}

	public Iterator iterator() {
		return points.iterator();
	}

	public Point2D.Double getMinimum() {
		// Starts at +infinity so the first sample always replaces it; with no samples the result
		// stays (+inf, +inf), which is why DataSet2D checks isEmpty first.
		Point2D.Double m = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		for (Object o : points) {
			Point2D.Double p = (Point2D.Double) o;
			m.x = Math.min(m.x, p.x);
			m.y = Math.min(m.y, p.y);
		}
		return m;
	}

	public Point2D.Double getMaximum() {
		Point2D.Double m = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (Object o : points) {
			Point2D.Double p = (Point2D.Double) o;
			m.x = Math.max(m.x, p.x);
			m.y = Math.max(m.y, p.y);
		}
		return m;
	}

	/**
	 * The smallest gap between two different x values; infinite when there are fewer than two.
	 */
	public double getXMinDifference() {
		double[] xs = new double[points.size()];
		for (int i = 0; i < xs.length; i++)
			xs[i] = ((Point2D.Double) points.get(i)).x;
		// Example: x values 3, 1, 1, 4 sort to 1, 1, 3, 4; the equal pair is skipped, and the gaps
		// 2 and 1 give 1.
		java.util.Arrays.sort(xs);
		double d = Double.POSITIVE_INFINITY;
		for (int i = 1; i < xs.length; i++)
			if (xs[i] > xs[i - 1])
				d = Math.min(d, xs[i] - xs[i - 1]);
		return d;
	}
}
