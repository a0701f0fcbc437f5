/*
 * Builds the tooltip for a template diagram: the mouse point is mapped through the inverse view
 * transform, and the element under it gets its tooltip from the editor's panel helper. In trace
 * mode, a visit status covering the entire trace and the trace up to the current position is
 * added.
 */
package app.testgen;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class TemplateCanvas extends DiagramPainter {
	private final Point2D point;
	private TemplateEditor templateEditor;

	TemplateCanvas(TemplateEditor editor, Map map, DisplayOptions displayOptions) {
		super(map, displayOptions);
		point = new Point2D.Double();
		templateEditor = editor;
	}

	public final String getToolTipText(MouseEvent e) {
		try {
			getTransform().inverseTransform(e.getPoint(), point);
			int i;
			if ((i = indexAt(point.getX(), point.getY())) == -1) {
				return null;
			}
			String status = null;
			if (super.traceMode) {
				int subTotal = super.traceCounts.countToPosition(i);
				int total = super.traceCounts.countEntire(i);
				// When both counts are zero, status stays null.
				if (total != 0 || subTotal != 0) {
					status = "Visited <b>" + total + "</b> times by entire trace and <b>"
							+ subTotal + "</b> times until current position.";
				}
			}
			return templateEditor.panelHelper.toolTipText((Element) elementAt(i), status);
		} catch (NoninvertibleTransformException e1) {
			return null;
		}
	}
}
