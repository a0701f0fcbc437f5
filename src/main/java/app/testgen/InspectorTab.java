package app.testgen;

import com.talvitec.model.core2.CommandManager;

import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tab of the main window. Zoom and display-option commands from the menus reach the current
 * tab through these methods; the defaults do nothing.
 */
public abstract class InspectorTab extends JPanel {

    /**
     * Orders the tabs: a tab's place in the tab pane, counted from 1.
     */
    public int getPriority() {
        Container parent = getParent();
        return parent instanceof JTabbedPane ? ((JTabbedPane) parent).indexOfComponent(this) + 1 : 0;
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
        return getCommandManager2();
    }

    public CommandManager getCommandManager2() {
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
