package com.talvitec.gui.simulator;

import app.testgen.ProcessSelectionDialog;
import app.testgen.SimulatorPanelBase;
import app.testgen.SystemHolder;
import app.testgen.SystemTree;
import app.testgen.TemplateEditor;
import app.testgen.TraceCellRenderer;
import app.testgen.TraceListModel;
import app.testgen.ViewBase;
import app.testgen.WrappingFlowLayout;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * What both simulators show: one panel per process with its current location, the trace, and the
 * variables and clocks of the current state. The system comes from the holder; the states and
 * transitions from the engine.
 */
public abstract class TraceSimulator extends SimulatorPanelBase implements Observer, ListSelectionListener {
	/** Chooses the processes shown. */
	public AbstractAction viewProcessesAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			if (system != null)
				chooseVisibleProcesses();
		}
	};
	/** Chooses the variables and clocks shown. */
	public AbstractAction viewVariablesAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			if (system != null)
				chooseVisibleVariables();
		}
	};
	/** Shows or hides the differences between clocks. */
	public AbstractAction viewFullDBMAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			fullDBM = !fullDBM;
			if (current >= 0)
				showState(current);
		}
	};

	/** The system shown, or null. */
	protected TalvitecSystem system;
	protected final TraceModel trace = new TraceModel();
	/** Row of the current state in the trace, or -1. */
	protected int current = -1;
	protected boolean fullDBM;
	/** Counts the states shown, so that answers for an earlier one are dropped. */
	private int generation;
	/** Set for a new system, whose variables are shown expanded. */
	private boolean expand;
	protected final HashSet hiddenVariables = new HashSet();
	protected final JScrollPane processes;

	public TraceSimulator(SystemInspector inspector, SystemHolder holder) {
		super(inspector, holder);
		setLayout(new BorderLayout());
		mainArea = new JPanel(new WrappingFlowLayout(FlowLayout.LEFT, 5, 5));
		processes = new JScrollPane(mainArea);
		processes.getVerticalScrollBar().setUnitIncrement(16);
		variablesTree = new SystemTree();
		traceList = new JList(trace);
		traceList.setCellRenderer(new TraceCellRenderer(this));
		traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		traceList.addListSelectionListener(this);
		holder.addObserver(this);
	}

	public TraceListModel createTraceModel() {
		return trace;
	}

	public boolean isZoomable() {
		return true;
	}

	/**
	 * Lays the tab out: the enabled transitions with the buttons under them over the trace, then
	 * the variables, then the given view.
	 */
	protected final void assemble(JComponent enabled, JComponent view, JButton... buttons) {
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		for (int i = 0; i < buttons.length; i++)
			bar.add(buttons[i]);
		JPanel controls = titled(new JScrollPane(enabled), "s_enabled");
		controls.add(bar, BorderLayout.SOUTH);
		JPanel tracePanel = titled(new JScrollPane(traceList), "s_trace");
		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, controls, tracePanel);
		left.setResizeWeight(0.4);
		JScrollPane variables = new JScrollPane(variablesTree);
		variables.setPreferredSize(new Dimension(180, 100));
		JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, titled(variables, "s_variables"), view);
		right.setResizeWeight(0.2);
		JSplitPane all = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		all.setResizeWeight(0.2);
		add(all, BorderLayout.CENTER);
	}

	protected static JPanel titled(JComponent c, String key) {
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder(locale.getString(key)));
		p.add(c, BorderLayout.CENTER);
		return p;
	}

	protected static JButton button(String key, ActionListener l) {
		JButton b = new JButton(locale.getString(key));
		b.addActionListener(l);
		return b;
	}

	/**
	 * Work for the engine: compute runs on the engine's thread, after any job before it (a
	 * verification may hold the engine, and its trace reaches this tab on the event thread), and
	 * apply then runs on the event thread unless another state has been shown meanwhile.
	 */
	protected abstract class Request extends ViewBase implements Runnable {
		private final int made = generation;
		private EngineException error;

		protected abstract void compute(Engine engine);

		protected abstract void apply();

		public final void run(Engine engine) {
			try {
				compute(engine);
			} catch (EngineException e) {
				error = e;
			}
			EventQueue.invokeLater(this);
		}

		public final void run() {
			if (error != null)
				Main.infoError.show(error.getMessage());
			else if (made == generation)
				apply();
		}
	}

	protected final void submit(Request r) {
		SystemInspector.getEngine(inspector).submit(r);
	}

	public void update(Observable o, Object old) {
		setSystem((TalvitecSystem) talvitecSystem.model);
	}

	/** Shows a new system with one panel per process, and starts at its initial state. */
	protected void setSystem(TalvitecSystem sys) {
		generation++;
		system = sys;
		mainArea.removeAll();
		hiddenVariables.clear();
		int n = sys == null ? 0 : sys.getNoOfProcesses();
		processDisplayPanel = new TemplateEditor[n];
		for (int i = 0; i < n; i++) {
			Process p = sys.getProcess(i);
			processDisplayPanel[i] = new TemplateEditor(this, p.getName(), null);
			processDisplayPanel[i].setTemplate(p.getTemplate());
			mainArea.add(processDisplayPanel[i]);
		}
		mainArea.revalidate();
		mainArea.repaint();
		current = -1;
		variablesTree.clearTree();
		expand = true;
		trace.reset(null);
		if (sys != null)
			rewind();
	}

	/** Starts the trace again at the initial state. */
	public void rewind() {
		if (system == null)
			return;
		generation++;
		submit(new Request() {
			SystemState initial;

			protected void compute(Engine engine) {
				initial = engine.getInitialState(system);
			}

			protected void apply() {
				trace.reset(initial);
				showState(0);
			}
		});
	}

	/** Appends a step after the current state, dropping the rows after it. */
	protected final void append(AbstractTransition t, SystemState target) {
		trace.truncate(current);
		trace.append(t, target);
	}

	/**
	 * Makes the state at the given row current: highlights its locations and the edges that led
	 * to it, shows its variables and selects it in the trace.
	 */
	protected void showState(int row) {
		generation++;
		current = row;
		trace.setCurrent(row);
		SystemState s = trace.getState(row);
		for (int i = 0; i < processDisplayPanel.length; i++) {
			processDisplayPanel[i].updateLocation(locationOf(row, i));
			processDisplayPanel[i].updateEdge(row > 0 ? edgeOf(row - 1, i) : null);
			processDisplayPanel[i].view.repaint();
		}
		variablesTree.rebuild(valuations(s), system, false);
		for (int i = 0; expand && i < variablesTree.getRowCount(); i++)
			variablesTree.expandRow(i);
		expand = false;
		if (traceList.getSelectionModel().getLeadSelectionIndex() != row)
			traceList.setSelectedIndex(row);
		traceList.ensureIndexIsVisible(row);
		stateShown(s);
	}

	/** The shown system's location of the process in the state at the row. */
	protected final Location locationOf(int row, int process) {
		int l = trace.getState(row).getLocations()[process].getIndex();
		return ((SystemLocation) system.getProcess(process).getLocations().get(l)).getLocation();
	}

	/** The shown system's edge the process takes in the transition at the row, or null. */
	protected final Edge edgeOf(int row, int process) {
		SystemEdgeSelect[] edges = ((AbstractTransition) trace.getElementAt(row)).getEdges();
		for (int k = 0; edges != null && k < edges.length; k++) {
			SystemEdge e = edges[k].getSystemEdge();
			if (e.getProcess().getIndex() == process)
				return ((SystemEdge) system.getProcess(process).getEdges().get(e.getIndex())).getEdge();
		}
		return null;
	}

	/** Shows what can be done in the current state (asks the engine through submit). */
	protected abstract void stateShown(SystemState s);

	/** "name = value" for each shown variable and clock, and with the full DBM each clock difference. */
	protected final ArrayList valuations(SystemState s) {
		ArrayList list = new ArrayList();
		ArrayList names = system.getVariables();
		for (int i = 0; i < names.size(); i++)
			if (!hiddenVariables.contains(names.get(i)))
				list.add(names.get(i) + " = " + s.getVariables()[i]);
		ArrayList clocks = system.getClockNames();
		for (int i = 0; i < clocks.size(); i++) {
			if (hiddenVariables.contains(clocks.get(i)))
				continue;
			list.add(clocks.get(i) + " = " + s.getClocks()[i].toPlainString());
			for (int j = 0; fullDBM && j < clocks.size(); j++)
				if (j != i && !hiddenVariables.contains(clocks.get(j)))
					list.add(clocks.get(i) + " - " + clocks.get(j) + " = "
							+ s.getClocks()[i].subtract(s.getClocks()[j]).toPlainString());
		}
		return list;
	}

	private void chooseVisibleVariables() {
		ArrayList names = new ArrayList(system.getVariables());
		names.addAll(system.getClockNames());
		boolean[] visible = new boolean[names.size()];
		for (int i = 0; i < visible.length; i++)
			visible[i] = !hiddenVariables.contains(names.get(i));
		if (ProcessSelectionDialog.show(inspector, locale.getString("s_visibleVariables"),
				(String[]) names.toArray(new String[names.size()]), visible)) {
			hiddenVariables.clear();
			for (int i = 0; i < visible.length; i++)
				if (!visible[i])
					hiddenVariables.add(names.get(i));
			if (current >= 0)
				showState(current);
		}
	}

	/** A row chosen in the trace makes its state (or the state after its transition) current. */
	public void valueChanged(ListSelectionEvent e) {
		int row = traceList.getSelectionModel().getLeadSelectionIndex();
		if (e.getValueIsAdjusting() || row < 0 || row >= trace.getSize())
			return;
		row += row & 1;
		if (row != current)
			showState(row);
	}
}
