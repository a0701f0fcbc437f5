/*
 * Tests the system inspector's syntax check and its simulator tab. Each test first writes a model
 * to a temporary file and opens it on the event thread. It then runs an action and reads what the
 * inspector reported through Main.Message.last or through the compiled system.
 */
package app.testgen;

import static org.junit.Assert.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.EventQueue;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckSyntaxActionTest {
    /**
     * A single template P with one location and a self-loop that assigns n = 1, where n is the
     * declared int. Replacing "n = 1" with "x = 1" makes the assignment use an undeclared name.
     */
    private static final String MODEL = "<model><declaration>int n;</declaration><system>system P;</system><template><name>P</name>"
            + "<location id='a'><name>a</name></location><init ref='a'/><edge><source ref='a'/><target ref='a'/>"
            + "<assignment>n = 1</assignment></edge></template></model>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SystemInspector si;

    @After
    public void tearDown() throws Exception {
        if (si != null)
            EventQueue.invokeAndWait(() -> {
                // Disconnects the engine before the window is disposed, on the event thread like
                // all other Swing work here.
                si.engine.disconnect();
                si.dispose();
            });
    }

    private void open(String xml) throws Exception {
        // Headless mode is set so that check() can read what was reported from Main.Message.last.
        Main.Message.headless = true;
        File f = folder.newFile();
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        URL url = f.toURI().toURL();
        EventQueue.invokeAndWait(() -> {
            // The same inspector is reused, so the second open in a test replaces the first model.
            if (si == null)
                si = new SystemInspector();
            si.openUrl(url);
        });
    }

    private String check() throws Exception {
        // Cleared first, so a null result means the action reported nothing.
        Main.Message.last = null;
        EventQueue.invokeAndWait(() -> si.checkSyntaxAction.actionPerformed(null));
        // This empty task runs only after the events that the action queued, so a message posted
        // later is recorded before it is read.
        EventQueue.invokeAndWait(() -> {
        });
        return Main.Message.last;
    }

    @Test
    public void checkSyntaxShowsTheErrorOrSaysThereIsNone() throws Exception {
        open(MODEL.replace("n = 1", "x = 1"));
        String shown = check();
        assertTrue(shown, shown.contains("error: template P, edge 1, assignment: Unknown identifier: x"));
        open(MODEL);
        assertEquals("The model has no errors.", check());
    }

    @Test
    public void showingTheSimulatorCompilesTheEditorsModel() throws Exception {
        open(MODEL);
        EventQueue.invokeAndWait(() -> SystemInspector.getTabs(si).setSelectedComponent(SystemInspector.getSymbolicSimulator(si)));
        // Compiling happens off this thread, so the loop polls up to 100 times at 100 ms, about 10
        // s, until the model appears.
        for (int i = 0; i < 100 && si.system.model == null; i++)
            Thread.sleep(100);
        assertEquals("P", ((TalvitecSystem) si.system.model).getProcess(0).getName());
    }
}
