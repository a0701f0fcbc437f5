package app.testgen;

import static org.junit.Assert.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.ModelFileTest;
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
    private int dialogs;

    @Before
    public void openHandMadeFile() throws Exception {
        Main.Message.headless = true;
        model = folder.newFile("hand.xta");
        Files.write(model.toPath(), ModelFileTest.MODEL.getBytes(StandardCharsets.UTF_8));
        URL url = model.toURI().toURL();
        EventQueue.invokeAndWait(() -> {
            si = new SystemInspector();
            si.openUrl(url);
        });
    }

    /** Runs on the event thread; a dialog that opens meanwhile is handed to answer. */
    private void run(Runnable r, Consumer<Component> answer) throws Exception {
        Thread watcher = new Thread(() -> {
            while (!Thread.interrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        dialogs++;
                        Component c = find(((JDialog) w).getContentPane());
                        EventQueue.invokeLater(() -> answer.accept(c));
                        return;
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
        EventQueue.invokeAndWait(() -> { });
        watcher.interrupt();
        watcher.join();
    }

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

    private static Consumer<Component> option(int index) {
        return c -> ((JOptionPane) c).setValue(((JOptionPane) c).getOptions()[index]);
    }

    private boolean confirm() throws Exception {
        boolean[] result = new boolean[1];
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
        assertEquals(target.getAbsolutePath(), document().getPropertyValue("#name"));
        assertTrue(si.getTitle().contains("copy.xml"));
        assertTrue(confirm());
        assertEquals(1, dialogs);
        assertEquals(opened, ModelFileTest.text(new PrototypeDocument().load(target.toURI().toURL())));
    }

    @Test
    public void promptOnlyWithChangesAndCancelKeepsWindow() throws Exception {
        assertTrue(confirm());
        assertEquals(0, dialogs);
        EventQueue.invokeAndWait(() -> document().setProperty("system", "system P;"));
        assertFalse(confirm());
        assertEquals(1, dialogs);
        run(() -> si.dispatchEvent(new WindowEvent(si, WindowEvent.WINDOW_CLOSING)), option(2));
        assertEquals(2, dialogs);
        assertTrue(si.isDisplayable());
        assertEquals(WindowConstants.DO_NOTHING_ON_CLOSE, si.getDefaultCloseOperation());

        run(() -> si.newSystemAction.actionPerformed(null), option(1));
        assertEquals("Template", document().getFirst().getPropertyValue("name"));
        assertEquals("<Untitled>", si.getName2());
        assertTrue(confirm());
    }

    @Test
    public void editIsUndoneAndRedone() throws Exception {
        EventQueue.invokeAndWait(() -> document().getCommandManager().execute(new SetPropertyCommand(document(), "declaration", "int m;")));
        assertTrue(si.undoAction.isEnabled());
        EventQueue.invokeAndWait(() -> si.undoAction.actionPerformed(null));
        assertEquals("int n;\nchan c;", document().getPropertyValue("declaration"));
        assertTrue(si.redoAction.isEnabled());
        EventQueue.invokeAndWait(() -> si.redoAction.actionPerformed(null));
        assertEquals("int m;", document().getPropertyValue("declaration"));
        assertFalse(si.redoAction.isEnabled());
    }

    @Test
    public void importAddsTheOtherFilesTemplatesUndoably() throws Exception {
        File other = folder.newFile("other.xml");
        Files.write(other.toPath(), ("<model><template><name>R</name><location id=\"a\" x=\"1\" y=\"2\"/></template>"
                + "<template><name>S</name></template></model>").getBytes(StandardCharsets.UTF_8));
        run(() -> si.importTemplateAction.actionPerformed(null), choose(other));
        assertEquals("R", document().getFirst().getNext().getNext().getPropertyValue("name"));
        assertEquals("S", document().getFirst().getNext().getNext().getNext().getPropertyValue("name"));
        assertEquals(1, document().getFirst().getNext().getNext().getFirst().getX());
        EventQueue.invokeAndWait(() -> si.undoAction.actionPerformed(null));
        assertNull(document().getFirst().getNext().getNext());
    }
}
