/*
 * Drives the query verifier of a SystemInspector without a user. It runs against a small
 * one-process model written to a temporary file and checks query import and export, check
 * statuses, the options handed to the engine, simulate plots, plot records and loading a trace
 * into the simulator. One inspector and its verifier are built in start and shared by every test,
 * so each test fills the query list afresh with queries or record before checking anything.
 * Actions that open a modal dialog are fired with invokeLater; the test thread then finds the
 * dialog with waitFor and answers it on the event thread. Other actions run through edt, which
 * blocks until they return.
 */
package app.testgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvitec.engine.Engine;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.verifier.Verification;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryProperty;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VerifierTest {
    /**
     * Set on the event thread in start, then read both from the test thread and from steps run on
     * the event thread.
     */
    static SystemInspector inspector;
    static Verifier verifier;

    /** P counts to 5 in a, then goes to b and deadlocks; no time passes in a or b; c has no edge into it. */
    static final String MODEL = "<model><declaration>int x, count; clock y;</declaration><system>system P;</system>"
            + "<template><name>P</name><location id='a'><name>a</name><invariant>y &lt;= 0</invariant></location>"
            + "<location id='b'><name>b</name><invariant>y &lt;= 0</invariant></location><location id='c'><name>c</name></location><init ref='a'/>"
            + "<edge><source ref='a'/><target ref='a'/><guard>count &lt; 5</guard><assignment>count++</assignment></edge>"
            + "<edge><source ref='a'/><target ref='b'/><guard>count == 5</guard><assignment>x = 1</assignment></edge></template></model>";

    /**
     * Lets a step throw checked exceptions, which Runnable cannot, so edt can pass them back to
     * the test thread.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step on the event dispatch thread and blocks until it has finished, so an empty
     * step works as a barrier that returns only after every event queued before it has been
     * handled.
     */
    static void edt(final Step step) throws Exception {
        // A one-element array, because the anonymous Runnable can only write through a final
        // local.
        final Exception[] error = new Exception[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    step.run();
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        });
        // Rethrows on the calling thread after invokeAndWait returns, so a failing GUI call fails
        // the test itself.
        if (error[0] != null)
            throw error[0];
    }

    @BeforeClass
    public static void start() throws Exception {
        // Set before the inspector is built, so it is already in place when the GUI is created.
        Main.Message.headless = true;
        // openUrl loads models by URL, so the model text is written to a temporary file first.
        final File model = File.createTempFile("model", ".xml");
        model.deleteOnExit();
        Files.write(model.toPath(), MODEL.getBytes("UTF-8"));
        // verifier is taken from the inspector once and reused by all helpers.
        edt(new Step() {
            public void run() throws Exception {
                inspector = new SystemInspector();
                verifier = inspector.verifier;
                inspector.openUrl(model.toURI().toURL());
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        // The engine connection is closed before the window is disposed.
        inspector.engine.disconnect();
        inspector.dispose();
    }

    /**
     * Depth-first search for the first component of the type, in child order, whose button text
     * equals text when text is given. A JMenu keeps its items in its popup, so its
     * getMenuComponents are searched instead of its children. With a non-null text every candidate
     * is cast to AbstractButton, so type must then be a button class.
     */
    static Component find(Container c, Class type, String text) {
        for (Component child : c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((javax.swing.AbstractButton) child).getText())))
                return child;
            // The recursive result replaces child, so a deep match is returned at once and a miss
            // goes on with the next sibling.
            if (child instanceof Container && (child = find((Container) child, type, text)) != null)
                return child;
        }
        return null;
    }

    /** Waits for a visible dialog, with the given title if one is given, holding a component of the type. */
    static Component waitFor(Class type, String title) throws Exception {
        // Polls all windows up to 200 times with a 50 ms sleep after each sweep, about ten seconds
        // in all, and accepts only a visible Dialog whose title matches when one is given. No
        // match ends in an AssertionError naming the type.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof Dialog && (title == null || title.equals(((Dialog) w).getTitle())) && find(w, type, null) != null)
                    return find(w, type, null);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A fresh list holding the given formulas, the first at the top. */
    static void queries(final String... formulas) throws Exception {
        // Formulas are entered from last to first: the first pass types into the query the fresh
        // list holds, and each later pass adds a query first. For ("E<> P.b", "E<> P.c") P.c is
        // typed first and P.b second, and the tests then read P.b at row 0 and P.c at row 1.
        edt(new Step() {
            public void run() {
                verifier.newQueriesAction.actionPerformed(null);
                for (int i = formulas.length - 1; i >= 0; i--) {
                    if (i < formulas.length - 1)
                        verifier.newQueryAction.actionPerformed(null);
                    Verifier.getPropertyEditor(verifier).setText(formulas[i]);
                }
            }
        });
    }

    /** Checks the given rows and waits until the verification dialog has closed. */
    static void check(final int... rows) throws Exception {
        // The rows are selected before the action fires, because checkQueryAction works on the
        // list's selection.
        edt(new Step() {
            public void run() {
                Verifier.getQueryList(verifier).setSelectedIndices(rows);
                verifier.checkQueryAction.actionPerformed(null);
            }
        });
    }

    static QueryProperty query(int row) {
        return (QueryProperty) verifier.queryListModel.get(row);
    }

    /**
     * Copies the status list's model into an ArrayList so tests can search it with contains or
     * iterate it.
     */
    static ArrayList statusLines() {
        ListModel m = statusList(verifier).getModel();
        ArrayList lines = new ArrayList();
        for (int i = 0; i < m.getSize(); i++)
            lines.add(m.getElementAt(i));
        return lines;
    }

    /**
     * Finds the status list by its StatusCellRenderer rather than by position; depth-first, null
     * when no such list exists.
     */
    static JList statusList(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JList && ((JList) child).getCellRenderer() instanceof StatusCellRenderer)
                return (JList) child;
            JList list = child instanceof Container ? statusList((Container) child) : null;
            if (list != null)
                return list;
        }
        return null;
    }

    /**
     * Clicks the radio item with this label anywhere in the inspector's menu bar, inside menus
     * too; a label that is not there ends in a NullPointerException.
     */
    static void option(String text) throws Exception {
        ((JRadioButtonMenuItem) find(inspector.getJMenuBar(), JRadioButtonMenuItem.class, text)).doClick();
    }

    @Test
    public void importedQueryFileIsExportedTheSame() throws Exception {
        // Two comment lines over a formula, a blank line, a formula without comment, a blank line
        // and a trailing comment line. Import must yield three queries with the comment lines
        // joined by a newline, and export must give back exactly this text.
        String text = "//reach b\n//from a\nE<> P.b\n\nA[] not deadlock\n\n//a note\n";
        final File in = File.createTempFile("queries", ".q");
        final File out = new File(in.getPath() + ".out.q");
        in.deleteOnExit();
        out.deleteOnExit();
        Files.write(in.toPath(), text.getBytes("UTF-8"));
        queries("");
        // Fired with invokeLater because the action opens a modal file chooser that an edt call
        // would wait on; approve answers it from the test thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                verifier.importQueriesAction.actionPerformed(null);
            }
        });
        approve(in);
        // Empty step as a barrier, so the import's updates are applied before the list is read.
        edt(new Step() {
            public void run() {
            }
        });
        assertEquals(3, verifier.queryListModel.size());
        assertEquals("E<> P.b", query(0).getFormula());
        assertEquals("reach b\nfrom a", query(0).getComment());
        assertEquals("a note", query(2).getComment());
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                verifier.exportQueriesAction.actionPerformed(null);
            }
        });
        approve(out);
        // The export may still be writing after the chooser closes, so the file is polled for
        // about five seconds before the barrier and the byte-for-byte comparison.
        for (int i = 0; i < 100 && !out.exists(); i++)
            Thread.sleep(50);
        edt(new Step() {
            public void run() {
            }
        });
        assertEquals(text, new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    @Test
    public void unreadableQueryFileKeepsTheQueries() throws Exception {
        // Two known queries; importing a file that does not exist must leave both in place and in
        // order.
        queries("E<> P.b", "E<> P.c");
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                verifier.importQueriesAction.actionPerformed(null);
            }
        });
        // The nanoTime suffix gives a name that no test creates.
        approve(new File(System.getProperty("java.io.tmpdir"), "missing" + System.nanoTime() + ".q"));
        edt(new Step() {
            public void run() {
            }
        });
        assertEquals(2, verifier.queryListModel.size());
        assertEquals("E<> P.c", query(1).getFormula());
    }

    @Test
    public void exportSuggestsAModelNameWithoutADot() throws Exception {
        // A model file name without a dot; the chooser must suggest that name plus ".q". The file
        // holds the same MODEL, so later tests see the same system with this file open.
        final File model = new File(System.getProperty("java.io.tmpdir"), "counter" + System.nanoTime());
        model.deleteOnExit();
        Files.write(model.toPath(), MODEL.getBytes("UTF-8"));
        edt(new Step() {
            public void run() throws Exception {
                inspector.openUrl(model.toURI().toURL());
            }
        });
        queries("E<> P.b");
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                verifier.exportQueriesAction.actionPerformed(null);
            }
        });
        // The chooser is read while its dialog is still showing, then cancelled so no file is
        // written.
        final JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class, null);
        assertEquals(model.getName() + ".q", chooser.getSelectedFile().getName());
        edt(new Step() {
            public void run() {
                chooser.cancelSelection();
            }
        });
    }

    static void approve(final File file) throws Exception {
        // Waits for any visible dialog holding a JFileChooser, then selects and approves the file
        // on the event thread, letting the action that opened the chooser go on.
        final JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class, null);
        edt(new Step() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    @Test
    public void reachableIsSatisfiedAndUnreachableIsNot() throws Exception {
        // Location b is reached after five self-loops in a, while c has no incoming edge; the
        // first query must get status 1, the second status 2, and the not-satisfied message must
        // show among the status lines.
        queries("E<> P.b", "E<> P.c");
        check(0, 1);
        assertEquals(1, query(0).getStatus());
        assertEquals(2, query(1).getStatus());
        assertTrue(statusLines().contains(Verifier.getLocaleBundle().getString("v_propertyNotSatisfied")));
    }

    @Test
    public void syntaxErrorGetsErrorStatusAndMessage() throws Exception {
        // Only the unbalanced parenthesis differs; each row is checked on its own, so the valid
        // query has status 1 before the faulty one gets status 4.
        queries("E<> P.b", "E<> (P.b");
        check(0);
        assertEquals(1, query(0).getStatus());
        check(1);
        assertEquals(4, query(1).getStatus());
        String last = null;
        // Keeps the last line starting with the error prefix, so an earlier error line does not
        // decide the result; after trimming it must hold more than the prefix.
        for (Iterator i = statusLines().iterator(); i.hasNext();) {
            String line = (String) i.next();
            if (line.startsWith(Verifier.getLocaleBundle().getString("v_errorMessage")))
                last = line;
        }
        assertNotNull(last);
        assertTrue(last, last.trim().length() > Verifier.getLocaleBundle().getString("v_errorMessage").length());
    }

    /** Answers every query with the given feedback and records the options it is sent. */
    static final class Recorder extends Engine {
        /**
         * Read when the Recorder is built, which record does before installing it, so real is the
         * inspector's own engine.
         */
        final Engine real = inspector.engine;
        final String feedback;
        /**
         * Options string of the last query call; null until one arrives.
         */
        String options;

        Recorder(String feedback) {
            this.feedback = feedback;
        }

        /**
         * Only Verification jobs are answered here, on a new thread with this Recorder as their
         * engine so their queries reach query below; any other job goes to the real engine.
         */
        public void submit(final ViewBase job) {
            if (!(job instanceof Verification)) {
                real.submit(job);
                return;
            }
            new Thread() {
                public void run() {
                    job.run(Recorder.this);
                }
            }.start();
        }

        /**
         * Compiling still goes through the real engine, so checks see the real system.
         */
        public TalvitecSystem getSystem(Document document, ArrayList problems) {
            return real.getSystem(document, problems);
        }

        /**
         * Records the options, hands the canned feedback to the verification and reports result
         * 'T' without running anything.
         */
        public QueryVerificationResult query(TalvitecSystem system, String options, String formula, QueryFeedback fb) {
            this.options = options;
            fb.setFeedback(feedback);
            return new QueryVerificationResult('T', null);
        }
    }

    /**
     * Swaps the Recorder in, checks one query and puts the real engine back in finally, so a
     * failing check cannot leave the Recorder installed for later tests.
     */
    static Recorder record(String feedback, String formula) throws Exception {
        Recorder r = new Recorder(feedback);
        inspector.engine = r;
        try {
            queries(formula);
            check(0);
        } finally {
            inspector.engine = r.real;
        }
        return r;
    }

    @Test
    public void changedOptionIsSentToEngine() throws Exception {
        // Selecting order option 1 must change the options sent to "order 1\ntrace 0"; option 0 is
        // selected again in finally so later tests run with it.
        option(Verifier.getLocaleBundle().getString("o_order_1"));
        try {
            assertEquals("order 1\ntrace 0", record("", "E<> P.b").options);
        } finally {
            option(Verifier.getLocaleBundle().getString("o_order_0"));
        }
    }

    @Test
    public void simulateQueryPlotsEachExpression() throws Exception {
        queries("simulate 10 {count, x}");
        // Checked twice, yet one data set must result, so a second check replaces the earlier plot
        // instead of adding one.
        check(0);
        check(0);
        assertEquals(1, query(0).getData().size());
        DataSet2D set = (DataSet2D) query(0).getData().get(0);
        assertEquals("simulate 10 {count, x}", set.getTitle());
        String samples = "";
        // Each series adds its title and then " x,y" for each point cut to int, with no separator
        // between series, so the count series ends "6,5" and the next title joins it as "6,5x".
        // count rises by one per self-loop up to 5, and x becomes 1 only at the last point, when
        // the edge to b is taken.
        for (Iterator i = set.iterator(); i.hasNext();) {
            Data2D series = (Data2D) i.next();
            samples += series.getTitle();
            for (Iterator p = series.iterator(); p.hasNext();) {
                Point2D.Double point = (Point2D.Double) p.next();
                samples += " " + (int) point.x + "," + (int) point.y;
            }
        }
        assertEquals("count 0,0 1,1 2,2 3,3 4,4 5,5 6,5x 0,0 1,0 2,0 3,0 4,0 5,0 6,1", samples);
    }

    /** The last record is malformed: what was read before it stays. */
    @Test
    public void plotRecordsReachPlotModel() throws Exception {
        // Records are separated by a backslash and a newline; the asserts below expect the 'Cost'
        // set and its 'run' series, whose second point must be (2, 3.5).
        record("P 'Cost' 'time' 'cost' \\\nD 'run' l 0x00FF00 2 0 1 2 3.5 \\\nC slow \\\nD 'bad' l none 0 \\\n", "E<> P.b");
        edt(new Step() {
            public void run() {
                // Opens a plot composer, then the visible PlotComposer is looked up among all
                // frames; the last one found wins.
                verifier.plotsAction.actionPerformed(null);
            }
        });
        PlotComposer composer = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof PlotComposer && f.isVisible())
                composer = (PlotComposer) f;
        final PlotComposer c = composer;
        edt(new Step() {
            public void run() {
                // Selects the first node under the root's first child; the asserts expect
                // plotModel to hold the 'Cost' set after this selection.
                DefaultMutableTreeNode set = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) c.root.getChildAt(0)).getChildAt(0);
                c.tree.setSelectionPath(new javax.swing.tree.TreePath(set.getPath()));
            }
        });
        assertEquals("Cost", c.plotModel.dataSet.getTitle());
        Data2D series = (Data2D) c.plotModel.dataSet.iterator().next();
        assertEquals("run", series.getTitle());
        Iterator points = series.iterator();
        // Skips the first point; only the second is compared.
        points.next();
        assertEquals(new Point2D.Double(2, 3.5), points.next());
        // Disposed so the frame is not found by later lookups of visible composers.
        c.dispose();
    }

    @Test
    public void offeredTraceIsLoadedIntoSymbolicSimulator() throws Exception {
        // With trace option 1 the check is expected to show a dialog titled by v_loadWarningTitle;
        // option 0 is restored in finally.
        option(Verifier.getLocaleBundle().getString("o_trace_1"));
        try {
            queries("E<> P.b");
            // Fired with invokeLater because the question dialog would block an edt call.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    verifier.checkQueryAction.actionPerformed(null);
                }
            });
            final JOptionPane question = (JOptionPane) waitFor(JOptionPane.class, Verifier.getLocaleBundle().getString("v_loadWarningTitle"));
            edt(new Step() {
                public void run() {
                    // Setting the pane's value answers it with Yes, as a click on that button
                    // would.
                    question.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
                }
            });
            // Waits with no time limit until the verification drops its dialog, then flushes the
            // event queue before reading results.
            while (verifier.verification.dialog != null)
                Thread.sleep(50);
            edt(new Step() {
                public void run() {
                }
            });
            assertEquals(1, query(0).getStatus());
            // A trace model larger than one entry is taken as the trace having been loaded.
            assertTrue(inspector.simulator.createTraceModel().getSize() > 1);
        } finally {
            option(Verifier.getLocaleBundle().getString("o_trace_0"));
        }
    }
}
