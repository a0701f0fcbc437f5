/*
 * Drives the editor of one shared SystemInspector with synthetic mouse events, tool actions and
 * key bindings, then checks both the resulting document model and that undo reverses each change.
 * Each test writes a small model to a temporary file and opens it with open, so it starts from a
 * fresh document. Swing work runs on the event thread through invokeAndWait. An empty
 * invokeAndWait afterwards lets events queued by an action finish before the document is read.
 */
package com.talvitec.gui.editor;

import static org.junit.Assert.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PTEditorTrimmerTest {
    /**
     * Two locations, a at (40,40) and b at (200,40), with a initial; tests click at these diagram
     * coordinates to hit them.
     */
    private static final String TWO = "<location id='a' x='40' y='40'/><location id='b' x='200' y='40'/><init ref='a'/>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created once on the event thread in start and shared by all tests; open replaces only its
     * document.
     */
    private static SystemInspector si;
    private static PTEditorTrimmer ed;

    @BeforeClass
    public static void start() throws Exception {
        Main.Message.headless = true;
        EventQueue.invokeAndWait(() -> {
            si = new SystemInspector();
            ed = SystemInspector.getEditor(si);
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // The engine is disconnected before the window is disposed.
            si.engine.disconnect();
            si.dispose();
        });
    }

    /**
     * Wraps body in a template named P inside a model that declares int n and a system of P. It
     * returns the document's first child, which the cast assumes is that template.
     */
    private Template open(String body) throws Exception {
        File f = folder.newFile();
        Files.write(f.toPath(), ("<model><declaration>int n;</declaration><system>system P;</system>"
                + "<template><name>P</name>" + body + "</template></model>").getBytes(StandardCharsets.UTF_8));
        URL url = f.toURI().toURL();
        EventQueue.invokeAndWait(() -> {
            si.openUrl(url);
            // Running the select tool action means a tool chosen by an earlier test does not carry
            // over.
            si.selectToolAction.actionPerformed(null);
        });
        EventQueue.invokeAndWait(() -> {
        });
        return (Template) doc().getFirst();
    }

    private static Document doc() {
        return SystemInspector.getDocument(si);
    }

    private static MouseEvent press(double x, double y, int clicks) {
        // Converts diagram coordinates to component pixels with the control's current transform
        // and rounds to the nearest pixel, so tests can give positions in model units.
        Point2D p = ed.control.getTransform().transform(new Point2D.Double(x, y), null);
        return new MouseEvent(ed.control, MouseEvent.MOUSE_PRESSED, 0, 0, (int) Math.round(p.getX()),
                (int) Math.round(p.getY()), clicks, false, MouseEvent.BUTTON1);
    }

    /** Presses and releases the mouse at a point of the diagram. */
    private static void click(double x, double y) throws Exception {
        EventQueue.invokeAndWait(() -> {
            MouseEvent e = press(x, y, 1);
            ed.control.dispatchEvent(e);
            // The release goes to the same pixel as the press, so the pair acts as a click and not
            // as a drag.
            ed.control.dispatchEvent(new MouseEvent(ed.control, MouseEvent.MOUSE_RELEASED, 0, 0, e.getX(), e.getY(), 1,
                    false, MouseEvent.BUTTON1));
        });
    }

    private static void undo() throws Exception {
        EventQueue.invokeAndWait(() -> si.undoAction.actionPerformed(null));
    }

    /**
     * Counts only direct children that are instances of kind or a subclass of it. Grandchildren,
     * such as the nails of an edge, are not counted.
     */
    private static int count(Node parent, Class kind) {
        int n = 0;
        for (Node c = parent.getFirst(); c != null; c = c.getNext())
            n += kind.isInstance(c) ? 1 : 0;
        return n;
    }

    /**
     * Returns the first direct child of that kind, or null when there is none.
     */
    private static Node find(Node parent, Class kind) {
        for (Node c = parent.getFirst(); c != null; c = c.getNext())
            if (kind.isInstance(c))
                return c;
        return null;
    }

    @Test
    public void locationToolAddsALocationWhereClicked() throws Exception {
        Template t = open("");
        EventQueue.invokeAndWait(() -> si.locationToolAction.actionPerformed(null));
        click(96, 64);
        Location l = (Location) find(t, Location.class);
        assertEquals(96, l.getX());
        assertEquals(64, l.getY());
        // The asserts expect the exact clicked coordinates, so any rounding or shifting of the
        // placed point fails the test.
        assertSame("the first location becomes the initial one", l, t.getPropertyValue("init"));
        // One undo removes both the location and the init reference that was set with it.
        undo();
        assertNull(find(t, Location.class));
        assertNull(t.getPropertyValue("init"));
    }

    @Test
    public void draggingUpAndLeftMovesByTheMouseDistance() throws Exception {
        Template t = open(TWO);
        EventQueue.invokeAndWait(() -> {
            AffineTransform pixels = ed.control.getTransform();
            ed.control.dispatchEvent(press(40, 40, 1));
            // Drags location a from (40,40) in steps of 8 units. d is clamped at 80, so the event
            // at d = 88, which is the release, lies at (40 − 80, 40 − 80) = (−40,−40), the same
            // point as the last drag.
            for (int d = 8; d <= 88; d += 8) {
                Point2D p = pixels.transform(new Point2D.Double(40 - Math.min(d, 80), 40 - Math.min(d, 80)), null);
                ed.control.dispatchEvent(new MouseEvent(ed.control, d > 80 ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_DRAGGED,
                        0, InputEvent.BUTTON1_DOWN_MASK, (int) Math.round(p.getX()), (int) Math.round(p.getY()), 1, false, MouseEvent.BUTTON1));
            }
        });
        // t.getFirst() is location a, which must end at negative coordinates.
        assertEquals(-40, t.getFirst().getX());
        assertEquals(-40, t.getFirst().getY());
    }

    @Test
    public void transitionToolAddsAnEdgeWithANailBetweenTwoLocations() throws Exception {
        Template t = open(TWO);
        EventQueue.invokeAndWait(() -> si.transitionToolAction.actionPerformed(null));
        // The click on empty space between source and target becomes the edge's single nail at
        // (120,120).
        click(40, 40);
        click(120, 120);
        click(200, 40);
        Edge e = (Edge) find(t, Edge.class);
        assertSame(t.getFirst(), e.getSource());
        assertSame(t.getFirst().getNext(), e.getTarget());
        assertEquals(120, e.getFirst().getX());
        assertEquals(120, e.getFirst().getY());
        assertNull(e.getFirst().getNext());
        undo();
        assertNull(find(t, Edge.class));
    }

    @Test
    public void editingAGuardReachesTheDocument() throws Exception {
        Template t = open(TWO + "<edge><source ref='a'/><target ref='b'/></edge>");
        Edge e = (Edge) find(t, Edge.class);
        // The dispatch is queued without waiting because the test thread must stay free to find
        // and close the dialog that the double click opens.
        EventQueue.invokeLater(() -> ed.control.dispatchEvent(press(120, 40, 2)));
        JDialog dialog = null;
        // Polls up to 100 times at 50 ms intervals, about five seconds, for a showing JDialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    dialog = (JDialog) w;
        }
        assertNotNull("the double click opens the properties", dialog);
        JDialog d = dialog;
        EventQueue.invokeAndWait(() -> {
            ((JTextField) find(d, "guard")).setText("n > 1");
            ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, find(d, "guard")))
                    .setValue(JOptionPane.OK_OPTION);
        });
        // Lets the dialog close and the edit reach the document before the guard is read.
        EventQueue.invokeAndWait(() -> {
        });
        assertEquals("n > 1", e.getPropertyValue("guard"));
        undo();
        // An edge read without a guard element reports the guard as an empty string.
        assertEquals("", e.getPropertyValue("guard"));
    }

    /**
     * Depth-first search by component name that returns the first match in child order, or null.
     * It overloads the Node-based find above.
     */
    private static java.awt.Component find(java.awt.Container c, String name) {
        for (java.awt.Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            java.awt.Component f = k instanceof java.awt.Container ? find((java.awt.Container) k, name) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    @Test
    public void addAndDeleteTemplate() throws Exception {
        open("");
        EventQueue.invokeAndWait(() -> si.addTemplateAction.actionPerformed(null));
        assertEquals(2, count(doc(), Template.class));
        Element added = doc().getFirst().getNext();
        assertEquals("Template", added.getPropertyValue("name"));
        assertEquals("the tree shows it by name", "Template",
                ed.tree.getModel().getChild(ed.tree.getModel().getRoot(), 2).toString());
        EventQueue.invokeAndWait(() -> si.deleteTemplateAction.actionPerformed(null));
        assertEquals(1, count(doc(), Template.class));
        // P is first again afterwards, so the template that was just added is the one removed.
        assertEquals("P", doc().getFirst().getPropertyValue("name"));
        undo();
        // The first undo restores the same object instance, not a copy. The second undo reverses
        // the add.
        assertSame(added, doc().getFirst().getNext());
        undo();
        assertEquals(1, count(doc(), Template.class));
    }

    @Test
    public void declarationsTextReachesTheDocument() throws Exception {
        open("");
        // Row 1 of the tree is expected to be the global declarations node.
        EventQueue.invokeAndWait(() -> ed.tree.setSelectionRow(1));
        assertEquals("Declarations", ed.tree.getSelectionPath().getLastPathComponent().toString());
        EventQueue.invokeAndWait(() -> {
            assertEquals("int n;", ed.text.getText());
            ed.text.append("\nint m;");
        });
        // This is read right after the append with no further event, so the text change must reach
        // the document as it happens.
        assertEquals("int n;\nint m;", doc().getPropertyValue("declaration"));
        undo();
        assertEquals("int n;", doc().getPropertyValue("declaration"));
        assertEquals("int n;", ed.text.getText());
        // Typing not yet committed is what Undo takes back.
        EventQueue.invokeAndWait(() -> ed.text.append("\nint k;"));
        undo();
        assertEquals("int n;", ed.text.getText());
        assertEquals("int n;", doc().getPropertyValue("declaration"));
    }

    @Test
    public void deletingALocationRemovesItsEdgesAndUndoRestoresThem() throws Exception {
        Template t = open(TWO + "<edge><source ref='a'/><target ref='b'/></edge>");
        // Clicking location b selects it for the delete that follows.
        click(200, 40);
        // Looks up the action bound to the Delete key in the control's input and action maps and
        // runs it directly, so the test goes through the same binding a key press would.
        EventQueue.invokeAndWait(() -> ed.control.getActionMap()
                .get(ed.control.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0))).actionPerformed(null));
        assertEquals(1, count(t, Location.class));
        assertNull(find(t, Edge.class));
        undo();
        assertEquals(2, count(t, Location.class));
        // The restored edge points again to the second location, b, so the original objects are
        // reconnected.
        assertSame(t.getFirst().getNext(), ((Edge) find(t, Edge.class)).getTarget());
    }

    @Test
    public void copyAndPasteAddCopiesOfTheSelectionConnectedAlike() throws Exception {
        Template t = open(TWO + "<edge><source ref='a'/><target ref='b'/></edge>");
        EventQueue.invokeAndWait(() -> {
            // Selects everything, then copies and pastes through the TransferHandler actions with
            // the control as the event source.
            ed.control.getActionMap().get("selectAll").actionPerformed(null);
            TransferHandler.getCopyAction().actionPerformed(new ActionEvent(ed.control, 0, "copy"));
            TransferHandler.getPasteAction().actionPerformed(new ActionEvent(ed.control, 0, "paste"));
        });
        assertEquals(4, count(t, Location.class));
        // Children are a, b, edge, then the pasted copies; the pasted edge is the sixth child. Its
        // source x of 56 means the pasted a lies 16 units right of a at 40.
        Edge copy = (Edge) t.getFirst().getNext().getNext().getNext().getNext().getNext();
        assertEquals(56, copy.getSource().getX());
        // The pasted edge's target is the fifth child, the copy of b, not the original b.
        assertSame(t.getFirst().getNext().getNext().getNext().getNext(), copy.getTarget());
        undo();
        // One undo removes both pasted locations together.
        assertEquals(2, count(t, Location.class));
    }
}
