/*
 * Exercises Engine against the stub server program under stubs/engine/server. The tests cover
 * compiling a two-process model, reporting unknown names, reachability and invariant queries,
 * cancelling, symbolic stepping, concrete firing intervals and answering over TCP. JUnit builds a
 * new test instance for each test method, so every test gets its own Engine, which setUp points at
 * the stub in local mode and tearDown disconnects. Models are written to temporary files, loaded
 * as PrototypeDocuments and compiled with getSystem, which returns the system and fills a problem
 * list. Queries take the compiled system, an options string, a formula and a feedback object.
 */
package com.talvitec.engine;

import static org.junit.Assert.*;

import app.testgen.TraceFeedback;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EngineTest {
    /** A sends on c once x >= 3 and counts in n; B receives. B.never is unreachable. */
    private static final String MODEL = "<model><declaration>int n; clock x; chan c;</declaration><system>system A, B;</system>"
            + "<template><name>A</name><declaration>clock y;</declaration>"
            + "<location id='a0'><name>idle</name></location><location id='a1'><name>sent</name><invariant>x &lt;= 5</invariant></location>"
            + "<init ref='a0'/><edge><source ref='a0'/><target ref='a1'/><guard>x &gt;= 3</guard>"
            + "<synchronisation>c!</synchronisation><assignment>n++</assignment></edge></template>"
            + "<template><name>B</name><location id='b0'><name>wait</name></location><location id='b1'><name>got</name></location>"
            + "<location id='b2'><name>never</name></location><init ref='b0'/>"
            + "<edge><source ref='b0'/><target ref='b1'/><synchronisation>c?</synchronisation></edge></template></model>";

    private Engine engine = new Engine();

    @Before
    public void setUp() {
        // Resolved against the working directory, so the tests must run from the folder that holds
        // stubs.
        engine.setServerPath(new File("stubs/engine/server").getAbsolutePath());
        engine.setConnectionMode(EngineStub.LOCAL);
    }

    @After
    public void tearDown() {
        engine.disconnect();
    }

    /**
     * PrototypeDocument loads from a URL, so the XML is written to a temporary file first.
     */
    private static Document load(String xml) throws Exception {
        File f = File.createTempFile("model", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        return new PrototypeDocument().load(f.toURI().toURL());
    }

    /**
     * Fails the test unless compilation reported no problem at all.
     */
    private TalvitecSystem compile(String xml) throws Exception {
        ArrayList problems = new ArrayList();
        TalvitecSystem sys = engine.getSystem(load(xml), problems);
        assertEquals("[]", problems.toString());
        return sys;
    }

    /**
     * Moves to the given template among the document's top-level nodes and returns its first Edge
     * child; the inner loop has no end test, so the template must have an edge.
     */
    private static Edge firstEdge(Document d, int template) {
        Node t = d.getFirst();
        for (int i = 0; i < template; i++)
            t = t.getNext();
        for (Node n = t.getFirst();; n = n.getNext())
            if (n instanceof Edge)
                return (Edge) n;
    }

    @Test
    public void synchronisingProcessesCompile() throws Exception {
        TalvitecSystem sys = compile(MODEL);
        // B is the second process; n is the only variable, with clocks and the channel kept apart,
        // and the template clock y is listed as A.y after the global x.
        assertEquals(2, sys.getNoOfProcesses());
        assertEquals(1, sys.getProcessIndex("B"));
        assertEquals(Arrays.asList("n"), sys.getVariables());
        assertEquals(Arrays.asList("x", "A.y"), sys.getClockNames());
        Process a = sys.getProcess(0);
        // The process must refer to the document's own template and edge objects.
        assertSame(sys.getDocument().getFirst(), a.getTemplate());
        assertEquals(1, a.getEdges().size());
        assertSame(firstEdge(sys.getDocument(), 0), ((com.talvitec.model.system.SystemEdge) a.getEdges().get(0)).getEdge());
        // B keeps all three locations, never included, though nothing reaches it.
        assertEquals(3, sys.getProcess(1).getLocations().size());
    }

    @Test
    public void unknownNameIsReported() throws Exception {
        ArrayList problems = new ArrayList();
        // Replacing n++ with an assignment to an undeclared name makes getSystem return null; the
        // problem names the spot as template, edge counted from 1, and field.
        assertNull(engine.getSystem(load(MODEL.replace("n++", "x2 = 1")), problems));
        Problem p = (Problem) problems.get(0);
        assertEquals("Unknown identifier: x2", p.getMessage());
        assertEquals("error", p.getType());
        assertEquals("template A, edge 1, assignment", p.getPath());
    }

    @Test
    public void reachabilityGivesTraceThroughTheEdges() throws Exception {
        TalvitecSystem sys = compile(MODEL);
        TraceFeedback f = new TraceFeedback();
        // trace 1 asks for a trace. The last transition is the synchronisation, with A's edge
        // first and an edge of B second, and its target puts B, location index 1, in got. The
        // first entry has no edges.
        assertEquals('T', engine.query(sys, "order 0\ntrace 1", "E<> B.got", f).result);
        SymbolicTransition last = (SymbolicTransition) f.transitions.get(f.transitions.size() - 1);
        SystemEdgeSelect[] e = last.getEdges();
        assertSame(firstEdge(sys.getDocument(), 0), e[0].getEdge());
        assertSame(sys.getProcess(1), e[1].getSystemEdge().getProcess());
        assertEquals("got", last.getTarget().getLocations()[1].getName());
        assertNull(((SymbolicTransition) f.transitions.get(0)).getEdges());
        // never has no incoming edge, so the same model answers 'F'.
        assertEquals('F', engine.query(sys, "", "E<> B.never", new TraceFeedback()).result);
    }

    @Test
    public void invariantHolds() throws Exception {
        TalvitecSystem sys = compile(MODEL);
        // A sends once, so n stays at most 1, and sent keeps x <= 5 as its invariant; n == 0 fails
        // once the send has happened.
        assertEquals('T', engine.query(sys, "", "A[] n <= 1 && (A.sent imply x <= 5)", new TraceFeedback()).result);
        assertEquals('F', engine.query(sys, "", "A[] n == 0", new TraceFeedback()).result);
    }

    @Test
    public void queryErrorsAndEditedDocuments() throws Exception {
        TalvitecSystem sys = compile(MODEL);
        // An unknown name in the formula gives result 'E' with an exception holding the message,
        // rather than a thrown error.
        QueryVerificationResult r = engine.query(sys, "", "E<> zz > 1", new TraceFeedback());
        assertEquals('E', r.result);
        assertEquals("Unknown identifier: zz", r.exception.getMessage());
        // As TestGenerator does: the query sees the document as it is now.
        sys.getDocument().setProperty("declaration", "int n; clock x; chan c; int zz = 2;");
        assertEquals('T', engine.query(sys, "", "E<> zz > 1", new TraceFeedback()).result);
    }

    @Test
    public void cancelFromProgressStopsTheQuery() throws Exception {
        TalvitecSystem sys = compile(MODEL);
        // Calls cancel on each progress report of the running query; every other callback does
        // nothing.
        QueryFeedback cancelling = new QueryFeedback() {
            public void setProgressAvail(boolean available) {}
            public void setProgress(int pw, long vm, long rss, long region, long misc, long swap, long file, long user, long sys, long time) {
                engine.cancel();
            }
            public void setSystemInfo(long totalram, long totalmem, long totalswap) {}
            public void setLength(int length) {}
            public void setCurrent(int current) {}
            public void setTrace(char result, String feedback, ArrayList trace, int index, QueryVerificationResult qvr) {}
            public void setFeedback(String feedback) {}
            public void appendText(String text) {}
            public void setResultText(String text) {}
        };
        QueryVerificationResult r = engine.query(sys, "", "E<> B.never", cancelling);
        // The cancelled query reports "Cancelled", and the next query on the same engine still
        // answers normally.
        assertEquals("Cancelled", r.exception.getMessage());
        assertEquals('T', engine.query(sys, "", "E<> B.got", new TraceFeedback()).result);
    }

    @Test
    public void guardIsTakenAfterThreeDelays() throws Exception {
        TalvitecSystem sys = compile(MODEL);
        // Before the guard holds, the only transition has no edges; after three steps along it the
        // first clock reads 3, and two transitions are offered, the first setting n to 1.
        SystemState s = engine.getInitialState(sys);
        for (int k = 0; k < 3; k++) {
            ArrayList t = engine.getTransitions(s);
            assertEquals(1, t.size());
            assertNull(((SymbolicTransition) t.get(0)).getEdges());
            s = ((SymbolicTransition) t.get(0)).getTarget();
        }
        assertEquals(new BigDecimal(3), s.getClocks()[0]);
        ArrayList t = engine.getTransitions(s);
        assertEquals(2, t.size());
        assertEquals(1, ((SymbolicTransition) t.get(0)).getTarget().getVariables()[0]);
    }

    @Test
    public void concreteInterval() throws Exception {
        // The guard becomes x >= 2 && x <= 5. After a delay of 0.5 the edge is enabled from 2 -
        // 0.5 = 1.5 to 5 - 0.5 = 4.5, both bounds closed since the guard uses >= and <=. Firing at
        // 2 gives x = 2.5 and A.y = 2.5; 5 lies outside and must throw EngineException.
        TalvitecSystem sys = compile(MODEL.replace("x &gt;= 3", "x &gt;= 2 &amp;&amp; x &lt;= 5"));
        ConcreteTransition[] t = engine.getConcreteTransitions(engine.delay(engine.getInitialState(sys), new BigDecimal("0.5")));
        assertEquals(1, t.length);
        assertEquals(new BigDecimal("1.5"), t[0].getStartEnabled().getValue());
        assertEquals(new BigDecimal("4.5"), t[0].getEndEnabled().getValue());
        assertFalse(t[0].getStartEnabled().isStrict() || t[0].getEndEnabled().isStrict());
        SystemState s = engine.fire(t[0], new BigDecimal("2"));
        assertEquals("(A.sent, B.got) n=1 x=2.5 A.y=2.5", s.traceFormat());
        try {
            engine.fire(t[0], new BigDecimal("5"));
            fail();
        } catch (EngineException e) {
        }
    }

    @Test
    public void serverAnswersOverTcp() throws Exception {
        java.lang.Process server = new ProcessBuilder(new File("stubs/engine/server").getAbsolutePath(), "-p", "0", "-h", "127.0.0.1").start();
        try {
            String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // With a local server path that does not exist, the query in BOTH mode is expected to
            // be answered by the TCP server started here.
            engine.setServerPath("/nonexistent/server");
            engine.setServerHost("127.0.0.1");
            engine.setServerPort(Integer.parseInt(port.substring(5)));
            engine.setConnectionMode(EngineStub.BOTH);
            assertEquals('T', engine.query(compile(MODEL), "", "E<> B.got", new TraceFeedback()).result);
        } finally {
            // The server process is destroyed even when the query fails.
            server.destroy();
        }
    }
}
