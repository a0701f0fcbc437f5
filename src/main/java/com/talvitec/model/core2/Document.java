package com.talvitec.model.core2;

import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * The whole model: the global "declaration" and "system" properties, the templates as children
 * and the query list. Element kinds take their prototypes from the PrototypeDocument:
 * "#template", "#location", "#branchpoint", "#edge" and, on the edge prototype, "#nail".
 */
public class Document extends Node {
	private static int documents;
	private int id = ++documents;
	int version;
	private QueryListModel queries = new QueryListModel();
	private CommandManager commandManager = new CommandManager();

	/**
	 * Changes whenever the contents change; a copy has the version of its original.
	 */
	public String getVersion() {
		return id + "." + version;
	}

	public QueryListModel getQueryListModel() {
		return queries;
	}

	/**
	 * The undo history of edits to this document.
	 */
	public CommandManager getCommandManager() {
		return commandManager;
	}

	public void setPrototype(PrototypeDocument prototype) {
		this.prototype = prototype;
		resolve();
	}

	@Override
	public Document getDocument() {
		return this;
	}

	/**
	 * A copy sharing nothing with this document but its prototype.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		IdentityHashMap map = new IdentityHashMap();
		Document copy = (Document) copy(map);
		copy.remap(map);
		copy.queries = queries.copy();
		copy.commandManager = new CommandManager();
		return copy;
	}

	/**
	 * Writes the document in its text form to a file named .xta or .ta (any case), in its XML
	 * format otherwise; the file is replaced only once all is written.
	 */
	public void save(File file) {
		try {
			OutputStream out = new CachedOutputStream(file);
			if (file.getName().matches("(?i).*\\.x?ta"))
				saveText(out);
			else
				save(out);
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(OutputStream out) throws IOException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<model>\n");
		writeProperties(b, this, "  ");
		IdentityHashMap ids = new IdentityHashMap();
		for (Node t = first; t != null; t = t.next) {
			b.append("  <template>\n");
			writeProperties(b, t, "    ");
			for (Node n = t.first; n != null; n = n.next) {
				if (n instanceof AbstractLocation) {
					ids.put(n, "id" + ids.size());
					String tag = n instanceof Location ? "location" : "branchpoint";
					b.append("    <").append(tag).append(" id=\"").append(ids.get(n)).append('"');
					writePosition(b, n);
					b.append(">\n");
					writeProperties(b, n, "      ");
					b.append("    </").append(tag).append(">\n");
				}
			}
			Object init = t.getPropertyValue("init");
			if (ids.containsKey(init))
				b.append("    <init ref=\"").append(ids.get(init)).append("\"/>\n");
			for (Node n = t.first; n != null; n = n.next) {
				if (n instanceof Edge) {
					Edge e = (Edge) n;
					b.append("    <edge>\n      <source ref=\"").append(ids.get(e.source)).append("\"/>\n");
					if (e.target != null)
						b.append("      <target ref=\"").append(ids.get(e.target)).append("\"/>\n");
					writeProperties(b, e, "      ");
					for (Node nail = e.first; nail != null; nail = nail.next) {
						b.append("      <nail");
						writePosition(b, nail);
						b.append("/>\n");
					}
					b.append("    </edge>\n");
				}
			}
			b.append("  </template>\n");
		}
		b.append("  <queries>\n");
		for (int i = 0; i < queries.size(); i++) {
			QueryProperty q = (QueryProperty) queries.get(i);
			b.append("    <query>\n      <formula>").append(escape(q.getFormula()))
				.append("</formula>\n      <comment>").append(escape(q.getComment())).append("</comment>\n    </query>\n");
		}
		b.append("  </queries>\n</model>\n");
		out.write(b.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes the text form that PrototypeDocument.load reads: declarations, locations with their
	 * invariants, the initial location and the edges between locations with their select, guard,
	 * synchronisation and assignment. Unnamed locations are written as "_" and their number.
	 */
	private void saveText(OutputStream out) throws IOException {
		StringBuilder b = new StringBuilder(String.valueOf(getPropertyValue("declaration")).trim()).append('\n');
		String[] labels = { "select", "guard", "sync", "assign" };
		for (Node t = first; t != null; t = t.next) {
			b.append("process ").append(t.getPropertyValue("name")).append("() {\n").append(String.valueOf(t.getPropertyValue("declaration")).trim());
			IdentityHashMap ids = new IdentityHashMap();
			for (Node n = t.first; n != null; n = n.next) {
				if (n instanceof Location) {
					String name = String.valueOf(n.getPropertyValue("name")).trim(), invariant = String.valueOf(n.getPropertyValue("invariant")).trim();
					ids.put(n, name.isEmpty() ? "_" + ids.size() : name);
					b.append(ids.size() == 1 ? "\nstate " : ", ").append(ids.get(n)).append(invariant.isEmpty() ? "" : " { " + invariant + " }");
				}
			}
			b.append(ids.isEmpty() ? "\n" : ";\n");
			if (ids.containsKey(t.getPropertyValue("init")))
				b.append("init ").append(ids.get(t.getPropertyValue("init"))).append(";\n");
			String separator = "trans\n  ";
			for (Node n = t.first; n != null; n = n.next) {
				if (n instanceof Edge && ids.containsKey(((Edge) n).source) && ids.containsKey(((Edge) n).target)) {
					b.append(separator).append(ids.get(((Edge) n).source)).append(" -> ").append(ids.get(((Edge) n).target)).append(" {");
					for (int i = 0; i < labels.length; i++) {
						String value = String.valueOf(n.getPropertyValue(PrototypeDocument.EDGE[i])).trim();
						if (!value.isEmpty())
							b.append(' ').append(labels[i]).append(' ').append(value).append(';');
					}
					b.append(" }");
					separator = ",\n  ";
				}
			}
			b.append(separator.startsWith(",") ? ";\n}\n" : "}\n");
		}
		b.append(String.valueOf(getPropertyValue("system")).trim()).append('\n');
		out.write(b.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Local properties become child elements named after them; "x", "y", names starting with '#'
	 * and references to other elements are left to the caller.
	 */
	private static void writeProperties(StringBuilder b, Element e, String indent) {
		for (Iterator i = e.properties.values().iterator(); i.hasNext();) {
			Property p = (Property) i.next();
			if (p.name.startsWith("#") || p.name.equals("x") || p.name.equals("y") || p.value instanceof Element)
				continue;
			b.append(indent).append('<').append(p.name);
			writePosition(b, p);
			b.append('>').append(escape(String.valueOf(p.value))).append("</").append(p.name).append(">\n");
		}
	}

	private static void writePosition(StringBuilder b, Element e) {
		if (e.isPropertyLocal("x"))
			b.append(" x=\"").append(e.getX()).append('"');
		if (e.isPropertyLocal("y"))
			b.append(" y=\"").append(e.getY()).append('"');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}
}
