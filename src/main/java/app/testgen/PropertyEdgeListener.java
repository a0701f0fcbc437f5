/*
 * On a change to a watched x or y property, records the property's owner and walks its template
 * with AffectedEdgeVisitor, which refreshes the edges that start or end there.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

//-*- mode: java; c-basic-offset: 3; -*-
// ----------------------------------------------------------------------------

final class PropertyEdgeListener extends AbstractEventListener {
	final AbstractEdgeLayout owner;

	/**
	 * Shared with AffectedEdgeVisitor; overwritten on every change before the walk starts.
	 */
	Element element;

	private Visitor edgeVisitor = new AffectedEdgeVisitor(
			this);

	PropertyEdgeListener(AbstractEdgeLayout owner) { this.owner = owner; }

	public final void propertyChanged(Property prop, String name,
			Object oldValue, Object newValue) {
		element = prop.getParent();
		element.getTemplate().acceptSafe(edgeVisitor);
	}

}

// ----------------------------------------------------------------------------
