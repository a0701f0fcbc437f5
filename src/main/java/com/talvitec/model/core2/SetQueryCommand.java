/*
 * Swaps a query's formula and comment between an old and a new pair, both through
 * QueryProperty.set, so redo and undo count as set changes and leave equal texts alone.
 */
package com.talvitec.model.core2;

/**
 * Changes the formula and comment of a query.
 */
public class SetQueryCommand implements Command {
	private final QueryProperty property;
	private final String oldFormula, oldComment;
	private String newFormula, newComment;

	public SetQueryCommand(QueryProperty property, String oldFormula, String oldComment, String newFormula, String newComment) {
		this.property = property;
		this.oldFormula = oldFormula;
		this.oldComment = oldComment;
		this.newFormula = newFormula;
		this.newComment = newComment;
	}

	public QueryProperty getQueryProperty() {
		return property;
	}

	/**
	 * Replaces the new texts, so further typing joins this command.
	 */
	public void setText(String newFormula, String newComment) {
		// Only stores the texts; the query gets them on the next execute.
		this.newFormula = newFormula;
		this.newComment = newComment;
	}

	public void execute() {
		property.set(newFormula, newComment);
	}

	public void undo() {
		property.set(oldFormula, oldComment);
	}

	public Object getModifiedElement() {
		return null;
	}
}
