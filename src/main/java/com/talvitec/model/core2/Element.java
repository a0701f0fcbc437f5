package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A model object with named properties. A property the element does not hold itself is read from
 * its prototype, and listeners of the prototype hear the events of every element built from it.
 */
public abstract class Element implements Cloneable {
	Element parent;
	Element prototype;
	LinkedHashMap properties = new LinkedHashMap();
	ArrayList listeners = new ArrayList();

	public Element getParent() {
		return parent;
	}

	public Element getPrototype() {
		return prototype;
	}

	/**
	 * Returns the local property of that name, else the prototype's, else null.
	 */
	public Property getProperty(String name) {
		Property p = (Property) properties.get(name);
		if (p == null && getPrototype() != null)
			return getPrototype().getProperty(name);
		return p;
	}

	public Object getPropertyValue(String name) {
		Property p = getProperty(name);
		return p == null ? null : p.getValue();
	}

	public boolean isPropertyLocal(String name) {
		return properties.containsKey(name);
	}

	/**
	 * Sets a local property; null removes it, so the prototype's value shows again. Names starting
	 * with '#' are not part of the document's contents and leave its version unchanged.
	 */
	public void setProperty(String name, Object value) {
		Property p = (Property) properties.get(name);
		if (value == null) {
			if (p != null) {
				Object old = p.value;
				properties.remove(name);
				p.fireChanged(old, getPropertyValue(name));
			}
			return;
		}
		if (p == null) {
			Object old = getPropertyValue(name);
			p = new Property(this, name);
			properties.put(name, p);
			p.value = value;
			p.fireChanged(old, value);
		} else
			p.setValue(value);
	}

	/**
	 * Names of the properties held by this element itself, in the order they were set.
	 */
	public Iterator localNames() {
		return new ArrayList(properties.keySet()).iterator();
	}

	public int getX() {
		Object v = getPropertyValue("x");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public int getY() {
		Object v = getPropertyValue("y");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public AbstractTemplate getTemplate() {
		return parent == null ? null : parent.getTemplate();
	}

	public Document getDocument() {
		return parent == null ? null : parent.getDocument();
	}

	public void addListener(EventListener l) {
		listeners.add(l);
	}

	public void removeListener(EventListener l) {
		listeners.remove(l);
	}

	/**
	 * The listeners of this element and of its prototype chain.
	 */
	final ArrayList allListeners() {
		ArrayList all = new ArrayList();
		for (Element e = this; e != null; e = e.getPrototype())
			all.addAll(e.listeners);
		return all;
	}

	final void changed() {
		Document d = getDocument();
		if (d != null)
			d.version++;
	}

	/**
	 * Copies this element with its local properties; property values that are elements of the
	 * copied tree are mapped through map.
	 */
	Element copy(java.util.Map map) throws CloneNotSupportedException {
		Element e = (Element) super.clone();
		map.put(this, e);
		e.listeners = new ArrayList();
		e.properties = new LinkedHashMap();
		for (Iterator i = properties.values().iterator(); i.hasNext();) {
			Property p = (Property) ((Property) i.next()).copy(map);
			p.parent = e;
			e.properties.put(p.name, p);
		}
		return e;
	}

	/**
	 * Points copied property values at the copies of the elements they named.
	 */
	void remap(java.util.Map map) {
		for (Iterator i = properties.values().iterator(); i.hasNext();) {
			Property p = (Property) i.next();
			if (map.containsKey(p.value))
				p.value = map.get(p.value);
			p.remap(map);
		}
	}
}
