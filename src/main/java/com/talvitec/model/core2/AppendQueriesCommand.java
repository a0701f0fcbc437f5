/*
 * Adds one list's queries to the end of another as an undoable command; undo removes those same
 * objects.
 */
package com.talvitec.model.core2;

/**
 * Appends the queries of one list (the same objects) to another.
 */
public class AppendQueriesCommand implements Command {
	private final QueryListModel target;
	private final Object[] queries;

	public AppendQueriesCommand(QueryListModel target, QueryListModel source) {
		this.target = target;
		// Snapshot taken at construction, so later edits of the source list don't change what
		// execute or undo touch.
		queries = source.toArray();
	}

	public void execute() {
		for (int i = 0; i < queries.length; i++)
			target.addElement(queries[i]);
	}

	public void undo() {
		for (int i = 0; i < queries.length; i++)
			target.removeElement(queries[i]);
	}

	public Object getModifiedElement() {
		return null;
	}
}
