package com.talvitec.model.core2;

/**
 * Sets a property of an element (null removes the local value); undo restores the old local
 * value or its absence.
 */
public class SetPropertyCommand implements Command {
	private final Element element;
	private final String name;
	private final Object value, oldValue;

	public SetPropertyCommand(Element element, String name, Object value) {
		this.element = element;
		this.name = name;
		this.value = value;
		oldValue = element.isPropertyLocal(name) ? element.getPropertyValue(name) : null;
	}

	public void execute() {
		element.setProperty(name, value);
	}

	public void undo() {
		element.setProperty(name, oldValue);
	}

	public Object getModifiedElement() {
		return element;
	}
}
