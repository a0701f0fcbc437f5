package app.testgen;

import com.talvitec.gui.verifier.Verifier;

import java.util.Observable;
import java.util.Observer;

/**
 * Re-binds the Verifier's query list when another document is loaded.
 */
public final class QueryObserver implements Observer {

    private final Verifier verifier;

    public QueryObserver(Verifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public final void update(Observable o, Object oldModel) {
        Verifier.documentChanged(verifier);
    }
}
