package app.testgen;

import com.talvitec.gui.SystemInspector;

/**
 * Builds the main window's menu bar, tool bar and tab pane from its layout.
 */
public class InspectorSwingEngine extends PopupMenuRenderer {

    public InspectorSwingEngine(SystemInspector inspector) {
        super(inspector);
    }
}
