package app.testgen;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * A double-click on a trace row shows the trace in the symbolic simulator.
 */
public final class TraceMouseListener extends MouseAdapter {
    private Yggdrasil gui;

    public TraceMouseListener(Yggdrasil gui) {
        this.gui = gui;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2)
            return;
        int i = ((JList) e.getSource()).locationToIndex(e.getPoint());
        if (i >= 0)
            Yggdrasil.simulateTrace(gui, i);
    }
}
