package com.talvitec.model.core2;

/**
 * Inserts a node into a parent, before a given child or at the end.
 */
public class InsertCommand implements Command {
	private final Node parent, child, before;

	public InsertCommand(Node parent, Node child, Node before) {
		this.parent = parent;
		this.child = child;
		this.before = before;
	}

	public void execute() {
		parent.insert(child, before);
	}

	public void undo() {
		parent.remove(child);
	}

	public Object getModifiedElement() {
		return child;
	}
}
