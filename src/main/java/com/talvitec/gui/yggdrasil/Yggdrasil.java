/*
 * Swing panel that lists generated test traces, shows coverage statistics for the selected row,
 * replays a selected trace in the symbolic simulator, and picks and checks the directory that test
 * cases are written to. The constructor loads the layout from an XML description, binds traceModel
 * to the traces list and registers listeners and a system observer. addTraces fills traceModel,
 * and the static helpers, which take the panel as a parameter, read the row at an index and update
 * covStatistics, the simulator or outputLocation.
 */
package com.talvitec.gui.yggdrasil;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import app.testgen.GenerateTestsAction;
import app.testgen.ModelCoverage;
import app.testgen.OutputAction;
import app.testgen.PopupMenuRenderer;
import app.testgen.SelectOutputLocationAction;
import app.testgen.SimulatorBase;
import app.testgen.SystemHolder;
import app.testgen.SystemObserver;
import app.testgen.TestCodeWriter;
import app.testgen.TestGenerator;
import app.testgen.TraceFeedback;
import app.testgen.TraceMouseListener;
import app.testgen.TraceSelectionListener;

public class Yggdrasil extends SimulatorBase {
	private SystemInspector inspector; 
	public SystemHolder system;	
	private JList traces;
	public JCheckBox doQuery;
	public JCheckBox doDepth;
	public JCheckBox doSingle;

	private JTextArea covStatistics;	
	public JTextField depth;
	private JTextField outputLocation;
	
	/**
	 * Rows are mixed: showCoverage and simulateTrace branch on whether a row is a TraceFeedback or
	 * a String.
	 */
	public DefaultListModel traceModel = new DefaultListModel();
	
	private SymbolicSimulator simulator;
	public TestGenerator testGenerator;	
	private ModelCoverage totalModelCoverage;
	
	private static final String DEFAULT_DIR = "testcases";
	private static final String outputFile = "testcase";
	
	public AbstractAction generateAction = new GenerateTestsAction(this);
	public AbstractAction selectOutputLocation = new SelectOutputLocationAction(this);
	public AbstractAction outputAction = new OutputAction(this);
	
	public Yggdrasil(SystemInspector syst,SystemHolder sys,SymbolicSimulator simul) {
		inspector=syst;
		system=sys;
		simulator = simul;
		testGenerator = new TestGenerator(inspector,system,this);
				
		PopupMenuRenderer testgenFactory = new PopupMenuRenderer(this);
		testgenFactory.insert("xml/yggdrasil.xml",this);
		
		File dir = new File(DEFAULT_DIR);
		
		// The relative name resolves against the process working directory, so a working directory
		// of /home/u shows /home/u/testcases; nothing is created here.
		outputLocation.setText(dir.getAbsolutePath());
		
		traces.setModel(traceModel);
		// Single selection keeps one selected row, whose index n the static helpers read.
		traces.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		traces.addListSelectionListener(new TraceSelectionListener(this));
		
		traces.addMouseListener(new TraceMouseListener(this) );
		
		system.addObserver(new SystemObserver(this));
		
		clearCoverage();
	}

	private void clearCoverage() {
		covStatistics.setText("");
	}
	
	/**
	 * Empties the list and the coverage text before passing the current system to the generator.
	 */
	public void resetAndGenerate() {
		traceModel.clear();
		clearCoverage();
		testGenerator.setSystem(system);
	}

	/**
	 * Appends one row per writer in iteration order without clearing earlier rows; every element
	 * must be a TestCodeWriter or the cast throws ClassCastException.
	 */
	public void addTraces(ArrayList outputWriters) {
		Iterator i = outputWriters.iterator();
		while (i.hasNext()) {
			TestCodeWriter next = (TestCodeWriter) i.next();
			
			// Disabled writers add only their message, a String, which showCoverage and
			// simulateTrace handle differently from a trace.
			if( !next.disabled )
				traceModel.addElement(next.trace);
			else 
				traceModel.addElement(next.message);
		}
	}
	
	/**
	 * n must be a valid row index, because DefaultListModel.get throws
	 * ArrayIndexOutOfBoundsException otherwise.
	 */
	public static void showCoverage(Yggdrasil box, int n) {
		Object t = box.traceModel.get(n);
		
		if (t instanceof TraceFeedback) {
			TraceFeedback t2 = (TraceFeedback) t;
			
			box.covStatistics.setText(t2.coverage.report());
		} else if (t instanceof String) {
			String s = (String) t;
			
			// Only a string row with this exact prefix shows the overall coverage; any other
			// string row, such as a disabled writer's message, clears the area.
			if (s.startsWith("Total Coverage: ")) 
				box.covStatistics.setText(box.testGenerator.coverage.report());
			else
				box.covStatistics.setText("");
				
		} else {
			// Rows of any other type also leave the statistics area empty.
			box.covStatistics.setText("");
		}
	}

	/**
	 * Only TraceFeedback rows are replayed; String rows, such as the total-coverage line or a
	 * writer's message, do nothing.
	 */
	public static void simulateTrace(Yggdrasil box,int n) {
		Object t = box.traceModel.get(n);
		
		if (t instanceof TraceFeedback) {
			TraceFeedback t2 = (TraceFeedback) t;
			
			box.simulator.showTrace(t2.transitions, t2.index);		
		}
	}

	public static void generateTests(Yggdrasil box) {
		box.resetAndGenerate();		
	}

	public static void chooseOutputLocation(Yggdrasil box) {
		// The chooser opens at the current text; cancelling leaves outputLocation unchanged.
		JFileChooser browser = new JFileChooser(box.outputLocation.getText());
		
		browser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int choice = browser.showOpenDialog(box);
		
		if (choice == JFileChooser.APPROVE_OPTION) 
			box.outputLocation.setText(browser.getSelectedFile().getAbsolutePath());
	}

	/**
	 * Returns the path when it is a usable directory, otherwise shows a message dialog and returns
	 * null.
	 */
	public static String checkOutputDirectory(Yggdrasil box) {
		String location = box.outputLocation.getText();
		File directory = new File(location);

		if (!(directory.exists())) {
			// mkdir creates only the last path element, so "out/a" fails when "out" does not
			// exist.
			if (!directory.mkdir()) {
				JOptionPane.showMessageDialog(box, "Unable to create output directory for testcases: " + location);
				return null;
			}
		}

		// A path that already exists as a plain file skips mkdir and fails here with the second
		// message.
		if (!(directory.isDirectory())) {
			JOptionPane.showMessageDialog(box, "Unable to create output directory for testcases: " + location + "\n" +
					"Exists but is not a directory!");
			return null;
		}

		return location;
	}

	public static TestGenerator getTestGenerator(Yggdrasil box) {
		return box.testGenerator;
	}

}
