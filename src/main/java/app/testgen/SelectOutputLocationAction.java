package app.testgen;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lets the user choose the folder the test code files are written to.
 */
public final class SelectOutputLocationAction extends AbstractAction {
    private Yggdrasil gui;

    public SelectOutputLocationAction(Yggdrasil gui) {
        super();
        this.gui = gui;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Yggdrasil.chooseOutputLocation(gui);
    }
}
