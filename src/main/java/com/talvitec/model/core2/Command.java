package com.talvitec.model.core2;

/**
 * One undoable edit, run through a CommandManager.
 */
public interface Command {
	void execute();

	void undo();

	/**
	 * The element the edit changed, to show it after undo or redo; null if none.
	 */
	Object getModifiedElement();
}
