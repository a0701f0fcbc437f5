/*
 * Swing action that advances the concrete simulator passed to its constructor by one step each
 * time it fires.
 */
package app.testgen;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class StepAction extends AbstractAction {
    private ConcreteSimulator simulator;

    /**
     * The simulator is kept as given; a null one fails only when the action fires.
     */
    public StepAction(ConcreteSimulator simulator) {
	this.simulator = simulator;
    }

    /** Takes one simulation step. */
    @Override
    public final void actionPerformed(ActionEvent ae) {
	this.simulator.step();
    }
}
