/*
 * Groups commands into one undoable step: execute runs them in the order added, and undo reverses
 * them from last to first.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Several commands done and undone as one.
 */
public class CompoundCommand implements Command {
	private final ArrayList commands = new ArrayList();

	public void add(Command command) {
		commands.add(command);
	}

	public void execute() {
		for (int i = 0; i < commands.size(); i++)
			((Command) commands.get(i)).execute();
	}

	public void undo() {
		// Reverse order so each command is undone against the state it left behind.
		for (int i = commands.size() - 1; i >= 0; i--)
			((Command) commands.get(i)).undo();
	}

	public Object getModifiedElement() {
		return commands.isEmpty() ? null : ((Command) commands.get(0)).getModifiedElement();
	}
}
