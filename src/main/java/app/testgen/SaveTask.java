/*
 * Holds the inspector, target file and document given at construction. When the engine runs the
 * job, it passes all three to the inspector's document save routine.
 */
package app.testgen;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.io.File;

/**
 * Engine job that saves a copy of the document.
 */
public final class SaveTask extends ViewBase {
    private SystemInspector inspector;
    private File file;
    private Document document;

    public SaveTask(SystemInspector si, File file, Document document) {
        inspector = si;
        this.file = file;
        this.document = document;
    }

    @Override
    public final void run(Engine engine) {
        SystemInspector.saveDocumentFor(inspector, file, document);
    }
}
