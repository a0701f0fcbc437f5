/*
 * Tests for how a Document works with its PrototypeDocument: unset properties fall back to
 * prototype values, and listeners placed on prototype elements hear events from matching
 * instances. They also check that the version follows content changes, that clone gives an
 * independent copy with its internal references pointing into the copy, and that the command
 * manager undoes and redoes in order. The shared recorder turns each event into one string in
 * events, so a test can compare the whole sequence at once.
 */
package com.talvitec.model.core2;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class PrototypeTest {
	/**
	 * JUnit 4 creates a new test instance for each test method, so this list starts empty in every
	 * test.
	 */
	private final ArrayList<String> events = new ArrayList<String>();

	private final EventListener recorder = new AbstractEventListener() {
		public void afterInsertion(Node parent, Node elem) {
			events.add("insert " + elem.getClass().getSimpleName());
		}

		public void afterRemoval(Node parent, Node elem) {
			events.add("remove " + elem.getClass().getSimpleName());
		}

		public void propertyChanged(Property prop, String name, Object oldValue, Object newValue) {
			// For example, setting a nail's x from 0 to 5 records "x 0->5 on Nail", because the
			// owner's class name comes from prop.getParent().
			events.add(name + " " + oldValue + "->" + newValue + " on " + prop.getParent().getClass().getSimpleName());
		}

		public void edgeSourceChanged(Edge edge, AbstractLocation oldSource, AbstractLocation newSource) {
			events.add("source");
		}
	};

	/**
	 * Attaches the prototype before anything is inserted, so later elements can resolve defaults
	 * through it.
	 */
	private Document document(PrototypeDocument prototype) {
		Document doc = new Document();
		doc.setPrototype(prototype);
		return doc;
	}

	@Test
	public void unsetPropertiesComeFromThePrototype() {
		PrototypeDocument prototype = new PrototypeDocument();
		prototype.setProperties(new Object[] { "#name", "<Untitled>", "#template/declaration:#tree.caption", "Declarations" });
		Document doc = document(prototype);
		Template t = new Template();
		doc.insert(t, null);
		Location l = new Location();
		t.insert(l, null);

		// l has no local invariant, so the value comes from the prototype, where it is the empty
		// string.
		assertEquals("", l.getPropertyValue("invariant"));
		assertFalse(l.isPropertyLocal("invariant"));
		// The prototype key "#template/declaration:#tree.caption" is expected to reach the
		// "#tree.caption" of the template's declaration property.
		assertEquals("Declarations", t.getProperty("declaration").getPropertyValue("#tree.caption"));
		l.setProperty("invariant", "x <= 2");
		assertTrue(l.isPropertyLocal("invariant"));
		// Setting the instance's invariant must not change the shared location prototype held
		// under "#location".
		assertEquals("", ((Element) doc.getPropertyValue("#location")).getPropertyValue("invariant"));

		doc.setProperty("#name", "a.xml");
		assertEquals("a.xml", doc.getPropertyValue("#name"));
		// Setting null drops the local value, so the prototype's "<Untitled>" shows again.
		doc.setProperty("#name", null);
		assertFalse(doc.isPropertyLocal("#name"));
		assertEquals("<Untitled>", doc.getPropertyValue("#name"));
	}

	@Test
	public void prototypeListenersHearEveryInstance() {
		PrototypeDocument prototype = new PrototypeDocument();
		prototype.setProperties(new Object[] { "#name", "<Untitled>" });
		Document doc = document(prototype);
		Element edgePrototype = (Element) doc.getPropertyValue("#edge");
		// Listeners sit on three prototypes: the edge element, the nail's x property, and the
		// document's "#name" property.
		edgePrototype.addListener(recorder);
		((Element) edgePrototype.getPropertyValue("#nail")).getProperty("x").addListener(recorder);
		prototype.getProperty("#name").addListener(recorder);

		Template t = new Template();
		doc.insert(t, null);
		Location a = new Location(), b = new Location();
		t.insert(a, null);
		t.insert(b, null);
		Edge e = new Edge();
		// This source change happens before e is in the document, so it does not appear in the
		// expected events; only the later setSource(b) yields "source".
		e.setSource(a);
		t.insert(e, null);
		Nail n = new Nail();
		e.insert(n, null);
		n.setProperty("x", 5);
		e.setSource(b);
		doc.setProperty("#name", "m");
		t.remove(e);

		// Only the edge's own events reach the edge prototype, not those of the nail below it.
		assertEquals("[insert Edge, x 0->5 on Nail, source, #name <Untitled>->m on Document, remove Edge]", events.toString());
	}

	@Test
	public void versionFollowsContentsButNotHashProperties() {
		Document doc = document(new PrototypeDocument());
		String v0 = doc.getVersion();
		doc.setProperty("#file", "x");
		assertEquals(v0, doc.getVersion());
		Template t = new Template();
		doc.insert(t, null);
		String v1 = doc.getVersion();
		assertNotEquals(v0, v1);
		t.setProperty("name", "P");
		assertNotEquals(v1, doc.getVersion());
	}

	@Test
	public void cloneIsIndependent() throws Exception {
		Document doc = document(new PrototypeDocument());
		Template t = new Template();
		doc.insert(t, null);
		Location l = new Location();
		t.insert(l, null);
		t.setProperty("init", l);
		Edge e = new Edge();
		e.setSource(l);
		e.setTarget(l);
		t.insert(e, null);
		// A query is added so the test can later check that the copy's query list is separate.
		doc.getQueryListModel().addElement(new QueryProperty("A[] true", ""));

		Document copy = (Document) doc.clone();
		assertEquals(doc.getVersion(), copy.getVersion());
		assertEquals(doc.getQueryListModel().getVersion(), copy.getQueryListModel().getVersion());
		Template ct = (Template) copy.getFirst();
		// The first child of the copied template is the location and the next one is the edge,
		// matching the insertion order.
		Edge ce = (Edge) ct.getFirst().getNext();
		assertNotSame(t, ct);
		// The copied edge must point at the copied location, not the original l.
		assertSame(ct.getFirst(), ce.getSource());
		assertSame(ct.getFirst(), ct.getPropertyValue("init"));
		assertSame(ct, ce.getTemplate());

		// Giving the copy a new prototype must leave the original's prototype elements in place;
		// the last assertion checks this.
		copy.setPrototype(new PrototypeDocument());
		ct.getFirst().setProperty("name", "changed");
		((QueryProperty) copy.getQueryListModel().get(0)).set("E<> true", "");
		assertEquals("", l.getPropertyValue("name"));
		assertEquals("A[] true", ((QueryProperty) doc.getQueryListModel().get(0)).getFormula());
		assertNotSame(doc.getPropertyValue("#location"), ct.getFirst().getPrototype());
	}

	@Test
	public void undoAndRedoThroughTheCommandManager() {
		Document doc = document(new PrototypeDocument());
		CommandManager m = doc.getCommandManager();
		Template t = new Template();
		m.execute(new InsertCommand(doc, t, null));
		m.execute(new SetPropertyCommand(t, "name", "P"));
		assertTrue(m.canUndo());
		assertFalse(m.canRedo());

		// Undo runs in reverse order: the first undo reverts the name, the second removes the
		// template.
		m.undo();
		assertFalse(t.isPropertyLocal("name"));
		m.undo();
		assertNull(doc.getFirst());
		assertFalse(m.canUndo());
		m.redo();
		m.redo();
		assertSame(t, doc.getFirst());
		assertEquals("P", t.getPropertyValue("name"));

		Location a = new Location(), b = new Location();
		// These inserts bypass the command manager, so only the removal below is on the undo
		// stack.
		t.insert(a, null);
		t.insert(b, null);
		m.execute(new RemoveCommand(a));
		// Undoing the removal must put a back at its old place, in front of b.
		m.undo();
		assertSame(a, t.getFirst());
		assertSame(b, a.getNext());
	}
}
