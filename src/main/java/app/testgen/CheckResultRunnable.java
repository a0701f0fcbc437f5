package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.util.ArrayList;

/**
 * Shows the problems the engine found in a model, one per line, or says that there are none.
 */
public final class CheckResultRunnable implements Runnable {
    private ArrayList problems;

    public CheckResultRunnable(SystemInspector si, ArrayList problems) {
        this.problems = problems;
    }

    @Override
    public final void run() {
        if (problems.isEmpty()) {
            Main.infoError.show("The model has no errors.");
            return;
        }
        StringBuilder text = new StringBuilder("The model has problems:");
        for (int i = 0; i < problems.size(); i++)
            text.append('\n').append(problems.get(i));
        Main.infoError.showError(text.toString());
    }
}
