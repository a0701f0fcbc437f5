package app.testgen;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.util.Observable;
import java.util.Observer;

/**
 * Rebuilds the chart, or generates the tests again, on every notification and ignores the
 * observable and the argument.
 */
public final class SystemObserver implements Observer {
    private MessageSequenceScrollPane pane;
    private Yggdrasil box;

    SystemObserver(MessageSequenceScrollPane owner) {
        pane = owner;
    }

    public SystemObserver(Yggdrasil owner) {
        box = owner;
    }

    @Override
    public final void update(Observable o, Object arg) {
        if (pane != null)
            pane.rebuildChart();
        else
            Yggdrasil.generateTests(box);
    }

}
