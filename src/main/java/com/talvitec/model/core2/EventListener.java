package com.talvitec.model.core2;

/**
 * Hears the changes of a model element. A listener on a prototype hears the events of every
 * element built from it: insertion and removal events reach the child's listeners, property
 * changes the property's, edge end changes the edge's.
 */
public interface EventListener {
	void afterInsertion(Node parent, Node elem);

	void beforeRemoval(Node parent, Node elem);

	void afterRemoval(Node parent, Node elem);

	void propertyChanged(Property prop, String name, Object oldValue, Object newValue);

	void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource);

	void edgeTargetChanged(Edge edge, AbstractLocation oldTarget, AbstractLocation newTarget);
}
