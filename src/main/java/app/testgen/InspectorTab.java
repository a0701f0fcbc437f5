package app.testgen;

import com.talvitec.model.core2.CommandManager;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tab of the main window. Zoom and display-option commands from the menus reach the current
 * tab through these methods; the defaults do nothing.
 */
public abstract class InspectorTab extends JPanel {

    /**
     * Orders the tabs: a tab's place among the tab pane's built-in tabs, counted from 1, so
     * inserted plugin tabs (which give their own priority) shift no built-in tab's priority.
     */
    public int getPriority() {
        if (!(getParent() instanceof JTabbedPane))
            return 0;
        JTabbedPane tabs = (JTabbedPane) getParent();
        int priority = 0;
        for (int i = 0; i <= tabs.indexOfComponent(this); i++)
            if (!(tabs.getComponentAt(i) instanceof PluginTab))
                priority++;
        return priority;
    }

    /** Called when the tab becomes the current tab. */
    public void activate() {
    }

    /** Called when another tab becomes the current tab. */
    public void deactivate() {
    }

    public boolean isZoomable() {
        return false;
    }

    public boolean canZoomToFit() {
        return false;
    }

    /**
     * The command manager whose commands undo and redo act on, or null.
     */
    public CommandManager getCommandManager() {
        return null;
    }

    public void zoomInAll() {
    }

    public void zoomOutAll() {
    }

    public void setZoomAll(double zoom) {
    }

    public void zoomToFit() {
    }

    public void setDisplayOption(String option, boolean value) {
    }
}
