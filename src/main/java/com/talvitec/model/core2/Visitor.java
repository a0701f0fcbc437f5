package com.talvitec.model.core2;

/**
 * Visits the nodes of a model tree; see Node.acceptSafe.
 */
public interface Visitor {
	void visitLocation(Location location);

	void visitEdge(Edge edge);
}
