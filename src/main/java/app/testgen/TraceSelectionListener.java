/*
 * Once the selection has settled, passes the index of the selected trace row to
 * Yggdrasil.showCoverage.
 */
package app.testgen;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the coverage report of the selected row of the trace list.
 */
public final class TraceSelectionListener implements ListSelectionListener {
    private Yggdrasil gui;

    public TraceSelectionListener(Yggdrasil gui) {
        this.gui = gui;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are skipped, so coverage is shown once per final
        // selection.
        if (e.getValueIsAdjusting())
            return;
        int i = ((JList) e.getSource()).getSelectedIndex();
        // An index of -1 means nothing is selected, for example after the list was cleared.
        if (i >= 0)
            Yggdrasil.showCoverage(gui, i);
    }
}
