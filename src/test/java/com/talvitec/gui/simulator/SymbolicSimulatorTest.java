/*
 * Tests the symbolic simulator on a two-process model in which P and Q synchronise on channel c.
 * It also provides helpers used by ConcreteSimulatorTest. compile turns model XML into a system
 * through the shared inspector's engine. settle waits until engine requests and the Swing updates
 * they cause are finished. Each test builds a new simulator with load, which feeds the
 * once-compiled system through a SystemHolder and settles. Results are read from the simulator's
 * enabled list, trace model and variables tree.
 */
package com.talvitec.gui.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.testgen.SystemHolder;
import app.testgen.TemplateEditor;
import app.testgen.TraceListModel;
import app.testgen.ViewBase;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SymbolicSimulatorTest {
	static SystemInspector inspector;
	static TalvitecSystem system;
	/**
	 * JUnit creates a new instance for each test, so each test gets its own holder and simulator.
	 */
	SystemHolder holder = new SystemHolder();
	SymbolicSimulator sim;

	/** P sends on c and sets n; Q receives, then may loop on its own. */
	static final String MODEL = "<model><declaration>chan c; int n;</declaration><system>system P, Q;</system>"
			+ "<template><name>P</name><location id='a'><name>a</name></location><location id='b'><name>b</name></location>"
			+ "<init ref='a'/><edge><source ref='a'/><target ref='b'/><synchronisation>c!</synchronisation>"
			+ "<assignment>n = 1</assignment></edge></template>"
			+ "<template><name>Q</name><location id='w'><name>w</name></location><location id='v'><name>v</name></location>"
			+ "<init ref='w'/><edge><source ref='w'/><target ref='v'/><synchronisation>c?</synchronisation></edge>"
			+ "<edge><source ref='v'/><target ref='v'/></edge></template></model>";

	static TalvitecSystem compile(String xml) throws Exception {
		// The temporary file is deleted at JVM exit. If the engine returns no system, the
		// collected problems become the assertion message.
		File f = File.createTempFile("model", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		ArrayList problems = new ArrayList();
		TalvitecSystem sys = inspector.engine.getSystem(new PrototypeDocument().load(f.toURI().toURL()), problems);
		assertNotNull(problems.toString(), sys);
		return sys;
	}

	@BeforeClass
	public static void start() throws Exception {
		Main.Message.headless = true;
		inspector = new SystemInspector();
		system = compile(MODEL);
	}

	@AfterClass
	public static void stop() {
		inspector.engine.disconnect();
		inspector.dispose();
	}

	ArrayList edgeSteps() {
		ArrayList list = new ArrayList();
		// Keeps only enabled transitions that carry edges, dropping entries whose getEdges() is
		// null.
		for (int i = 0; i < sim.enabled.size(); i++)
			if (((AbstractTransition) sim.enabled.get(i)).getEdges() != null)
				list.add(sim.enabled.get(i));
		return list;
	}

	SystemState currentState() {
		// Reads the state at the trace list's selected index, which after back is not the last
		// entry.
		return (SystemState) sim.createTraceModel().getElementAt(sim.traceList.getSelectedIndex());
	}

	void load() throws Exception {
		sim = new SymbolicSimulator(inspector, holder);
		holder.updateModel(system);
		settle();
	}

	/** Waits until the engine has answered the simulator and the answers are shown. */
	static void settle() throws Exception {
		// Each round submits a no-op task to the engine, waits up to 20 seconds for it to run,
		// then flushes the event queue. Repeating the round lets engine work queued while handling
		// one round's results, and its display, finish as well.
		for (int i = 0; i < 3; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			inspector.engine.submit(new ViewBase() {
				public void run(Engine engine) {
					done.countDown();
				}
			});
			assertTrue(done.await(20, TimeUnit.SECONDS));
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	@Test
	public void nextTakesTheChosenSynchronisation() throws Exception {
		load();
		ArrayList steps = edgeSteps();
		assertEquals(1, steps.size());
		// The single edge step is the synchronised pair: P's a→b with Q's w→v, two edges in total.
		assertEquals(2, ((AbstractTransition) steps.get(0)).getEdges().length);
		sim.enabledList.setSelectedValue(steps.get(0), false);
		sim.next();
		settle();
		// The trace model alternates states and transitions: index 0 is the initial state, 1 the
		// transition and 2 the new state, which is selected.
		assertEquals(3, sim.createTraceModel().getSize());
		assertEquals(2, sim.traceList.getSelectedIndex());
		assertEquals("P.b", currentState().getLocations()[0].toString());
		assertEquals("Q.v", currentState().getLocations()[1].toString());
		assertTrue(hasNode((DefaultMutableTreeNode) sim.variablesTree.getModel().getRoot(), "n = 1"));
		// After the step, only Q's loop on v is enabled as an edge step.
		assertEquals(1, edgeSteps().size());
		sim.back();
		settle();
		assertEquals("Q.w", currentState().getLocations()[1].toString());
		// back moves the selection to an earlier state but keeps all three entries in the trace.
		assertEquals(3, sim.createTraceModel().getSize());
	}

	@Test
	public void rightClickOnAProcessDrawingOpensItsMenu() throws Exception {
		load();
		JFrame frame = new JFrame();
		frame.add(sim);
		frame.setSize(600, 400);
		frame.setVisible(true);
		final TemplateEditor panel = sim.processDisplayPanel[0];
		// Calls mousePressed directly with a button-3 popup-trigger event at (5,5) in the view of
		// the first process; the selected menu path then shows whether a popup opened.
		EventQueue.invokeAndWait(() -> panel.mousePressed(new MouseEvent(panel.view, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertTrue(path.length > 0 && ((JPopupMenu) path[0]).isShowing());
		frame.dispose();
	}

	/**
	 * Searches the whole tree depth-first, including the root, by each node's toString.
	 */
	static boolean hasNode(DefaultMutableTreeNode root, String label) {
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
			if (label.equals(e.nextElement().toString()))
				return true;
		return false;
	}

	ArrayList twoStepTrace() {
		// Builds three entries: the initial state wrapped in a transition with null parts, the
		// last edge transition enabled from it, and every edge transition enabled after that,
		// which in this model is Q's loop.
		SystemState init = inspector.engine.getInitialState(system);
		ArrayList trace = new ArrayList();
		trace.add(new SymbolicTransition(null, null, init));
		SymbolicTransition sync = null;
		for (Object t : inspector.engine.getTransitions(init))
			if (((SymbolicTransition) t).getEdges() != null)
				sync = (SymbolicTransition) t;
		trace.add(sync);
		for (Object t : inspector.engine.getTransitions(sync.getTarget()))
			if (((SymbolicTransition) t).getEdges() != null)
				trace.add(t);
		return trace;
	}

	@Test
	public void showTraceSelectsTheGivenStep() throws Exception {
		load();
		ArrayList trace = twoStepTrace();
		sim.showTrace(trace, 1);
		settle();
		// Three states and two transitions make 5 entries. Step 1 maps to index 2 × 1 = 2.
		assertEquals(5, sim.createTraceModel().getSize());
		assertEquals(2, sim.traceList.getSelectedIndex());
		assertEquals("P.b", currentState().getLocations()[0].toString());
	}

	@Test
	public void chartHasOneArrowPerSynchronisation() throws Exception {
		load();
		sim.showTrace(twoStepTrace(), 2);
		TraceListModel model = sim.createTraceModel();
		MessageSequenceChart chart = new MessageSequenceChart(system, model);
		// The chart is drawn into a white 400×200 image, and odd rows, the transitions, are
		// sampled at the chart's horizontal middle, half an event height into the row.
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 200);
		chart.measure(g);
		chart.paintRows(g, 0, model.getSize() - 1, -1);
		int mid = chart.getChartWidth() / 2;
		int arrows = 0;
		for (int row = 1; row < model.getSize(); row += 2)
			if (image.getRGB(mid, MessageSequenceChart.rowToY(row) + MessageSequenceChart.logEventHeight / 2) != Color.white.getRGB())
				arrows++;
		// Exactly one sampled pixel is not white; the assertion expects that to be the
		// synchronisation on c, not the loop Q takes alone.
		assertEquals(1, arrows);
	}
}
