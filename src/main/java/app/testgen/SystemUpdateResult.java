package app.testgen;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.TalvitecSystem;

import java.util.ArrayList;

/**
 * Runs on the event thread after a compile: a compiled system goes to the tabs through the
 * inspector's system holder, and becomes the engine's version of the document; a model that did
 * not compile has its problems shown.
 */
public final class SystemUpdateResult implements Runnable {
    private SystemInspector inspector;
    private ArrayList errors;
    private TalvitecSystem model;
    private Document document;

    public SystemUpdateResult(SystemInspector si, ArrayList errors, TalvitecSystem model, Document document) {
        inspector = si;
        this.errors = errors;
        this.model = model;
        this.document = document;
    }

    @Override
    public final void run() {
        if (model == null) {
            new CheckResultRunnable(inspector, errors).run();
            return;
        }
        SystemInspector.getSystemHolder(inspector).updateModel(model);
        SystemInspector.setEngineVersion(inspector, document.getVersion());
    }
}
