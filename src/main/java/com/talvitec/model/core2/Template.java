package com.talvitec.model.core2;

/**
 * A timed-automaton template with the properties "name", "declaration" and "init" (its initial
 * Location). Its children are its locations, branch points and edges.
 */
public class Template extends AbstractTemplate {
	@Override
	String prototypeKey() {
		return "#template";
	}
}
