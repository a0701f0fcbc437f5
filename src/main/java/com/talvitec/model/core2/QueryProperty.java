/*
 * Keeps a query's formula and comment in two Swing text documents that this object listens to, so
 * typed edits and set calls both end in textChanged. There the setting flag records where the
 * change came from, the owning QueryListModel's version rises and every QueryPropertyListener
 * hears of it. Status changes go to model.changed instead, which repaints the list row without
 * touching the version. Plot data sit in a plain list and reach Observers only when
 * notifyDataObservers is called.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Observable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A query: its formula and comment as editable text documents, its verification status and the
 * plot data of its last run. Observers hear data changes.
 */
public class QueryProperty extends Observable implements DocumentListener {
	private final PlainDocument formula = new PlainDocument();
	private final PlainDocument comment = new PlainDocument();
	private final ArrayList listeners = new ArrayList();
	private final ArrayList data = new ArrayList();
	private boolean setting, changedBySetMethod;
	private int status = 4;
	private String statusString;
	/**
	 * Set by QueryListModel when this query is added to it; while null, text and status changes
	 * reach no list.
	 */
	QueryListModel model;

	public QueryProperty(String formula, String comment) {
		set(formula, comment);
		// Listeners are attached after set, so the first texts neither raise a version nor call
		// any listener.
		this.formula.addDocumentListener(this);
		this.comment.addDocumentListener(this);
	}

	public javax.swing.text.Document getFormulaDocument() {
		return formula;
	}

	public javax.swing.text.Document getCommentDocument() {
		return comment;
	}

	public String getFormula() {
		return text(formula);
	}

	public String getComment() {
		return text(comment);
	}

	/**
	 * The formula as one trimmed line, without comments.
	 */
	public String getShortFormula() {
		// Block comments may span lines because of (?s); e.g. "a // x\n  && b" becomes "a && b".
		return getFormula().replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", " ").replaceAll("\\s+", " ").trim();
	}

	/**
	 * Whether the last text change came from set rather than from typing.
	 */
	public boolean isChangedBySetMethod() {
		return changedBySetMethod;
	}

	/**
	 * Sets the texts; a text already equal is left alone.
	 */
	void set(String newFormula, String newComment) {
		// The finally resets the flag even when replace throws, so later typing is not taken for a
		// set.
		setting = true;
		try {
			replace(formula, newFormula);
			replace(comment, newComment);
		} finally {
			setting = false;
		}
	}

	public void addQueryPropertyListener(QueryPropertyListener l) {
		listeners.add(l);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		if (model != null)
			model.changed(this);
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String text) {
		statusString = text;
		if (model != null)
			model.changed(this);
	}

	/**
	 * The live list, not a copy.
	 */
	public ArrayList getData() {
		return data;
	}

	public void clearData() {
		data.clear();
	}

	public void addData(DataSet2D set) {
		data.add(set);
	}

	public void notifyDataObservers() {
		// Observable notifies nobody unless setChanged was called first.
		setChanged();
		notifyObservers("Data");
	}

	public void insertUpdate(DocumentEvent e) {
		textChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		textChanged();
	}

	/**
	 * Attribute changes leave the text as it is, so they are ignored.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	private void textChanged() {
		// A changed text replaces the remove and then inserts, so one set can run this twice for
		// each document.
		changedBySetMethod = setting;
		if (model != null)
			model.version++;
		// Loops over a snapshot, so a listener added while notifying joins only the next change.
		for (Object l : listeners.toArray())
			((QueryPropertyListener) l).queryChanged(this);
	}

	private static String text(PlainDocument d) {
		try {
			return d.getText(0, d.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void replace(PlainDocument d, String s) {
		// Equal text is left untouched, so no event fires and the version stays.
		if (text(d).equals(s))
			return;
		try {
			d.replace(0, d.getLength(), s, null);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
