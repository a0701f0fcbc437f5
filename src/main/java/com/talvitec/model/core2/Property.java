package com.talvitec.model.core2;

import java.util.Iterator;

/**
 * A named value owned by an element. Its prototype is the property of the same name on the
 * owner's prototype, so a listener on a prototype's property hears the changes of every element
 * built from that prototype. A property may hold properties of its own (e.g. a label position).
 */
public class Property extends Element {
	final String name;
	Object value;

	Property(Element owner, String name) {
		parent = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object newValue) {
		Object old = value;
		value = newValue;
		fireChanged(old, newValue);
	}

	@Override
	public Element getPrototype() {
		Element p = parent == null ? null : parent.getPrototype();
		return p == null ? null : p.getProperty(name);
	}

	void fireChanged(Object oldValue, Object newValue) {
		if (!name.startsWith("#"))
			changed();
		for (Iterator i = allListeners().iterator(); i.hasNext();)
			((EventListener) i.next()).propertyChanged(this, name, oldValue, newValue);
	}
}
