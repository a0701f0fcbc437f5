/*
 * Visitor used by AbstractEdgeLayout.refreshEdges that refreshes, rather than lays out again, each
 * edge met while walking a template; only visitEdge is overridden.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

//-*- mode: java; c-basic-offset: 3; -*-
// ----------------------------------------------------------------------------

final class EdgeUpdateVisitor extends AbstractVisitor {

	private AbstractEdgeLayout owner;
	
	EdgeUpdateVisitor(AbstractEdgeLayout owner) { this.owner = owner; }
	
	@Override
	public final void visitEdge(Edge edge) {
		owner.refreshElement(edge);
	}

}

// ----------------------------------------------------------------------------
