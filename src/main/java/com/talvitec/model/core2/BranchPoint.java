package com.talvitec.model.core2;

/**
 * A branch point of a template.
 */
public class BranchPoint extends AbstractLocation {
	@Override
	void accept(Visitor visitor) {
		visitor.visitBranchPoint(this);
	}

	@Override
	String prototypeKey() {
		return "#branchpoint";
	}
}
