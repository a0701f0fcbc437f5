/*
 * Gives every EventListener callback an empty body, so a listener subclass overrides only the
 * events it handles and ignores insertion, removal, property and edge-end changes.
 */
package com.talvitec.model.core2;

/**
 * An EventListener that ignores every event; subclasses override the ones they need.
 */
public abstract class AbstractEventListener implements EventListener {
	public void afterInsertion(Node parent, Node elem) {
	}

	public void beforeRemoval(Node parent, Node elem) {
	}

	public void afterRemoval(Node parent, Node elem) {
	}

	public void propertyChanged(Property prop, String name, Object oldValue, Object newValue) {
	}

	public void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource) {
	}

	public void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget) {
	}
}
