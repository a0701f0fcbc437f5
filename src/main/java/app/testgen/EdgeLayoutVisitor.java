/*
 * Visitor used by AbstractEdgeLayout.initEdges that lays out each edge met while walking a
 * template; only visitEdge is overridden, so other nodes get the AbstractVisitor behaviour.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

//-*- mode: java; c-basic-offset: 3; -*-
// ----------------------------------------------------------------------------

final class EdgeLayoutVisitor extends AbstractVisitor {

	private AbstractEdgeLayout owner;
	
	EdgeLayoutVisitor(AbstractEdgeLayout owner) { this.owner = owner; }

	@Override
	public final void visitEdge(Edge edge) {
		owner.layoutElement(edge);
	}

}

// ----------------------------------------------------------------------------
