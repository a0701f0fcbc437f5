package com.talvitec.model.core2;

/**
 * A location of a template, with the properties "name", "invariant", "exponentialrate",
 * "comments", "testcodeEnter" and "testcodeExit". Its template's "init" property names the
 * initial location.
 */
public class Location extends AbstractLocation {
	@Override
	void accept(Visitor visitor) {
		visitor.visitLocation(this);
	}

	@Override
	String prototypeKey() {
		return "#location";
	}
}
