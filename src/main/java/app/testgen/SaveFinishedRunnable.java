package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.io.File;

/**
 * Runs on the event thread after a save: reports a failed check and makes the saved versions the
 * baseline for the unsaved-changes prompt.
 */
public final class SaveFinishedRunnable implements Runnable {
    private SystemInspector inspector;
    private File file;
    private Document document;
    private boolean checkOk;
    private String message;

    public SaveFinishedRunnable(SystemInspector si, File file, Document document, boolean checkOk, String message) {
        inspector = si;
        this.file = file;
        this.document = document;
        this.checkOk = checkOk;
        this.message = message;
    }

    @Override
    public final void run() {
        if (!checkOk)
            Main.infoError.show(message);
        SystemInspector.setFileFor(inspector, file);
        SystemInspector.setFileDocumentVersion(inspector, document.getVersion());
        SystemInspector.setFileQueryListVersion(inspector, document.getQueryListModel().getVersion());
    }
}
