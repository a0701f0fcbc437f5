package com.talvitec.model.core2;

/**
 * Visits the nodes of a model tree; see Node.acceptSafe.
 */
public interface Visitor {
	void visitDocument(Document document);

	void visitTemplate(Template template);

	void visitLocation(Location location);

	void visitBranchPoint(BranchPoint branchPoint);

	void visitEdge(Edge edge);

	void visitNail(Nail nail);
}
