package com.talvitec.model.core2;

import java.util.Iterator;
import java.util.Map;

/**
 * An edge from a source to a target location, with the properties "select", "guard",
 * "synchronisation", "assignment", "probability", "comments" and "testcode". Its children are
 * its nails, from source to target. The target is null while the edge is being drawn.
 */
public class Edge extends Node {
	AbstractLocation source, target;

	public AbstractLocation getSource() {
		return source;
	}

	public AbstractLocation getTarget() {
		return target;
	}

	public void setSource(AbstractLocation newSource) {
		AbstractLocation old = source;
		source = newSource;
		changed();
		for (Iterator i = allListeners().iterator(); i.hasNext();)
			((EventListener) i.next()).edgeSourceChanged(this, old, newSource);
	}

	public void setTarget(AbstractLocation newTarget) {
		AbstractLocation old = target;
		target = newTarget;
		changed();
		for (Iterator i = allListeners().iterator(); i.hasNext();)
			((EventListener) i.next()).edgeTargetChanged(this, old, newTarget);
	}

	@Override
	void accept(Visitor visitor) {
		visitor.visitEdge(this);
	}

	@Override
	String prototypeKey() {
		return "#edge";
	}

	@Override
	void remap(Map map) {
		super.remap(map);
		if (map.containsKey(source))
			source = (AbstractLocation) map.get(source);
		if (map.containsKey(target))
			target = (AbstractLocation) map.get(target);
	}
}
