/*
 * Swing action that calls rewind on the concrete simulator given to its constructor each time it
 * fires.
 */
package app.testgen;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action that rewinds the simulator. */
public final class RewindAction extends AbstractAction {
    private ConcreteSimulator simulator;

    /**
     * The reference is stored as given; a null simulator only fails, with a NullPointerException,
     * when the action fires.
     */
    public RewindAction(ConcreteSimulator simulator) {
	this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
	this.simulator.rewind();
    }
}
