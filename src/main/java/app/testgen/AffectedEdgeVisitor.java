/*
 * Refreshes the layout of each edge whose source or target is the element a PropertyEdgeListener
 * last recorded, as that listener walks a template with this visitor.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

//-*- mode: java; c-basic-offset: 3; -*-
// ----------------------------------------------------------------------------

final class AffectedEdgeVisitor extends AbstractVisitor {

	private PropertyEdgeListener owner;

	AffectedEdgeVisitor(PropertyEdgeListener owner) { this.owner = owner; }

	@Override
	public final void visitEdge(Edge edge) {
		// Comparison is by identity, so only the very object that changed matches either end.
		if (owner.owner.sourceOf(edge) == owner.element
				|| owner.owner.targetOf(edge) == owner.element) {
			owner.owner.refreshElement(edge);
		}
	}

}

// ----------------------------------------------------------------------------
