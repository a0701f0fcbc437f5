package com.talvitec.model.core2;

/**
 * A branch point of a template.
 */
public class BranchPoint extends AbstractLocation {
	@Override
	String prototypeKey() {
		return "#branchpoint";
	}
}
