/*
 * Builds one prototype element per kind and stores each under a '#' property, so Node.resolve
 * finds a child's prototype through its parent's property lookup. load parses the XML form or the
 * text form into a new Document with this object as its prototype and builds the tree with insert.
 * The text parser moves a shared cursor through the string with next.
 */
package com.talvitec.model.core2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * The prototype of documents: it holds the default properties of a document and, under
 * "#template", "#location", "#branchpoint", "#edge" and the edge's "#nail", the prototypes of
 * each kind of element. Documents are read with load.
 */
public class PrototypeDocument extends Document {
	private static final String[] LOCATION = { "name", "invariant", "exponentialrate", "comments", "testcodeEnter", "testcodeExit" };
	/**
	 * The first four names line up with the text form's select, guard, sync and assign clauses in
	 * Document.saveText and loadText, so their order matters.
	 */
	static final String[] EDGE = { "select", "guard", "synchronisation", "assignment", "probability", "comments", "testcode" };

	public PrototypeDocument() {
		Template template = new Template(), lscTemplate = new Template();
		Location location = new Location();
		BranchPoint branchPoint = new BranchPoint();
		Edge edge = new Edge();
		Nail nail = new Nail();
		setDefaults(this, new String[] { "declaration", "system" });
		setDefaults(template, new String[] { "name", "declaration" });
		setDefaults(lscTemplate, new String[] { "name", "declaration" });
		setDefaults(location, LOCATION);
		setDefaults(edge, EDGE);
		Element[] points = { location, branchPoint, nail };
		for (int i = 0; i < points.length; i++) {
			// Points inherit position (0, 0) until they get their own, and an instance's x/y stay
			// non-local, so Document.save writes coordinates only for elements that set them.
			points[i].setProperty("x", Integer.valueOf(0));
			points[i].setProperty("y", Integer.valueOf(0));
		}
		// Nails find their prototype through the edge that holds them, so only the edge prototype
		// carries '#nail'.
		edge.setProperty("#nail", nail);
		// The keys go on both the document prototype and the template prototype, so a lookup that
		// falls through to either one finds the element prototypes.
		Element[] holders = { this, template };
		for (int i = 0; i < holders.length; i++) {
			holders[i].setProperty("#location", location);
			holders[i].setProperty("#branchpoint", branchPoint);
			holders[i].setProperty("#edge", edge);
		}
		setProperty("#template", template);
		setProperty("#lscTemplate", lscTemplate);
	}

	private static void setDefaults(Element e, String[] names) {
		for (int i = 0; i < names.length; i++)
			e.setProperty(names[i], "");
	}

