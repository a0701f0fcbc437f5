/*
 * Refreshes edges when nails change; AbstractEdgeLayout.addListeners registers it on the nail
 * element and on that nail's x and y properties.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

//-*- mode: java; c-basic-offset: 3; -*-
// ----------------------------------------------------------------------------

final class NodePropertyListener extends AbstractEventListener {
	private AbstractEdgeLayout owner;
	NodePropertyListener(AbstractEdgeLayout owner) { this.owner = owner; }
	public final void propertyChanged(Property prop, String name,
			Object oldValue, Object newValue) {
		// Climbs two levels from the changed coordinate property, to its owner and then that
		// owner's parent, and refreshes that element.
		Element elem = prop.getParent().getParent();
		owner.refreshElement(elem);
	}
	public final void afterInsertion(Node parent, Node elem) {
		owner.refreshElement(parent);
	}
	public final void afterRemoval(Node parent, Node elem) {
		owner.refreshElement(parent);
	}
}

// ----------------------------------------------------------------------------
