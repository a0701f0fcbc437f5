package app.testgen;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.verifier.Verifier;

import java.io.IOException;
import java.net.URL;

/**
 * Loads the queries of the chosen test suite into the verifier.
 */
public final class SuiteOpenListener extends OslcOpenListener {

    public SuiteOpenListener(SystemInspector si) {
        super(si);
    }

    @Override
    protected void open(URL url) throws IOException {
        Verifier verifier = SystemInspector.getVerifier(inspector);
        // As the file import does, a blank list is cleared first, so the suite is not appended after it.
        if (verifier.queryListModel.isBlank())
            verifier.queryListModel.clear();
        verifier.loadQueries(url);
    }
}
