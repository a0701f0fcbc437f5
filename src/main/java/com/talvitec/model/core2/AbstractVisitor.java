package com.talvitec.model.core2;

/**
 * A Visitor that does nothing; subclasses override the nodes they need.
 */
public abstract class AbstractVisitor implements Visitor {
	public void visitLocation(Location location) {
	}

	public void visitEdge(Edge edge) {
	}
}
