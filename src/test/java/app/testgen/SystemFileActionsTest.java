/*
 * Tests the inspector's file actions: save as, discard prompts, undo and redo, template import,
 * the text model format, and errors in that format. Each test opens a hand-written model and then
 * drives actions through run. run executes an action on the event thread while a watcher thread
 * answers each dialog that appears with the next scripted answer. Afterwards run waits for the
 * engine's queued jobs and the events they post, so that results can be read right after it
 * returns.
 */
package app.testgen;

import static org.junit.Assert.*;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.ModelFileTest;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemFileActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SystemInspector si;
    private File model;
    /**
     * Counts the dialogs that the watcher has answered across the whole test.
     */
    private int dialogs;

    @Before
    public void openHandMadeFile() throws Exception {
        Main.Message.headless = true;
        // The file has an .xta name but holds the XML model from ModelFileTest.
        model = folder.newFile("hand.xta");
        Files.write(model.toPath(), ModelFileTest.MODEL.getBytes(StandardCharsets.UTF_8));
        URL url = model.toURI().toURL();
        EventQueue.invokeAndWait(() -> {
            si = new SystemInspector();
            si.openUrl(url);
        });
    }

    /** Runs on the event thread; the dialogs that open meanwhile are handed to the answers in turn. */
    private void run(Runnable r, Consumer<Component>... answers) throws Exception {
        // Polls the windows every 50 ms. It stops once as many dialogs have been seen as there are
        // answers, or when it is interrupted.
        Thread watcher = new Thread(() -> {
            Set<Window> seen = new HashSet<>();
            while (seen.size() < answers.length && !Thread.interrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && seen.size() < answers.length && seen.add(w)) {
                        dialogs++;
                        Component c = find(((JDialog) w).getContentPane());
                        Consumer<Component> answer = answers[seen.size() - 1];
                        // The answer touches Swing components, so it is posted to the event
                        // thread.
                        EventQueue.invokeLater(() -> answer.accept(c));
                    }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.start();
        EventQueue.invokeAndWait(r);
        // Saves run on the engine's thread: wait for the jobs queued so far, then for what they report.
        CountDownLatch done = new CountDownLatch(1);
        si.engine.submit(new ViewBase() {
            public void run(Engine engine) {
                done.countDown();
            }
        });
        // Fails the test if the engine has not reached the marker job within 20 s.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Lets the events posted by the finished jobs run before the results are checked.
        EventQueue.invokeAndWait(() -> { });
        // Stops the watcher even when fewer dialogs appeared than answers were given.
        watcher.interrupt();
        watcher.join();
    }

    /**
     * Depth-first search for the first file chooser or option pane in the dialog; it returns null
     * when there is none.
     */
    private static Component find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JFileChooser || child instanceof JOptionPane)
                return child;
            Component found = child instanceof Container ? find((Container) child) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private static Consumer<Component> choose(File file) {
        return c -> {
            ((JFileChooser) c).setSelectedFile(file);
            ((JFileChooser) c).approveSelection();
        };
    }

    /**
     * Answers with the option at the given index. For example, option(2) picks the third button.
     */
    private static Consumer<Component> option(int index) {
        return c -> ((JOptionPane) c).setValue(((JOptionPane) c).getOptions()[index]);
    }

    private boolean confirm() throws Exception {
        boolean[] result = new boolean[1];
        // The third option is used as the answer whenever the discard prompt appears.
        run(() -> result[0] = si.confirmDiscardChanges(), option(2));
        return result[0];
    }

    private Document document() {
        return SystemInspector.getDocument(si);
    }

    @Test
    public void saveAsWritesWhatReopensTheSame() throws Exception {
        String opened = ModelFileTest.text(document());
        File target = new File(folder.getRoot(), "copy.xml");
        run(() -> si.saveSystemAsAction.actionPerformed(null), choose(target));
        // After save as, the document's #name property is the target's absolute path.
        assertEquals(target.getAbsolutePath(), document().getPropertyValue("#name"));
        assertTrue(si.getTitle().contains("copy.xml"));
        assertTrue(confirm());
        // Only the file chooser appeared: the saved document has no unsaved changes, so confirm()
        // did not prompt.
        assertEquals(1, dialogs);
        assertEquals(opened, ModelFileTest.text(new PrototypeDocument().load(target.toURI().toURL())));
    }

    @Test
    public void promptOnlyWithChangesAndCancelKeepsWindow() throws Exception {
        // The freshly opened document is unchanged, so confirming returns true without any prompt.
        assertTrue(confirm());
        assertEquals(0, dialogs);
        // Setting a property marks the document changed, so the next confirm prompts, and the
        // third option makes it return false.
        EventQueue.invokeAndWait(() -> document().setProperty("system", "system P;"));
        assertFalse(confirm());
        assertEquals(1, dialogs);
        // Answering the close prompt with the third option must leave the window open. The frame
        // does nothing on close by itself, so closing is left to its own handling.
        run(() -> si.dispatchEvent(new WindowEvent(si, WindowEvent.WINDOW_CLOSING)), option(2));
        assertEquals(2, dialogs);
        assertTrue(si.isDisplayable());
        assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, si.getDefaultCloseOperation());

        // Answering the new-system prompt with the second option replaces the document with a new
        // one that holds a single template named "Template" and is untitled.
        run(() -> si.newSystemAction.actionPerformed(null), option(1));
        assertEquals("Template", document().getFirst().getPropertyValue("name"));
        assertEquals("<Untitled>", si.getDocumentName());
        assertTrue(confirm());
    }

    @Test
    public void editIsUndoneAndRedone() throws Exception {
        EventQueue.invokeAndWait(() -> document().getCommandManager().execute(new SetPropertyCommand(document(), "declaration", "int m;")));
        assertTrue(si.undoAction.isEnabled());
        EventQueue.invokeAndWait(() -> si.undoAction.actionPerformed(null));
        // Undo restores the declaration of ModelFileTest.MODEL.
        assertEquals("int n;\nchan c;", document().getPropertyValue("declaration"));
        assertTrue(si.redoAction.isEnabled());
        EventQueue.invokeAndWait(() -> si.redoAction.actionPerformed(null));
        assertEquals("int m;", document().getPropertyValue("declaration"));
        // After the only undone command is redone, there is nothing left to redo.
        assertFalse(si.redoAction.isEnabled());
    }

    @Test
    public void importAddsTheOtherFilesTemplatesUndoably() throws Exception {
        File other = folder.newFile("other.xml");
        Files.write(other.toPath(), ("<model><template><name>R</name><location id=\"a\" x=\"1\" y=\"2\"/></template>"
                + "<template><name>S</name></template></model>").getBytes(StandardCharsets.UTF_8));
        run(() -> si.importTemplateAction.actionPerformed(null), choose(other));
        // The imported templates R and S follow the two existing templates, in the order of the
        // imported file.
        assertEquals("R", document().getFirst().getNext().getNext().getPropertyValue("name"));
        assertEquals("S", document().getFirst().getNext().getNext().getNext().getPropertyValue("name"));
        // The location keeps its x coordinate from the imported file.
        assertEquals(1, document().getFirst().getNext().getNext().getFirst().getX());
        EventQueue.invokeAndWait(() -> si.undoAction.actionPerformed(null));
        // A single undo removes both imported templates.
        assertNull(document().getFirst().getNext().getNext());
    }

    /** The model without its queries, which the text form does not hold. */
    private static String model(Document doc) throws Exception {
        // (?s) lets the pattern span lines, so everything from the indented queries element to the
        // end is cut off.
        return ModelFileTest.text(doc).replaceAll("(?s)  <queries>.*", "");
    }

    @Test
    public void textFormOpensSavesAndConverts() throws Exception {
        File xta = folder.newFile("lamp.ta");
        // A text model with two processes, Gate and Lamp. Gate has an invariant on Open, and its
        // first transition carries select, guard, sync and assign; Lamp receives on c.
        Files.write(xta.toPath(), ("int n;\nchan c;\nprocess Gate() {\nclock x;\nstate Closed, Open { x <= 5 };\ninit Closed;\ntrans\n"
                + "  Closed -> Open { select i : int[0,3]; guard x >= 2; sync c!; assign x = 0, n++; },\n  Open -> Closed { };\n}\n"
                + "process Lamp {\nstate Off;\ninit Off;\ntrans Off -> Off { sync c?; };\n}\nsystem Gate, Lamp;\n").getBytes(StandardCharsets.UTF_8));
        run(() -> si.openSystemAction.actionPerformed(null), choose(xta));
        Document doc = document();
        Node closed = doc.getFirst().getFirst(), open = closed.getNext();
        Edge edge = (Edge) open.getNext();
        assertEquals("Gate", doc.getFirst().getPropertyValue("name"));
        assertSame(closed, doc.getFirst().getPropertyValue("init"));
        assertEquals("x <= 5", open.getPropertyValue("invariant"));
        // The text gives no coordinates; Open, the second state, is placed at x 150.
        assertEquals(150, open.getX());
        assertSame(open, edge.getTarget());
        // The four edge labels are joined with '|' and checked in one assertion.
        assertEquals("i : int[0,3]|x >= 2|c!|x = 0, n++", edge.getPropertyValue("select") + "|" + edge.getPropertyValue("guard")
                + "|" + edge.getPropertyValue("synchronisation") + "|" + edge.getPropertyValue("assignment"));
        assertSame(closed, ((Edge) edge.getNext()).getTarget());
        assertEquals("c?", doc.getFirst().getNext().getFirst().getNext().getPropertyValue("synchronisation"));
        assertEquals("system Gate, Lamp;", doc.getPropertyValue("system"));

        String opened = model(doc);
        File saved = new File(folder.getRoot(), "x.XTA"), xml = new File(folder.getRoot(), "x.xml");
        run(() -> si.saveSystemAsAction.actionPerformed(null), choose(saved));
        // The upper-case .XTA extension still selects the text form, so the saved file starts with
        // the declarations.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("int n;"));
        assertEquals(opened, model(new PrototypeDocument().load(saved.toURI().toURL())));
        // Convert asks for two files: first the source (the saved text file), then the XML target.
        run(() -> si.convertAction.actionPerformed(null), choose(saved), choose(xml));
        assertEquals(opened, model(new PrototypeDocument().load(xml.toURI().toURL())));
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).startsWith("<?xml"));
    }

    @Test
    public void malformedTextFileIsReportedByLineAndTheDocumentStays() throws Exception {
        Document before = document();
        File bad = folder.newFile("bad.xta");
        for (String text : new String[] { "int n;\nprocess P() {\nstate A;\ninit B;\n}", "int n;\nprocess P() {\nstate A;\ninit A\n}" }) {
            Files.write(bad.toPath(), text.getBytes(StandardCharsets.UTF_8));
            run(() -> si.openSystemAction.actionPerformed(null), choose(bad));
            assertTrue(Main.Message.last, Main.Message.last.contains("bad.xta: line 4: "));
        }
        // The failed opens leave the same document instance in place.
        assertSame(before, document());
    }
}
