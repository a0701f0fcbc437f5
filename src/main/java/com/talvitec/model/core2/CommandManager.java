/*
 * Runs commands through two stacks: execute pushes onto the undo stack and clears the redo stack,
 * undo moves the top command to the redo stack, and redo executes it again and moves it back. Each
 * step then notifies the registered CommandListeners.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Runs commands and keeps their undo and redo history.
 */
public class CommandManager {
	private final ArrayList undoStack = new ArrayList();
	private final ArrayList redoStack = new ArrayList();
	private final ArrayList listeners = new ArrayList();

	public void execute(Command command) {
		command.execute();
		undoStack.add(command);
		// A new edit leaves the undone commands unreachable, so the redo history is dropped.
		redoStack.clear();
		// Iterating a copy lets a listener add or remove listeners while it is being notified.
		for (Object l : listeners.toArray())
			((CommandListener) l).executed(this, command);
	}

	public void undo() {
		// Precondition: canUndo(); on an empty stack ArrayList.remove(-1) throws
		// IndexOutOfBoundsException, and the same holds for redo and canRedo.
		Command command = (Command) undoStack.remove(undoStack.size() - 1);
		command.undo();
		redoStack.add(command);
		for (Object l : listeners.toArray())
			((CommandListener) l).undone(this, command);
	}

	public void redo() {
		Command command = (Command) redoStack.remove(redoStack.size() - 1);
		command.execute();
		undoStack.add(command);
		for (Object l : listeners.toArray())
			((CommandListener) l).redone(this, command);
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/**
	 * The command undo would take back, or null.
	 */
	public Command getLastCommand() {
		return undoStack.isEmpty() ? null : (Command) undoStack.get(undoStack.size() - 1);
	}

	public void addCommandListener(CommandListener l) {
		listeners.add(l);
	}

	public void removeCommandListener(CommandListener l) {
		listeners.remove(l);
	}
}
