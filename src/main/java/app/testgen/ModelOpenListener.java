package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.net.URL;

/**
 * Loads the chosen model into the editor, after asking about unsaved changes.
 */
public final class ModelOpenListener extends OslcOpenListener {

    public ModelOpenListener(SystemInspector si) {
        super(si);
    }

    @Override
    protected void open(URL url) {
        if (inspector.confirmDiscardChanges())
            inspector.openUrl(url);
    }
}
