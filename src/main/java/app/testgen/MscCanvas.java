/*
 * The mouse point is mapped through the inverse view transform into a reused Point2D; a hit on an
 * item yields an empty tooltip string, while a miss or a non-invertible transform yields null.
 */
package app.testgen;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class MscCanvas extends LscToolTipBase {
	private final Point2D point;

	MscCanvas(MscEditor editor, Map map, DisplayOptions displayOptions) {
		super(map, displayOptions);
		point = new Point2D.Double();
	}

	public final String getToolTipText(MouseEvent e) {
		try {
			getTransform().inverseTransform(e.getPoint(), point);
			if (indexAt(point.getX(), point.getY()) != -1) {
				return "";
			}
		} catch (NoninvertibleTransformException err) {
		}
		return null;
	}
}
