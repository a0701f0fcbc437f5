/*
 * Tests the OSLC model and suite dialogs against a stub OSLC server started as a separate JVM on
 * the loopback address. Before any test runs, the class writes two versions of a model and a query
 * file into a shared folder. It starts the server on a free port, waits until the catalog answers,
 * and points both option sets at it. Each test then builds a fresh inspector and drives a dialog
 * on the event thread, using waitFor because the dialogs fill their lists asynchronously.
 */
package app.testgen;

import static org.junit.Assert.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.ModelFileTest;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.QueryProperty;
import com.talvitec.oslc.OslcDialog;

import java.awt.EventQueue;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;

/** The OSLC dialogs against the OSLC stand-in (stubs/oslc), started on 127.0.0.1. */
public class OslcTest {
    /**
     * This is a class rule because the folder must outlive every test; the server serves it for
     * the whole run.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static Process server;
    private SystemInspector si;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The two model files differ only in one location name, Busy versus Working, so the tests
        // can tell which version was loaded.
        write("gate.v1.xml", ModelFileTest.MODEL.replace("Busy", "Working"));
        write("gate.xml", ModelFileTest.MODEL);
        // Two queries, each preceded by a comment line and separated by a blank line.
        write("gate.q", "// safe\nA[] not deadlock\n\n// reach\nE<> P.Busy\n");
        int port;
        // Binding port 0 picks a free loopback port. The socket is closed at once so that the
        // server can take the port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Runs stubs/oslc/OslcServer.java as a single-file source program on the same Java
        // installation, passing it the folder and the port. Its output goes to the test's console.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/oslc/OslcServer.java",
                folder.getRoot().getPath(), String.valueOf(port)).inheritIO().start();
        String catalog = "http://127.0.0.1:" + port + "/oslc/catalog";
        // Polls the catalog every 100 ms. After about 300 failed tries, roughly 30 s, the last
        // connection error is rethrown.
        for (int i = 0; ; i++) {
            try (InputStream in = new URL(catalog).openStream()) {
                break;
            } catch (Exception e) {
                if (i > 300)
                    throw e;
                Thread.sleep(100);
            }
        }
        Main.oslcModelOptions.location = catalog;
        Main.oslcSuiteOptions.location = catalog;
        Main.Message.headless = true;
    }

    private static void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stopStandIn() {
        // Kills the server process once all tests have finished.
        server.destroy();
    }

    private void start() throws Exception {
        EventQueue.invokeAndWait(() -> {
            si = new SystemInspector();
            si.newSystem();
        });
    }

    @After
    public void dispose() throws Exception {
        if (si != null)
            EventQueue.invokeAndWait(() -> si.dispose());
    }

    /**
     * Evaluates the condition on the event thread every 100 ms, up to 300 times, about 30 s. The
     * one-element array carries the result out of the lambda, and a checked exception from the
     * condition is rethrown unchecked.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        final boolean[] done = new boolean[1];
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> {
                try {
                    done[0] = condition.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        assertTrue("timed out", done[0]);
    }

    /**
     * Maps each list entry to its short title; every element is cast to AuthoredVersionedResource.
     */
    private static List<String> names(JList list) {
        List<String> names = new ArrayList<>();
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++)
            names.add(((AuthoredVersionedResource) model.getElementAt(i)).getShortTitle());
        return names;
    }

    /** Chooses the named resource in the list, checks that Open is enabled, and presses it. */
    private static void open(OslcDialog dialog, String name) throws Exception {
        // Waits first, because the list is filled in the background after the dialog opens.
        waitFor(() -> names(dialog.resourceList).contains(name));
        EventQueue.invokeAndWait(() -> {
            dialog.resourceList.setSelectedIndex(names(dialog.resourceList).indexOf(name));
            assertTrue(dialog.openAction.isEnabled());
            dialog.openAction.actionPerformed(null);
        });
    }

    @Test
    public void modelDialogListsServedModelsWithTheirVersions() throws Exception {
        start();
        OslcDialog dialog = si.modelDialog;
        // Waits until both served model files are listed.
        waitFor(() -> dialog.resourceList.getModel().getSize() == 2);
        EventQueue.invokeAndWait(() -> {
            assertEquals(List.of("gate.v1.xml", "gate.xml"), names(dialog.resourceList));
            assertEquals(1, dialog.providerCombo.getItemCount());
            javax.swing.JTable table = (javax.swing.JTable) DialogController.find(dialog, "resourceTable");
            assertEquals(2, table.getRowCount());
            // Selecting the second table row must select the same index in the list. It must also
            // show gate.v1.xml as the only entry of prevList and leave nextList empty.
            table.setRowSelectionInterval(1, 1);
            assertEquals(1, dialog.resourceList.getSelectedIndex());
            assertEquals(1, dialog.prevList.getModel().getSize());
            assertTrue(dialog.prevList.getModel().getElementAt(0).toString().endsWith("/gate.v1.xml"));
            assertEquals(0, dialog.nextList.getModel().getSize());
        });
    }

    @Test
    public void openingAModelLoadsItIntoTheEditorUnderItsName() throws Exception {
        start();
        open(si.modelDialog, "gate.xml");
        assertEquals("gate.xml", si.getDocumentName());
        String text = ModelFileTest.text(si.getCurrentDocument());
        // Busy is present and Working absent, so gate.xml itself was loaded and not gate.v1.xml.
        assertTrue(text, text.contains("Busy") && !text.contains("Working"));
    }

    @Test
    public void aSuiteLoadsItsQueriesIntoTheVerifier() throws Exception {
        start();
        open(si.suiteDialog, "gate.q");
        QueryListModel queries = SystemInspector.getVerifier(si).queryListModel;
        List<String> formulas = new ArrayList<>();
        for (int i = 0; i < queries.size(); i++)
            formulas.add(((QueryProperty) queries.elementAt(i)).getFormula());
        // Only the formulas are compared; the comment lines of the file do not appear among them.
        assertEquals(List.of("A[] not deadlock", "E<> P.Busy"), formulas);
    }

    @Test
    public void aDialogWithoutServerSaysSo() throws Exception {
        OslcRegistry nowhere = new OslcRegistry();
        // The port is closed before the dialog connects, so nothing listens there and the registry
        // lookup fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            nowhere.location = "http://127.0.0.1:" + socket.getLocalPort() + "/oslc/catalog";
        }
        OslcDialog[] dialog = new OslcDialog[1];
        EventQueue.invokeAndWait(() -> dialog[0] = new OslcDialog(new JFrame(), "t", TalvitecModel.class, nowhere));
        JLabel status = (JLabel) DialogController.find(dialog[0], "statusLabel");
        // The status must name the unreachable location, and the provider combo must stay empty.
        waitFor(() -> status.getText().startsWith("No OSLC registry at " + nowhere.location));
        assertEquals(0, dialog[0].providerCombo.getItemCount());
    }
}
