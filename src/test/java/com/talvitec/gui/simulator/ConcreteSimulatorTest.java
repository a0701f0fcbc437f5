/*
 * Exercises the concrete simulator on two small one-clock models compiled through
 * SymbolicSimulatorTest's shared inspector and engine. sim runs MODEL without being shown and is
 * used for stepping with chosen delays. strict runs STRICT inside a frame, so its ChoicePanel has
 * a size and receives mouse events. Tests that step call stepAt, which rewinds first, so no test
 * depends on another test's trace. settle waits for the engine and the event thread after each
 * call that asks the engine.
 */
package com.talvitec.gui.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.testgen.ChoicePanel;
import app.testgen.SimulatorPanelBase;
import app.testgen.SystemHolder;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConcreteSimulatorTest {
	/** From a, edge 0 goes to b keeping x, edge 1 to c resetting it; both need 2 <= x <= 5. */
	static final String MODEL = "<model><declaration>clock x;</declaration><system>system R;</system>"
			+ "<template><name>R</name><location id='a'><name>a</name></location>"
			+ "<location id='b'><name>b</name></location><location id='c'><name>c</name></location><init ref='a'/>"
			+ "<edge><source ref='a'/><target ref='b'/><guard>x &gt;= 2 &amp;&amp; x &lt;= 5</guard></edge>"
			+ "<edge><source ref='a'/><target ref='c'/><guard>x &gt;= 2 &amp;&amp; x &lt;= 5</guard>"
			+ "<assignment>x = 0</assignment></edge></template></model>";
	/** a to b may be taken only strictly between 1 and 2. */
	static final String STRICT = "<model><declaration>clock x;</declaration><system>system R;</system>"
			+ "<template><name>R</name><location id='a'><name>a</name></location><location id='b'><name>b</name></location>"
			+ "<init ref='a'/><edge><source ref='a'/><target ref='b'/><guard>x &gt; 1 &amp;&amp; x &lt; 2</guard></edge></template></model>";
	static ConcreteSimulator sim, strict;
	static JFrame frame;
	static ChoicePanel panel;

	@BeforeClass
	public static void start() throws Exception {
		// Reuses SymbolicSimulatorTest's setup for the inspector and engine; stop tears it down
		// the same way.
		SymbolicSimulatorTest.start();
		SystemHolder holder = new SystemHolder();
		// Each simulator is created before its model is supplied through the holder's updateModel.
		sim = new ConcreteSimulator(SymbolicSimulatorTest.inspector, holder);
		holder.updateModel(SymbolicSimulatorTest.compile(MODEL));
		SystemHolder strictHolder = new SystemHolder();
		strict = new ConcreteSimulator(SymbolicSimulatorTest.inspector, strictHolder);
		strictHolder.updateModel(SymbolicSimulatorTest.compile(STRICT));
		strict.rewind();
		SymbolicSimulatorTest.settle();
		frame = new JFrame();
		frame.add(strict);
		frame.setSize(800, 500);
		frame.setVisible(true);
		panel = (ChoicePanel) find(strict, ChoicePanel.class);
	}

	/**
	 * Depth-first search for the first component of the given type. The assignment inside the
	 * condition replaces child with the nested match, which is then returned.
	 */
	static Component find(Container c, Class type) {
		for (Component child : c.getComponents())
			if (type.isInstance(child) || child instanceof Container && (child = find((Container) child, type)) != null)
				return child;
		return null;
	}

	@AfterClass
	public static void stop() {
		frame.dispose();
		SymbolicSimulatorTest.stop();
	}

	static SystemState last() {
		// The last entry of the trace; after one step, this is the state reached.
		return (SystemState) sim.createTraceModel().getElementAt(sim.createTraceModel().getSize() - 1);
	}

	static void rewind() throws Exception {
		sim.rewind();
		SymbolicSimulatorTest.settle();
	}

	/**
	 * Rewinds, chooses the edge by index, sets the delay cursor and steps. For example, stepAt(0,
	 * 3) waits 3, inside [2,5], then takes a→b with x still 3.
	 */
	static void stepAt(int edge, int delay) throws Exception {
		rewind();
		sim.choices.selectIndex(edge);
		sim.choices.setCursor(new BigDecimal(delay));
		sim.step();
		SymbolicSimulatorTest.settle();
	}

	@Test
	public void guardGivesTheInterval() throws Exception {
		rewind();
		assertEquals(2, sim.choices.transitions.length);
		ConcreteTransition t = sim.choices.transitions[0];
		assertEquals(0, t.getStartEnabled().getValue().compareTo(new BigDecimal(2)));
		assertEquals(0, t.getEndEnabled().getValue().compareTo(new BigDecimal(5)));
		// Both bounds are non-strict because the guard uses >= and <=.
		assertFalse(t.getStartEnabled().isStrict() || t.getEndEnabled().isStrict());
	}

	@Test
	public void stepTakesTheEdgeAfterTheDelay() throws Exception {
		stepAt(0, 3);
		assertEquals("R.b", last().getLocations()[0].toString());
		assertEquals(0, last().getClocks()[0].compareTo(new BigDecimal(3)));
		stepAt(1, 3);
		assertEquals("R.c", last().getLocations()[0].toString());
		// Edge 1 assigns x = 0, so the clock is zero in c.
		assertEquals(0, last().getClocks()[0].signum());
	}

	@Test
	public void cursorOutsideTheIntervalIsNotTaken() throws Exception {
		Main.Message.last = null;
		// A delay of 6 is outside [2,5], so no state is added: the trace keeps only its initial
		// entry, and the not-enabled message is recorded.
		stepAt(0, 6);
		assertEquals(1, sim.createTraceModel().getSize());
		assertEquals(SimulatorPanelBase.locale.getString("s_notEnabled"), Main.Message.last);
	}

	@Test
	public void rewindReturnsToTheInitialState() throws Exception {
		stepAt(0, 3);
		assertTrue(sim.createTraceModel().getSize() > 1);
		rewind();
		assertEquals(1, sim.createTraceModel().getSize());
		assertEquals("R.a", last().getLocations()[0].toString());
		assertEquals(0, last().getClocks()[0].signum());
		assertEquals(2, sim.choices.transitions.length);
	}

	static void mouse(int id, int x) throws Exception {
		// Sends the event at height 20 in the panel, varying only x.
		EventQueue.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, x, 20, 1, false)));
	}

	@Test
	public void clickBesideAStrictIntervalSnapsToItsMidpoint() throws Exception {
		// Presses at the far left and the far right both set the cursor to 1.5. That is the
		// midpoint of the open interval (1,2), whose endpoints are excluded.
		mouse(MouseEvent.MOUSE_PRESSED, 5);
		assertEquals(0, strict.choices.cursor.compareTo(new BigDecimal("1.5")));
		mouse(MouseEvent.MOUSE_PRESSED, panel.getWidth() - 1);
		assertEquals(0, strict.choices.cursor.compareTo(new BigDecimal("1.5")));
	}

	/** Each change of the hover state, and leaving the panel, repaints the transition's row, below the axis. */
	@Test
	public void hoverRepaintsTheTransitionsRow() throws Exception {
		final ArrayList<Integer> rows = new ArrayList<Integer>();
		RepaintManager old = RepaintManager.currentManager(panel);
		// The replacement manager records the y of each dirty region on the panel that is wider
		// than one pixel. The finally block restores the old manager for later tests.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (c == panel && w > 1)
					rows.add(y);
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			int enter = -1;
			// Sweeps across the panel in 2-pixel steps; enter is the first x at which a repaint
			// was recorded.
			for (int x = 0; x < panel.getWidth(); x += 2) {
				mouse(MouseEvent.MOUSE_MOVED, x);
				if (enter < 0 && !rows.isEmpty())
					enter = x;
			}
			mouse(MouseEvent.MOUSE_MOVED, enter);
			mouse(MouseEvent.MOUSE_EXITED, enter);
		} finally {
			RepaintManager.setCurrentManager(old);
		}
		// Four repaints, all at y 15: entering hover and leaving it during the sweep, hovering
		// again at enter, and exiting.
		assertEquals(Arrays.asList(15, 15, 15, 15), rows);
	}
}
