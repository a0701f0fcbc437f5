package app.testgen;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.awt.EventQueue;

/**
 * Engine job queued when a document is loaded: once the jobs before it are done, the Verifier's
 * queries, now those of the document, are marked as not checked against it.
 */
public final class QueriesUpdateTask extends ViewBase implements Runnable {
    private SystemInspector inspector;

    public QueriesUpdateTask(SystemInspector si, Document document) {
        inspector = si;
    }

    @Override
    public final void run(Engine engine) {
        EventQueue.invokeLater(this);
    }

    @Override
    public final void run() {
        SystemInspector.getVerifier(inspector).resetQueryStatuses();
    }
}
