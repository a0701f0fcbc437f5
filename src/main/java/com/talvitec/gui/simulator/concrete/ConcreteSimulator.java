package com.talvitec.gui.simulator.concrete;

import app.testgen.ChoiceModel;
import app.testgen.ChoicePanel;
import app.testgen.RewindAction;
import app.testgen.StepAction;
import app.testgen.SystemHolder;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.TraceSimulator;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.math.BigDecimal;

/**
 * The concrete simulator tab: the transitions enabled in the current state as bars over their
 * delay intervals; Step takes the chosen one after the delay at the time cursor.
 */
public class ConcreteSimulator extends TraceSimulator {
	public final ChoiceModel choices = new ChoiceModel();

	public ConcreteSimulator(SystemInspector inspector, SystemHolder holder) {
		super(inspector, holder);
		assemble(new ChoicePanel(choices), processes, button("s_step", new StepAction(this)),
				button("s_rewind", new RewindAction(this)));
	}

	protected void setSystem(TalvitecSystem sys) {
		choices.setTransitions(new ConcreteTransition[0], Limit.UNBOUNDED);
		super.setSystem(sys);
	}

	protected void stateShown(final SystemState s) {
		choices.setTransitions(new ConcreteTransition[0], Limit.UNBOUNDED);
		submit(new Request() {
			ConcreteTransition[] t;

			protected void compute(Engine engine) {
				t = engine.getConcreteTransitions(s);
			}

			protected void apply() {
				// No delay beyond the last end is of use; an unbounded end leaves it unbounded.
				Limit bound = t.length == 0 ? Limit.UNBOUNDED : t[0].getEndEnabled();
				for (int i = 1; i < t.length && !bound.isUnbounded(); i++)
					if (t[i].getEndEnabled().isUnbounded()
							|| t[i].getEndEnabled().getValue().compareTo(bound.getValue()) > 0)
						bound = t[i].getEndEnabled();
				choices.setTransitions(t, bound);
			}
		});
	}

	/** Takes the selected transition after the delay at the cursor, if it is enabled then. */
	public void step() {
		if (current < 0)
			return;
		if (!choices.canStep()) {
			Main.infoError.show(locale.getString("s_notEnabled"));
			return;
		}
		final ConcreteTransition t = choices.transitions[choices.selectedIndex];
		final BigDecimal d = choices.cursor;
		final SystemState s = trace.getState(current);
		submit(new Request() {
			SystemState delayed, target;

			protected void compute(Engine engine) {
				target = engine.fire(t, d);
				delayed = d.signum() > 0 ? engine.delay(s, d) : null;
			}

			protected void apply() {
				if (delayed != null) {
					append(new SymbolicTransition(s, null, delayed) {
						public String getTransitionDescription() {
							return locale.getString("s_delay") + " " + d.stripTrailingZeros().toPlainString();
						}
					}, delayed);
					current += 2;
				}
				append(t, target);
				showState(current + 2);
			}
		});
	}
}
