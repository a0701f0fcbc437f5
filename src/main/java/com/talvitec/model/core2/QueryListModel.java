package com.talvitec.model.core2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.DefaultListModel;

/**
 * The queries of a document (QueryProperty elements) with their own undo history and version.
 * In a .q file each query is its comment lines ("//" each) then its formula; a blank line
 * separates queries.
 */
public class QueryListModel extends DefaultListModel {
	int version;
	private final CommandManager commandManager = new CommandManager();

	/**
	 * Changes whenever queries are added, removed or edited (not when a status changes).
	 */
	public int getVersion() {
		return version;
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public void execute(Command command) {
		commandManager.execute(command);
	}

	/**
	 * True when no query has a formula or a comment.
	 */
	public boolean isBlank() {
		for (int i = 0; i < size(); i++) {
			QueryProperty q = (QueryProperty) get(i);
			if (q.getFormula().trim().length() > 0 || q.getComment().trim().length() > 0)
				return false;
		}
		return true;
	}

	public QueryProperty addNewQuery(int index) {
		QueryProperty q = new QueryProperty("", "");
		insertElementAt(q, index);
		return q;
	}

	public void setStatus(int index, int status) {
		((QueryProperty) get(index)).setStatus(status);
	}

	public void setStatusString(int index, String text) {
		((QueryProperty) get(index)).setStatusString(text);
	}

	void changed(QueryProperty q) {
		int i = indexOf(q);
		if (i >= 0)
			fireContentsChanged(this, i, i);
	}

	@Override
	protected void fireIntervalAdded(Object source, int index0, int index1) {
		version++;
		for (int i = index0; i <= index1; i++)
			((QueryProperty) get(i)).model = this;
		super.fireIntervalAdded(source, index0, index1);
	}

	@Override
	protected void fireIntervalRemoved(Object source, int index0, int index1) {
		version++;
		super.fireIntervalRemoved(source, index0, index1);
	}

	/**
	 * Appends the queries of a .q file.
	 */
	public void readFromTextfile(URL url) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
		try {
			StringBuilder comment = null, formula = null;
			for (String line = in.readLine();; line = in.readLine()) {
				if (line == null || line.trim().length() == 0) {
					if (comment != null || formula != null)
						addElement(new QueryProperty(formula == null ? "" : formula.toString(), comment == null ? "" : comment.toString()));
					comment = formula = null;
					if (line == null)
						break;
				} else if (formula == null && line.startsWith("//")) {
					comment = comment == null ? new StringBuilder() : comment.append('\n');
					comment.append(line.substring(2));
				} else {
					formula = formula == null ? new StringBuilder() : formula.append('\n');
					formula.append(line);
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the queries that have a formula or a comment as a .q file; out stays open.
	 */
	public void writeToTextFile(OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		String separator = "";
		for (int i = 0; i < size(); i++) {
			QueryProperty q = (QueryProperty) get(i);
			if (q.getFormula().trim().length() == 0 && q.getComment().trim().length() == 0)
				continue;
			w.write(separator);
			if (q.getComment().length() > 0)
				w.write("//" + q.getComment().replace("\n", "\n//") + "\n");
			if (q.getFormula().trim().length() > 0)
				w.write(q.getFormula() + "\n");
			separator = "\n";
		}
		w.flush();
	}

	QueryListModel copy() {
		QueryListModel copy = new QueryListModel();
		for (int i = 0; i < size(); i++) {
			QueryProperty q = (QueryProperty) get(i);
			copy.addElement(new QueryProperty(q.getFormula(), q.getComment()));
		}
		copy.version = version;
		return copy;
	}
}
