package app.testgen;

import com.talvitec.gui.SystemInspector;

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
        SystemInspector.getVerifier(inspector).loadQueries(url);
    }
}
