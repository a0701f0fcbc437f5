package app.testgen;

import java.util.Observable;
import java.util.Observer;

/**
 * Rebuilds the chart on every notification and ignores the observable and the argument.
 */
final class SystemObserver implements Observer {
    private MessageSequenceScrollPane pane;

    SystemObserver(MessageSequenceScrollPane owner) {
        pane = owner;
    }

    @Override
    public final void update(Observable o, Object arg) {
        pane.rebuildChart();
    }

}
