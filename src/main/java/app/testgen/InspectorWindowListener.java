package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The close box exits like File > Exit. The layout sets DO_NOTHING_ON_CLOSE, so the window stays
 * open when the prompt is cancelled.
 */
public final class InspectorWindowListener extends WindowAdapter {
    private SystemInspector inspector;

    public InspectorWindowListener(SystemInspector si) {
        inspector = si;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        SystemInspector.exitApplication(inspector);
    }
}
