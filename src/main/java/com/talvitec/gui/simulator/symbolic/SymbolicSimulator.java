/*
 * Runs the symbolic simulator tab: the engine lists the transitions enabled in the current state,
 * and the user takes one, steps back, rewinds or replays. TraceSimulator.showState calls
 * stateShown, which clears the enabled list, refreshes the visit marks and asks the engine for
 * transitions; the answer fills the list on the event thread. next appends the chosen step and
 * shows its target, while back and the replay timer move current by two rows, from state to state.
 * showTrace loads a trace made elsewhere, and the markVisited flag decides whether markVisited
 * counts visits or turns the marks off.
 */
package com.talvitec.gui.simulator.symbolic;

import app.testgen.Coverage;
import app.testgen.DiagramState;
import app.testgen.MessageSequenceScrollPane;
import app.testgen.SystemHolder;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.gui.simulator.TraceSimulator;
import com.talvitec.model.core2.Node;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

/**
 * The symbolic simulator tab: the transitions enabled in the current state to choose from, Next,
 * Back, Reset and Replay over the trace, and the message sequence chart of the trace.
 */
public class SymbolicSimulator extends TraceSimulator {
	/** Marks the locations and edges the trace visits. */
	public AbstractAction markVisitedAction = new AbstractAction() {
		// Each toggle either recounts the visits or turns the marks off, through the flag.
		public void actionPerformed(ActionEvent e) {
			markVisited = !markVisited;
			markVisited();
		}
	};
	/** Reports the edges the trace covers. */
	public AbstractAction coverageAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			Coverage coverage = new Coverage(talvitecSystem);
			// Transitions sit at the odd rows, so this visits rows 1, 3, 5 and so on.
			for (int r = 1; r < trace.getSize(); r += 2)
				coverage.addTransition((SymbolicTransition) trace.getElementAt(r));
			JTextArea text = new JTextArea(coverage.report());
			text.setEditable(false);
			JOptionPane.showMessageDialog(inspector, new JScrollPane(text), locale.getString("s_coverage"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	};

	public final DefaultListModel enabled = new DefaultListModel();
	public final JList enabledList = new JList(enabled);
	/**
	 * Each tick shows the next state. With 7 rows and current at 4, it shows row 6; on the next
	 * tick 8 < 7 fails and the timer stops.
	 */
	private final Timer replayTimer = new Timer(600, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (current + 2 < trace.getSize())
				showState(current + 2);
			else
				replayTimer.stop();
		}
	});
	private boolean markVisited;

	public SymbolicSimulator(SystemInspector inspector, SystemHolder holder) {
		super(inspector, holder);
		enabledList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		enabledList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					next();
			}
		});
		// Sharing the trace model and the trace list's selection model keeps the chart's selection
		// in step with the list.
		msc = new MessageSequenceScrollPane(holder, trace, traceList.getSelectionModel());
		JPopupMenu popup = new JPopupMenu();
		popup.add(locale.getString("s_export")).addActionListener(e -> msc.exportChart(false));
		popup.add(locale.getString("s_exportSelection")).addActionListener(e -> msc.exportChart(true));
		popup.add(locale.getString("s_openWindow")).addActionListener(e -> MessageSequenceChart.openWindow(
				new MessageSequenceScrollPane(talvitecSystem, trace, traceList.getSelectionModel()),
				locale.getString("s_msc")));
		msc.setComponentPopupMenu(popup);
		JSplitPane view = new JSplitPane(JSplitPane.VERTICAL_SPLIT, processes, titled(msc, "s_msc"));
		view.setResizeWeight(0.6);
		assemble(enabledList, view, button("s_next", e -> next()), button("s_back", e -> back()),
				button("s_reset", e -> {
					replayTimer.stop();
					rewind();
				}), button("s_replay", e -> replay()));
	}

	protected void setSystem(TalvitecSystem sys) {
		// Cleared before the reset so that no transition of the previous system can still be
		// taken.
		enabled.clear();
		super.setSystem(sys);
	}

	protected void stateShown(final SystemState s) {
		// Cleared at once; the request fills it only if no other state has been shown by then,
		// since showState raises the generation.
		enabled.clear();
		markVisited();
		submit(new Request() {
			ArrayList list;

			protected void compute(Engine engine) {
				list = engine.getTransitions(s);
			}

			protected void apply() {
				for (int i = 0; i < list.size(); i++)
					enabled.addElement(list.get(i));
				// Choosing the first transition lets Next work without a click.
				if (!enabled.isEmpty())
					enabledList.setSelectedIndex(0);
			}
		});
	}

	/** Takes the chosen enabled transition. */
	public void next() {
		SymbolicTransition t = (SymbolicTransition) enabledList.getSelectedValue();
		if (t == null)
			return;
		// append drops the rows after current first, so stepping from an earlier state discards
		// the steps after it.
		append(t, t.getTarget());
		showState(current + 2);
	}

	/** Goes back one step, keeping the steps after it for Replay. */
	public void back() {
		replayTimer.stop();
		if (current >= 2)
			showState(current - 2);
	}

	/** Plays the trace from the current state (from its start when at its end), or stops playing. */
	public void replay() {
		if (replayTimer.isRunning()) {
			replayTimer.stop();
		} else if (trace.getSize() > 0) {
			// At the last state the replay restarts from the initial state. With 5 rows and
			// current at 4, 6 >= 5, so row 0 is shown.
			if (current + 2 >= trace.getSize())
				showState(0);
			replayTimer.start();
		}
	}

	/** Loads a trace of SymbolicTransitions and shows the state after the given step. */
	public void showTrace(ArrayList transitions, int index) {
		replayTimer.stop();
		if (transitions.isEmpty())
			return;
		SymbolicTransition first = (SymbolicTransition) transitions.get(0);
		// A first transition with no source carries the initial state as its target, and it is not
		// appended as a step.
		SystemState initial = first.getSource() != null ? first.getSource() : first.getTarget();
		// setSystem submits a rewind; the showState below raises the generation, so that rewind's
		// answer is dropped.
		if (system == null)
			setSystem(initial.getSystem());
		trace.reset(initial);
		int row = -1;
		for (int i = 0; i < transitions.size(); i++) {
			SymbolicTransition t = (SymbolicTransition) transitions.get(i);
			if (t.getSource() != null)
				trace.append(t, t.getTarget());
			// Row of the state after step index. With sourced transitions and index 2, the trace
			// has 7 rows, so the row is 6.
			if (i == index)
				row = trace.getSize() - 1;
		}
		// An index beyond the list leaves row at -1, which shows the last state.
		showState(row < 0 ? trace.getSize() - 1 : row);
		JTabbedPane tabs = SystemInspector.getTabs(inspector);
		if (tabs.indexOfComponent(this) >= 0)
			tabs.setSelectedComponent(this);
	}

	/** The same as showTrace. */
	public void simulateTrace(ArrayList transitions, int index) {
		showTrace(transitions, index);
	}

	/** Counts the visits of each location and edge in the whole trace and up to the current state. */
	private void markVisited() {
		for (int i = 0; i < processDisplayPanel.length; i++) {
			DiagramState d = (DiagramState) processDisplayPanel[i].view;
			if (!markVisited) {
				d.deactivate();
				continue;
			}
			d.resetCounts();
			d.activate();
			for (int r = 0; r < trace.getSize(); r++) {
				// Even rows give the process's location, and odd rows its edge, which is null when
				// it did not move.
				Node n = r % 2 == 0 ? locationOf(r, i) : edgeOf(r, i);
				if (n == null)
					continue;
				d.updateCount(n, 1);
				// Entries are counted only up to the current state, but counts cover the whole
				// trace.
				if (r <= current)
					d.updateEntries(n, 1, r);
			}
		}
		mainArea.repaint();
	}
}
