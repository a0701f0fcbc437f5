/*
 * Checks reading and writing of model files and query files. A hand-written model is loaded and
 * its parsed structure checked, then saved, reloaded and compared by serialised text. The same
 * model is also loaded from a local HTTP server. A query list is written and read back as plain
 * text. CachedOutputStream is shown to leave its target unchanged until close.
 */
package com.talvitec.model.core2;

import static org.junit.Assert.*;

import com.talvitec.model.io2.CachedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelFileTest {
	/**
	 * Covers labels with coordinates, an invariant, testcodeEnter, a branchpoint, two nails,
	 * escaped guard text and a query comment spread over two lines.
	 */
	public static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<model>\n"
			+ "  <declaration>int n;\nchan c;</declaration>\n"
			+ "  <template>\n    <name x=\"5\" y=\"-20\">P</name>\n    <declaration>clock x;</declaration>\n"
			+ "    <location id=\"a\" x=\"0\" y=\"0\"><name x=\"-10\" y=\"-30\">Idle</name><invariant>x &lt;= 5</invariant></location>\n"
			+ "    <location id=\"b\" x=\"100\" y=\"0\"><name>Busy</name><testcodeEnter>go();</testcodeEnter></location>\n"
			+ "    <branchpoint id=\"c\" x=\"50\" y=\"80\"/>\n    <init ref=\"a\"/>\n"
			+ "    <edge><source ref=\"a\"/><target ref=\"b\"/><guard x=\"40\" y=\"-15\">x &gt; 2 &amp;&amp; n &lt; 3</guard>"
			+ "<synchronisation>c!</synchronisation><assignment>n++</assignment><nail x=\"50\" y=\"-40\"/><nail x=\"60\" y=\"-40\"/></edge>\n"
			+ "    <edge><source ref=\"b\"/><target ref=\"c\"/></edge>\n  </template>\n"
			+ "  <template><name>Q</name></template>\n"
			+ "  <system>system P, Q;</system>\n"
			+ "  <queries><query><formula>E&lt;&gt; P.Busy</formula><comment>reach\nBusy</comment></query></queries>\n</model>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Serialises the document to a UTF-8 string so two documents can be compared as text.
	 */
	public static String text(Document doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		return out.toString("UTF-8");
	}

	@Test
	public void writtenFileReadsBackUnchanged() throws Exception {
		File original = folder.newFile("hand.xta");
		Files.write(original.toPath(), MODEL.getBytes(StandardCharsets.UTF_8));
		Document doc = new PrototypeDocument().load(original.toURI().toURL());

		Template p = (Template) doc.getFirst();
		Location idle = (Location) p.getFirst();
		Location busy = (Location) idle.getNext();
		// busy's next sibling is the branchpoint, so the first edge is the fourth child; init is
		// read as a property, not a child.
		Edge edge = (Edge) busy.getNext().getNext();
		assertSame(idle, p.getPropertyValue("init"));
		assertEquals("x <= 5", idle.getPropertyValue("invariant"));
		assertEquals(-30, idle.getProperty("name").getY());
		assertSame(busy, edge.getTarget());
		assertEquals("x > 2 && n < 3", edge.getPropertyValue("guard"));
		assertEquals(40, edge.getProperty("guard").getX());
		assertEquals(60, edge.getFirst().getNext().getX());
		assertTrue(((Edge) edge.getNext()).getTarget() instanceof BranchPoint);
		assertEquals("Q", p.getNext().getPropertyValue("name"));
		assertEquals("int n;\nchan c;", doc.getPropertyValue("declaration"));
		QueryProperty q = (QueryProperty) doc.getQueryListModel().get(0);
		assertEquals("E<> P.Busy", q.getFormula());
		assertEquals("reach\nBusy", q.getComment());

		File saved = new File(folder.getRoot(), "saved.xml");
		doc.save(saved);
		Document again = new PrototypeDocument().load(saved.toURI().toURL());
		// Comparing the serialisations of the loaded document and its reloaded copy, rather than
		// file bytes, ignores layout differences between MODEL and the saved file.
		assertEquals(text(doc), text(again));
	}

	@Test
	public void readsOverHttp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/m.xml", x -> {
			byte[] body = MODEL.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			Document doc = new PrototypeDocument().load(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/m.xml?name=m"));
			assertEquals("Q", doc.getFirst().getNext().getPropertyValue("name"));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void queryFileRoundTrip() throws Exception {
		QueryListModel queries = new QueryListModel();
		queries.addElement(new QueryProperty("A[] not deadlock", "safety\n\nno deadlock"));
		queries.addElement(new QueryProperty("", ""));
		queries.addElement(new QueryProperty("E<> P.Busy\n  and n > 1", ""));
		File file = folder.newFile("q.q");
		OutputStream out = new CachedOutputStream(file);
		queries.writeToTextFile(out);
		out.close();
		// Comment lines are prefixed with //, including the empty middle line. The query with
		// empty formula and comment writes no text of its own.
		assertEquals("//safety\n//\n//no deadlock\nA[] not deadlock\n\nE<> P.Busy\n  and n > 1\n",
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		QueryListModel read = new QueryListModel();
		read.readFromTextfile(file.toURI().toURL());
		// Three queries are written but two are read back, so the empty one does not return.
		assertEquals(2, read.size());
		assertEquals("safety\n\nno deadlock", ((QueryProperty) read.get(0)).getComment());
		// The short formula joins the lines and drops the indentation: "E<> P.Busy\n  and n > 1"
		// becomes "E<> P.Busy and n > 1".
		assertEquals("E<> P.Busy and n > 1", ((QueryProperty) read.get(1)).getShortFormula());
	}

	@Test
	public void targetIsReplacedOnlyOnClose() throws Exception {
		File file = folder.newFile("t.xml");
		Files.write(file.toPath(), "old".getBytes());
		OutputStream out = new CachedOutputStream(file);
		out.write("new".getBytes());
		out.flush();
		// Even after flush the target still holds its old bytes; only close replaces them.
		assertEquals("old", new String(Files.readAllBytes(file.toPath())));
		out.close();
		assertEquals("new", new String(Files.readAllBytes(file.toPath())));
	}
}
