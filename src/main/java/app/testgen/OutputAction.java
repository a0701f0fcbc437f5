package app.testgen;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Writes testcase0.code, testcase1.code, ... for the generated traces into the output folder,
 * creating the folder if needed.
 */
public final class OutputAction extends AbstractAction {
    private Yggdrasil gui;

    public OutputAction(Yggdrasil gui) {
        super();
        this.gui = gui;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (gui.system.model == null)
            return;
        String dir = Yggdrasil.checkOutputDirectory(gui);
        if (dir != null)
            Yggdrasil.getTestGenerator(gui).writeCode(dir + File.separator + "testcase");
    }
}
