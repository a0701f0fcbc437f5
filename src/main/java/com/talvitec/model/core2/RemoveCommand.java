package com.talvitec.model.core2;

/**
 * Removes a node from its parent; undo puts it back in its place.
 */
public class RemoveCommand implements Command {
	private final Node parent, child;
	private Node next;

	public RemoveCommand(Node child) {
		this.parent = (Node) child.getParent();
		this.child = child;
	}

	public void execute() {
		next = child.getNext();
		parent.remove(child);
	}

	public void undo() {
		parent.insert(child, next);
	}

	public Object getModifiedElement() {
		return parent;
	}
}
