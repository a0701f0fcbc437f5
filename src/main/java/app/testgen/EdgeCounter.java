/*
 * Visitor that adds one to the painter's shared count field for each edge visited;
 * DiagramPainter.countEdges zeroes that field before the walk and reads it afterwards.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

//-*- mode: java; c-basic-offset: 3; -*-
// ----------------------------------------------------------------------------

final class EdgeCounter extends AbstractVisitor {
	private DiagramPainter painter;
	EdgeCounter(DiagramPainter painter) { this.painter = painter; }
	@Override
	public final void visitEdge(Edge edge) {
		++painter.count;
	}
}

//----------------------------------------------------------------------------
