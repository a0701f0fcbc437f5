/*
 * Runs test-code generation through the inspector's Yggdrasil panel on a three-location model and
 * checks the written test-case files, per-edge coverage counts and shown messages. A daemon thread
 * closes every showing JDialog about every 100 ms and records its JOptionPane message, or the
 * window when it has none, in dialogs. Modal messages therefore never block a test and can be
 * asserted afterwards. generate writes the model to a fresh file, opens and compiles it, clears
 * dialogs and starts generation with the chosen modes. The tests then read traceModel, the
 * coverage objects and the output folder.
 */
package app.testgen;

import static org.junit.Assert.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YggdrasilTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static SystemInspector si;
    static Yggdrasil ygg;
    /**
     * A Vector, synchronised, because the closer thread adds to it while test threads clear and
     * read it.
     */
    static final Vector<Object> dialogs = new Vector<Object>();
    static Thread closer;
    /**
     * Read by model each time it is called, so a test can set it before generate and must restore
     * it, as the escaping test does in finally.
     */
    static String edgeCode = "step $(x)";

    /** P: A -x<2, x=x+1-> B, B -> A, B -x==2-> C; one path leads to C. */
    static String model(String declaration) {
        // The PREFIX and POSTFIX comment blocks of the system text carry the header and footer
        // lines around the written test code, and each $(x) in test code is replaced by the value
        // of x at that point.
        return "<model><declaration>" + declaration + "</declaration>"
                + "<system>/* PREFIX\nheader\n*/\nsystem P;\n/* POSTFIX\nfooter\n*/</system>"
                + "<template><name>P</name>"
                + "<location id='a' x='0' y='0'><name>A</name><testcodeEnter>start $(x)</testcodeEnter></location>"
                + "<location id='b' x='0' y='0'><name>B</name><testcodeEnter>in B $(x)</testcodeEnter>"
                + "<testcodeExit>leave B $(x)</testcodeExit></location>"
                + "<location id='c' x='0' y='0'><name>C</name></location><init ref='a'/>"
                + "<edge><source ref='a'/><target ref='b'/><guard>x &lt; 2</guard><assignment>x = x + 1</assignment>"
                + "<testcode>" + edgeCode + "</testcode></edge>"
                + "<edge><source ref='b'/><target ref='a'/></edge>"
                + "<edge><source ref='b'/><target ref='c'/><guard>x == 2</guard></edge></template>"
                + "<queries><query><formula>E&lt;&gt; P.B</formula></query><query><formula>A[] not deadlock</formula></query>"
                + "<query><formula>E&lt;&gt; P.C</formula></query></queries></model>";
    }

    @BeforeClass
    public static void start() throws Exception {
        Main.Message.headless = true;
        EventQueue.invokeAndWait(() -> {
            si = new SystemInspector();
            ygg = SystemInspector.getYggdrasil(si);
        });
        // Loops until interrupted.
        closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        // find returns null for a dialog without a JOptionPane; the window itself
                        // is then recorded.
                        JOptionPane pane = (JOptionPane) find(w, JOptionPane.class, null);
                        dialogs.add(pane == null ? w : pane.getMessage());
                        // Disposal is posted to the event thread, where Swing calls belong.
                        EventQueue.invokeLater(w::dispose);
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if stop is never reached.
        closer.setDaemon(true);
        closer.start();
    }

    @AfterClass
    public static void stop() {
        closer.interrupt();
    }

    static void generate(String declaration, boolean query, boolean depth, boolean single) throws Exception {
        // Each call writes a fresh file, opens it on the event thread and compiles it on the test
        // thread; the panel must then hold the model before the mode boxes are set. dialogs is
        // cleared just before generation, so only this run's messages count.
        File file = tmp.newFile();
        Files.writeString(file.toPath(), model(declaration));
        java.net.URL url = file.toURI().toURL();
        EventQueue.invokeAndWait(() -> si.openUrl(url));
        si.getSystem(SystemInspector.getDocument(si));
        EventQueue.invokeAndWait(() -> {
            assertNotNull(ygg.system.model);
            dialogs.clear();
            ygg.doQuery.setSelected(query);
            ygg.doDepth.setSelected(depth);
            ygg.doSingle.setSelected(single);
            ygg.generateAction.actionPerformed(null);
        });
    }

    static Component find(Container c, Class type, String name) {
        // Matches on the name set with setName rather than on button text; depth-first, first
        // match wins, null when none.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName())))
                return child;
            if (child instanceof Container && (child = find((Container) child, type, name)) != null)
                return child;
        }
        return null;
    }

    static int[] hits(Coverage c) {
        // Copies the hit count of each edge in the coverage's edge order, which the asserts read
        // as A→B, B→A, B→C.
        int[] hits = new int[c.edges.length];
        for (int i = 0; i < hits.length; i++)
            hits[i] = c.edges[i].hits;
        return hits;
    }

    @Test
    public void queryTracesAreWrittenAsTestCode() throws Exception {
        generate("int x = 0;", true, false, false);
        // Query mode only. The first case shows x as 0 on entering A and on the edge, whose code
        // shows x before x = x + 1, then 1 on entering B, between header and footer. Only two
        // files result from the three queries.
        File dir = tmp.newFolder("out");
        EventQueue.invokeAndWait(() -> {
            ((JTextField) find(ygg, JTextField.class, "outputLocation")).setText(dir.getPath());
            ygg.outputAction.actionPerformed(null);
        });
        assertEquals("\nheader\n\n\nstart 0\n\nstep 0\n\nin B 1\n\n\nfooter\n",
                Files.readString(new File(dir, "testcase0.code").toPath()));
        assertTrue(Files.readString(new File(dir, "testcase1.code").toPath()).contains(
                "leave B 1\n\nstart 1\n\nstep 1\n\nin B 2\n\nleave B 2\n\n"));
        assertFalse(new File(dir, "testcase2.code").exists());
        assertEquals(new ArrayList<Object>(), dialogs);
    }

    @Test
    public void escapedAndUnknownReferencesStayAndTheMatchedOneIsReplaced() throws Exception {
        // As a string this is step \$(x) $(y) $(x) a\\b: the escaped reference stays $(x), the
        // unknown $(y) stays and raises "Variable not found: y", the matched $(x) becomes 0 and
        // the double backslash becomes one.
        edgeCode = "step \\$(x) $(y) $(x) a\\\\b";
        try {
            generate("int x = 0;", true, false, false);
        } finally {
            edgeCode = "step $(x)";
        }
        File dir = tmp.newFolder("escaped");
        EventQueue.invokeAndWait(() -> {
            ((JTextField) find(ygg, JTextField.class, "outputLocation")).setText(dir.getPath());
            ygg.outputAction.actionPerformed(null);
        });
        assertTrue(Files.readString(new File(dir, "testcase0.code").toPath()).contains("\nstep $(x) $(y) 0 a\\b\n"));
        assertTrue(dialogs.toString(), dialogs.contains("Variable not found: y"));
    }

    @Test
    public void coverageCountsEachTraceAndTheTotal() throws Exception {
        // Five entries with traces at rows 1 and 2. The first trace takes A→B once; the second
        // takes A→B twice and B→A and B→C once, covering every edge, and the total adds both into
        // {3, 1, 1}.
        generate("int x = 0;", true, false, false);
        assertEquals(5, ygg.traceModel.size());
        Coverage first = ((TraceFeedback) ygg.traceModel.get(1)).coverage;
        Coverage second = ((TraceFeedback) ygg.traceModel.get(2)).coverage;
        assertArrayEquals(new int[] { 1, 0, 0 }, hits(first));
        assertEquals(1, first.covered);
        assertFalse(first.complete);
        assertArrayEquals(new int[] { 2, 1, 1 }, hits(second));
        assertTrue(second.complete);
        assertArrayEquals(new int[] { 3, 1, 1 }, hits(ygg.testGenerator.coverage));
        assertEquals("Total Coverage: 3/3", ygg.traceModel.get(4));

        // The report is read after selecting row 1, the first trace, and must match it: 1 of 3
        // edges, A→B hit once.
        EventQueue.invokeAndWait(() -> ((JList) find(ygg, JList.class, "traces")).setSelectedIndex(1));
        String report = ((JTextArea) find(ygg, JTextArea.class, "covStatistics")).getText();
        assertTrue(report, report.startsWith("Edges covered: 1 of 3"));
        assertTrue(report, report.contains("1  P.A \u2192 P.B"));
    }

    @Test
    public void singleStepCoversEveryEdge() throws Exception {
        // Single mode with __single__ declared must cover all three edges and show no message.
        generate("int x = 0; int __single__ = 0;", false, false, true);
        Coverage total = ygg.testGenerator.coverage;
        assertTrue(total.complete);
        assertEquals(3, total.covered);
        assertEquals("-- Single --", ygg.traceModel.get(0));
        assertEquals("Total Coverage: 3/3", ygg.traceModel.get(ygg.traceModel.size() - 1));
        assertEquals(new ArrayList<Object>(), dialogs);
    }

    @Test
    public void depthSearchWithoutReachDeclarationStopsWithHint() throws Exception {
        // Depth mode without an __reach__ declaration gives one message ending in the declaration
        // to add, leaves the document's declaration untouched and covers no edge.
        generate("int x = 0;", false, true, false);
        assertEquals(1, dialogs.size());
        assertTrue(dialogs.get(0).toString().endsWith("int __reach__=0;"));
        assertEquals("int x = 0;", SystemInspector.getDocument(si).getPropertyValue("declaration"));
        assertEquals(3, ygg.traceModel.size());
        assertEquals("Total Coverage: 0/3", ygg.traceModel.get(2));
    }
}
