package com.talvitec.model.core2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * The prototype of documents: it holds the default properties of a document and, under
 * "#template", "#location", "#branchpoint", "#edge" and the edge's "#nail", the prototypes of
 * each kind of element. Documents are read with load.
 */
public class PrototypeDocument extends Document {
	private static final String[] LOCATION = { "name", "invariant", "exponentialrate", "comments", "testcodeEnter", "testcodeExit" };
	private static final String[] EDGE = { "select", "guard", "synchronisation", "assignment", "probability", "comments", "testcode" };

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
			points[i].setProperty("x", Integer.valueOf(0));
			points[i].setProperty("y", Integer.valueOf(0));
		}
		edge.setProperty("#nail", nail);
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
		InputStream in = url.openStream();
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw e instanceof IOException ? (IOException) e : new IOException(url + ": " + e.getMessage(), e);
		} finally {
			in.close();
		}
		Document doc = new Document();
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
						ids.put(n.getAttribute("id"), l);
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
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static void readProperty(Element e, org.w3c.dom.Element p) {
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
