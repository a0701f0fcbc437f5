package com.talvitec.gui.simulator;

import app.testgen.TraceListModel;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemState;

import java.util.ArrayList;

/**
 * The rows of a simulation trace: states at even rows, the transitions between them at odd rows.
 * The inherited size is the current row, so it and the rows after it are drawn as not yet done.
 */
public final class TraceModel extends TraceListModel {
	private final ArrayList rows = new ArrayList();

	public int getSize() {
		return rows.size();
	}

	public Object getElementAt(int i) {
		return rows.get(i);
	}

	public SystemState getState(int row) {
		return (SystemState) rows.get(row);
	}

	/** Starts a new trace at the given state. */
	public void reset(SystemState initial) {
		int n = rows.size();
		rows.clear();
		size = 0;
		if (n > 0)
			fireIntervalRemoved(this, 0, n - 1);
		if (initial != null) {
			rows.add(initial);
			fireIntervalAdded(this, 0, 0);
		}
	}

	/** Drops the rows after the given row. */
	public void truncate(int row) {
		int n = rows.size();
		if (n > row + 1) {
			rows.subList(row + 1, n).clear();
			fireIntervalRemoved(this, row + 1, n - 1);
		}
	}

	public void append(AbstractTransition t, SystemState target) {
		rows.add(t);
		rows.add(target);
		fireIntervalAdded(this, rows.size() - 2, rows.size() - 1);
	}

	public void setCurrent(int row) {
		size = row;
		fireContentsChanged(this, 0, rows.size() - 1);
	}
}
