package app.testgen;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;

/**
 * The inspector's engine: failures to reach or talk to the engine are shown to the user.
 */
public final class InspectorEngine extends Engine {

    public InspectorEngine(SystemInspector si) {
    }

    @Override
    protected final void reportError(final String message) {
        EventQueue.invokeLater(() -> Main.infoError.showError("The engine failed: " + message));
    }
}
