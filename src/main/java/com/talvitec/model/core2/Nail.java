package com.talvitec.model.core2;

/**
 * A bend point of an edge, at "x", "y".
 */
public class Nail extends Node {
	@Override
	String prototypeKey() {
		return "#nail";
	}
}
