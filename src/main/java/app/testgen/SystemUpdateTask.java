package app.testgen;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

/**
 * Engine job that compiles a copy of the document for the simulators, the Verifier and Yggdrasil.
 */
public final class SystemUpdateTask extends ViewBase {
    private SystemInspector inspector;
    private Document document;

    public SystemUpdateTask(SystemInspector si, Document document) {
        inspector = si;
        this.document = document;
    }

    @Override
    public final void run(Engine engine) {
        inspector.getSystem(document);
    }
}
