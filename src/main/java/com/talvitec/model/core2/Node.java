package com.talvitec.model.core2;

import java.util.Iterator;
import java.util.Map;

/**
 * An element with an ordered list of child nodes.
 */
public class Node extends Element {
	Node first, last, next, previous;

	public Node getFirst() {
		return first;
	}

	public Node getNext() {
		return next;
	}

	/**
	 * Inserts child before the given child of this node, or at the end when before is null.
	 */
	public void insert(Node child, Node before) {
		child.parent = this;
		child.next = before;
		child.previous = before == null ? last : before.previous;
		if (child.previous == null)
			first = child;
		else
			child.previous.next = child;
		if (before == null)
			last = child;
		else
			before.previous = child;
		child.resolve();
		changed();
		for (Iterator i = child.allListeners().iterator(); i.hasNext();)
			((EventListener) i.next()).afterInsertion(this, child);
	}

	public void remove(Node child) {
		for (Iterator i = child.allListeners().iterator(); i.hasNext();)
			((EventListener) i.next()).beforeRemoval(this, child);
		if (child.previous == null)
			first = child.next;
		else
			child.previous.next = child.next;
		if (child.next == null)
			last = child.previous;
		else
			child.next.previous = child.previous;
		child.next = child.previous = null;
		child.parent = null;
		changed();
		for (Iterator i = child.allListeners().iterator(); i.hasNext();)
			((EventListener) i.next()).afterRemoval(this, child);
	}

	/**
	 * Visits this node and then every node below it, in order.
	 */
	public void acceptSafe(Visitor visitor) {
		accept(visitor);
		for (Node n = first; n != null; n = n.next)
			n.acceptSafe(visitor);
	}

	void accept(Visitor visitor) {
	}

	/**
	 * The property of the parent that names this node's prototype, e.g. "#location".
	 */
	String prototypeKey() {
		return null;
	}

	/**
	 * Takes the prototype from the parent (a new parent may know another), then does the same
	 * below.
	 */
	void resolve() {
		Object p = parent == null ? null : parent.getPropertyValue(prototypeKey());
		if (p instanceof Element)
			prototype = (Element) p;
		for (Node n = first; n != null; n = n.next)
			n.resolve();
	}

	@Override
	Element copy(Map map) throws CloneNotSupportedException {
		Node copy = (Node) super.copy(map);
		copy.first = copy.last = copy.next = copy.previous = null;
		for (Node n = first; n != null; n = n.next) {
			Node c = (Node) n.copy(map);
			c.parent = copy;
			c.previous = copy.last;
			if (copy.last == null)
				copy.first = c;
			else
				copy.last.next = c;
			copy.last = c;
		}
		return copy;
	}

	@Override
	void remap(Map map) {
		super.remap(map);
		for (Node n = first; n != null; n = n.next)
			n.remap(map);
	}
}