	/**
	 * Sets name/value pairs. In a name, "a/b/" first goes to the element held by property "a",
	 * then to the one its "b" holds; "p:q" is the property q of property p.
	 */
	public void setProperties(Object[] pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			// Example: "#edge/guard:x" walks to the edge prototype, then to its "guard" property,
			// and sets that property's "x"; a name without '/' or ':' sets a property of this
			// object.
			String[] path = ((String) pairs[i]).split("/");
			Element e = this;
			for (int j = 0; j < path.length - 1; j++)
				e = (Element) e.getPropertyValue(path[j]);
			String[] names = path[path.length - 1].split(":");
			for (int j = 0; j < names.length - 1; j++)
				e = e.getProperty(names[j]);
			e.setProperty(names[names.length - 1], pairs[i + 1]);
		}
	}

	/**
	 * Reads a document (file: or http: URL) whose prototype is this.
	 */
	public Document load(URL url) throws IOException {
		org.w3c.dom.Element root;
		byte[] bytes;
		try (InputStream in = url.openStream()) {
			bytes = in.readAllBytes();
		}
		String text = new String(bytes, StandardCharsets.UTF_8);
		if (!text.trim().startsWith("<"))
			return loadText(text, url);
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
		} catch (Exception e) {
			// Parser setup and XML errors are wrapped with the URL in the message; read errors
			// pass through unchanged.
			throw e instanceof IOException ? (IOException) e : new IOException(url + ": " + e.getMessage(), e);
		}
		Document doc = new Document();
		// The prototype must be set before templates are inserted, because insert resolves each
		// node's prototype through this document.
		doc.setPrototype(this);
		for (org.w3c.dom.Element t : children(root)) {
			if (t.getTagName().equals("template")) {
				Template template = new Template();
				HashMap ids = new HashMap();
				for (org.w3c.dom.Element n : children(t)) {
					String tag = n.getTagName();
					if (tag.equals("location") || tag.equals("branchpoint")) {
						Node l = tag.equals("location") ? new Location() : new BranchPoint();
						readProperties(l, n);
						// Maps the file's id attributes to nodes; init and edge refs are looked up
						// here, so a ref to an id not seen earlier in the template yields null.
						ids.put(n.getAttribute("id"), l);
						// While the template is unattached its children find no prototype;
						// doc.insert later re-resolves the whole subtree.
						template.insert(l, null);
					} else if (tag.equals("init")) {
						template.setProperty("init", ids.get(n.getAttribute("ref")));
					} else if (tag.equals("edge")) {
						Edge edge = new Edge();
						for (org.w3c.dom.Element p : children(n)) {
							if (p.getTagName().equals("source"))
								edge.source = (AbstractLocation) ids.get(p.getAttribute("ref"));
							else if (p.getTagName().equals("target"))
								edge.target = (AbstractLocation) ids.get(p.getAttribute("ref"));
							else if (p.getTagName().equals("nail")) {
								Nail nail = new Nail();
								readProperties(nail, p);
								edge.insert(nail, null);
							} else
								readProperty(edge, p);
						}
						template.insert(edge, null);
					} else
						readProperty(template, n);
				}
				doc.insert(template, null);
			} else if (t.getTagName().equals("queries")) {
				for (org.w3c.dom.Element q : children(t))
					doc.getQueryListModel().addElement(new QueryProperty(text(q, "formula"), text(q, "comment")));
			} else
				readProperty(doc, t);
		}
		return doc;
	}

	/**
	 * Reads the text form: the global declarations, then "process Name() { declarations state A,
	 * B { invariant }; init A; trans A -> B { select …; guard …; sync …; assign …; }, …; }" blocks,
	 * then the system declarations. Locations are placed in a row, 150 apart.
	 */
	private Document loadText(String s, URL url) throws IOException {
		Document doc = new Document();
		doc.setPrototype(this);
		int depth = 0;
		int[] at = { s.length() };
		// Braces change the depth, and a match longer than one character is "process"; the first
		// one at depth 0 ends the global declarations and stops the loop. Example: "int x; process
		// P() {…}" stops at index 7. With no such match, everything is declaration.
		for (Matcher p = Pattern.compile("[{}]|\\bprocess\\b").matcher(s); at[0] == s.length() && p.find();)
			if (depth == 0 && p.group().length() > 1)
				at[0] = p.start();
			else
				depth += p.group().equals("{") ? 1 : p.group().equals("}") ? -1 : 0;
		doc.setProperty("declaration", s.substring(0, at[0]).trim());
		// Optional patterns always match, possibly with nothing, so group(1) shows whether the
		// keyword was there, and nothing is consumed when it was not.
		while (next(s, at, "(process\\b)?", url).group(1) != null) {
			Template template = new Template();
			HashMap ids = new HashMap();
			template.setProperty("name", next(s, at, "(\\w+)\\s*(\\(\\s*\\))?\\s*\\{", url).group(1));
			// Lazily takes everything up to the first state, init or trans word or closing brace;
			// DOTALL lets it span lines.
			template.setProperty("declaration", next(s, at, "(.*?)(?=\\b(state|init|trans)\\b|\\})", url).group(1).trim());
			if (next(s, at, "(state\\b)?", url).group(1) != null)
				for (String end = ","; end.equals(",");) {
					// Each entry is a name, an optional braced invariant and a ',' or ';'; the
					// list ends at the first ';'.
					Matcher m = next(s, at, "(\\w+)\\s*(?:\\{([^}]*)\\})?\\s*([,;])", url);
					Location l = new Location();
					l.setProperty("name", m.group(1));
					if (m.group(2) != null)
						l.setProperty("invariant", m.group(2).trim());
					// Locations go in a row: the third gets x = 300, and y keeps the prototype's
					// 0.
					l.setProperty("x", Integer.valueOf(150 * ids.size()));
					ids.put(m.group(1), l);
					template.insert(l, null);
					end = m.group(3);
				}
			Matcher m = next(s, at, "(?:init\\s+(\\w+)\\s*;)?", url);
			if (m.group(1) != null)
				template.setProperty("init", location(ids, s, m, 1, url));
			if (next(s, at, "(trans\\b)?", url).group(1) != null)
				for (String end = ","; end.equals(",");) {
					// Clauses must come in the order select, guard, sync, assign, each ending in
					// ';'; groups 3 to 6 hold their bodies and group 7 holds the separator.
					m = next(s, at, "(\\w+)\\s*->\\s*(\\w+)\\s*\\{\\s*(?:select\\b([^;]*);)?\\s*(?:guard\\b([^;]*);)?"
							+ "\\s*(?:sync\\b([^;]*);)?\\s*(?:assign\\b([^;]*);)?\\s*\\}\\s*([,;])", url);
					Edge edge = new Edge();
					// Both ends must be declared states; otherwise location throws with the line
					// of the unknown name.
					edge.source = location(ids, s, m, 1, url);
					edge.target = location(ids, s, m, 2, url);
					for (int i = 0; i < 4; i++)
						if (m.group(3 + i) != null)
							edge.setProperty(EDGE[i], m.group(3 + i).trim());
					template.insert(edge, null);
					end = m.group(7);
				}
			next(s, at, "\\}", url);
			doc.insert(template, null);
		}
		doc.setProperty("system", s.substring(at[0]).trim());
		return doc;
	}

	/**
	 * Reads what regex matches after the blanks at at[0] and moves at[0] past it.
	 */
	private static Matcher next(String s, int[] at, String regex, URL url) throws IOException {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0])))
			at[0]++;
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(s).region(at[0], s.length());
		if (!m.lookingAt())
			throw error(s, at[0], url, "syntax error");
		at[0] = m.end();
		return m;
	}

	private static Location location(HashMap ids, String s, Matcher m, int group, URL url) throws IOException {
		if (!ids.containsKey(m.group(group)))
			throw error(s, m.start(group), url, "unknown location " + m.group(group));
		return (Location) ids.get(m.group(group));
	}

	private static IOException error(String s, int at, URL url, String message) {
		return new IOException(url + ": line " + s.substring(0, at).split("\n", -1).length + ": " + message);
	}

	private static java.util.List<org.w3c.dom.Element> children(org.w3c.dom.Element e) {
		java.util.ArrayList<org.w3c.dom.Element> list = new java.util.ArrayList<org.w3c.dom.Element>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
			if (nodes.item(i) instanceof org.w3c.dom.Element)
				list.add((org.w3c.dom.Element) nodes.item(i));
		return list;
	}

	private static String text(org.w3c.dom.Element e, String tag) {
		NodeList nodes = e.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants; the first match is used, and a missing
		// tag gives "".
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static void readProperty(Element e, org.w3c.dom.Element p) {
		// Setting the value first makes the property local, so the x/y read next land on this
		// element's own property, not on the prototype's shared one.
		e.setProperty(p.getTagName(), p.getTextContent());
		readPosition(e.getProperty(p.getTagName()), p);
	}

	/**
	 * Reads a node's position and its property elements.
	 */
	private static void readProperties(Element e, org.w3c.dom.Element n) {
		readPosition(e, n);
		for (org.w3c.dom.Element p : children(n))
			readProperty(e, p);
	}

	private static void readPosition(Element e, org.w3c.dom.Element n) {
		if (n.hasAttribute("x"))
			e.setProperty("x", Integer.valueOf(n.getAttribute("x").trim()));
		if (n.hasAttribute("y"))
			e.setProperty("y", Integer.valueOf(n.getAttribute("y").trim()));
	}
}
