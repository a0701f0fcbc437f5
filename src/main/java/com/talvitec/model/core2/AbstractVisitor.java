package com.talvitec.model.core2;

/**
 * A Visitor that does nothing; subclasses override the nodes they need.
 */
public abstract class AbstractVisitor implements Visitor {
	public void visitDocument(Document document) {
	}

	public void visitTemplate(Template template) {
	}

	public void visitLocation(Location location) {
	}

	public void visitBranchPoint(BranchPoint branchPoint) {
	}

	public void visitEdge(Edge edge) {
	}

	public void visitNail(Nail nail) {
	}
}
