/*
 * Tests plugin loading, the help system and the About box. Before any test runs, the class
 * compiles a small plugin from source with the system Java compiler and packs it into a jar with a
 * plugin manifest. It sets the install path so that the jar is found, then builds one inspector
 * that all three tests share. The tests check where the plugin's workspaces land among the tabs,
 * that help opens on the shipped help set, and that the About text includes the version.
 */
package app.testgen;

import static org.junit.Assert.*;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.plugin.Plugin;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.help.HelpSet;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginHelpAboutTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static SystemInspector si;

    /**
     * A plugin with two workspaces: Alpha at priority 1 and Beta at priority 3. Each tooltip is
     * the title plus " tip".
     */
    static final String SOURCE = "package demo;\n"
            + "import com.talvitec.plugin.*;\n"
            + "public class DemoPlugin implements Plugin {\n"
            + "  public DemoPlugin(Registry registry) {}\n"
            + "  public PluginWorkspace[] getWorkspaces() {\n"
            + "    return new PluginWorkspace[] { new Demo(\"Alpha\", 1), new Demo(\"Beta\", 3) };\n"
            + "  }\n"
            + "  static class Demo implements PluginWorkspace {\n"
            + "    String title; int priority;\n"
            + "    Demo(String title, int priority) { this.title = title; this.priority = priority; }\n"
            + "    public String getTitle() { return title; }\n"
            + "    public javax.swing.Icon getIcon() { return null; }\n"
            + "    public String getTitleToolTip() { return title + \" tip\"; }\n"
            + "    public int getPriority() { return priority; }\n"
            + "    public java.awt.Component getComponent() { return new javax.swing.JLabel(title); }\n"
            + "  }\n"
            + "}\n";

    @BeforeClass
    public static void startWithPlugin() throws Exception {
        Main.Message.headless = true;
        File src = new File(tmp.newFolder("src"), "DemoPlugin.java");
        File classes = tmp.newFolder("classes");
        Files.writeString(src.toPath(), SOURCE);
        // The compile class path is wherever the Plugin class was loaded from, so the source can
        // resolve com.talvitec.plugin.
        String cp = new File(Plugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The compiler's run returns 0 only when compiling succeeds.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", classes.getPath(), src.getPath()));

        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // This manifest attribute names the class that the inspector instantiates as the plugin.
        mf.getMainAttributes().putValue("Talvitec-Plugin", "demo.DemoPlugin");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(tmp.newFolder("plugins"), "demo.jar")), mf)) {
            // Packs every class file under demo, including the nested workspace class, under its
            // package path.
            for (File f : new File(classes, "demo").listFiles()) {
                jar.putNextEntry(new JarEntry("demo/" + f.getName()));
                jar.write(Files.readAllBytes(f.toPath()));
            }
        }
        // The plugins folder created above lies directly under this root.
        Main.installPath = tmp.getRoot().getPath();
        EventQueue.invokeAndWait(() -> si = new SystemInspector());
    }

    @Test
    public void pluginWorkspacesAreTabsAtTheirPriorities() {
        JTabbedPane tabs = SystemInspector.getTabs(si);
        // Five built-in tabs plus the two plugin workspaces. Alpha (priority 1) comes right after
        // the built-in tab of priority 1, and Beta (priority 3) after the one of priority 3.
        assertEquals(7, tabs.getTabCount());
        assertEquals(1, tabs.indexOfTab("Alpha"));
        int i = tabs.indexOfTab("Beta");
        assertEquals(4, i);
        assertTrue(tabs.getComponentAt(i) instanceof PluginTab);
        assertEquals("Beta tip", tabs.getToolTipTextAt(i));
        // Skipping the plugin tabs at 1 and 4, the built-in tabs must carry priorities 1 to 5 in
        // order. For example, index 5 must have priority 4 and index 6 priority 5.
        for (int t = 0, priority = 1; t < tabs.getTabCount(); t++)
            if (t != 1 && t != 4)
                assertEquals(priority++, ((InspectorTab) tabs.getComponentAt(t)).getPriority());
    }

    @Test
    public void helpOpensOnTheShippedHelpSet() throws Exception {
        HelpSet hs = SystemInspector.getHelpBroker(si).getHelpSet();
        assertNotNull(hs.getNavigatorView("TOC"));
        URL home = hs.getCombinedMap().getURLFromID(hs.getHomeID());
        try (InputStream in = home.openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("Yggdrasil"));
        }
        EventQueue.invokeAndWait(() -> si.helpAction.actionPerformed(null));
        assertTrue(SystemInspector.getHelpBroker(si).isDisplayed());
        // Hides the help window again so that it stays out of the later tests.
        EventQueue.invokeAndWait(() -> SystemInspector.getHelpBroker(si).setDisplayed(false));
    }

    @Test
    public void aboutTextCarriesTheVersion() throws Exception {
        // Posted without waiting, so that this thread is free to find the dialog and dispose of
        // it.
        EventQueue.invokeLater(() -> si.aboutAction.actionPerformed(null));
        JEditorPane pane = null;
        // Polls every 100 ms, up to 100 times, for a showing dialog. It takes the dialog's editor
        // pane and disposes of the window.
        for (int n = 0; n < 100 && pane == null; n++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    pane = (JEditorPane) YggdrasilTest.find(w, JEditorPane.class, null);
                    EventQueue.invokeLater(w::dispose);
                }
        }
        assertNotNull(pane);
        assertTrue(pane.getText().contains(Main.getVersion()));
    }
}
