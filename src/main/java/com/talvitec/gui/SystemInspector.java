/*
 * Builds and runs the main modelling window, which hosts editor, symbolic simulator, concrete
 * simulator, verifier and Yggdrasil tabs plus any plugin tabs. Two SystemHolder objects carry
 * shared state: currentDocument holds the editable document shared by editor and verifier, and
 * system holds the compiled model shared by the simulators and Yggdrasil. Loading records the
 * document and query-list versions so unsaved edits can be detected. Saving and compiling work on
 * copies made by getDocumentCopy, which run directly or are submitted to the engine, and their
 * results come back through runnables queued on the AWT event thread. The many static accessors
 * give outside action and listener classes access to private state and operations.
 */
package com.talvitec.gui;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.EngineStub;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.oslc.OslcDialog;
import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import lombok.SneakyThrows;

import app.testgen.AboutAction;
import app.testgen.AboutLinkListener;
import app.testgen.AddLscTemplateAction;
import app.testgen.AddTemplateAction;
import app.testgen.CheckResultRunnable;
import app.testgen.CheckSyntaxAction;
import app.testgen.ConvertAction;
import app.testgen.CutCopyPaste;
import app.testgen.DeleteTemplateAction;
import app.testgen.DisconnectAction;
import app.testgen.EditorCanvas;
import app.testgen.EditorOptions;
import app.testgen.ExitAction;
import app.testgen.FileHandler;
import app.testgen.HelpAction;
import app.testgen.ImportTemplateAction;
import app.testgen.InspectorAction;
import app.testgen.InspectorEngine;
import app.testgen.InspectorSwingEngine;
import app.testgen.InspectorTab;
import app.testgen.InspectorWindowListener;
import app.testgen.LoadFromEditorAction;
import app.testgen.ModelOpenListener;
import app.testgen.NameListener;
import app.testgen.NewSystemAction;
import app.testgen.OpenSystemAction;
import app.testgen.OptionsListener;
import app.testgen.OptionsMenu;
import app.testgen.OslcModelAction;
import app.testgen.OslcOpenListener;
import app.testgen.OslcRequirementsAction;
import app.testgen.OslcSetupAction;
import app.testgen.OslcSuiteAction;
import app.testgen.PluginFileFilter;
import app.testgen.PluginRegistry;
import app.testgen.PluginTab;
import app.testgen.QueriesUpdateTask;
import app.testgen.RedoAction;
import app.testgen.SaveFinishedRunnable;
import app.testgen.SaveSystemAction;
import app.testgen.SaveSystemAsAction;
import app.testgen.SaveTask;
import app.testgen.ShowLabelsAction;
import app.testgen.ShowLabelsAllAction;
import app.testgen.ShowLabelsNoneAction;
import app.testgen.SuiteOpenListener;
import app.testgen.SystemHolder;
import app.testgen.SystemUpdateResult;
import app.testgen.SystemUpdateTask;
import app.testgen.TabChangeListener;
import app.testgen.UndoAction;
import app.testgen.UpdateSystemRunnable;
import app.testgen.ZoomInAction;
import app.testgen.ZoomListener;
import app.testgen.ZoomOutAction;
import app.testgen.ZoomTo100Action;
import app.testgen.ZoomTo150Action;
import app.testgen.ZoomTo200Action;
import app.testgen.ZoomTo25Action;
import app.testgen.ZoomTo50Action;
import app.testgen.ZoomTo63Action;
import app.testgen.ZoomTo75Action;
import app.testgen.ZoomToFitAction;

import org.swixml.SwingEngine;
import org.talvitec.oslc.am.TalvitecModel;
import org.talvitec.oslc.qm.TalvitecSuite;

/**
 * Implements CommandListener so that undo and redo stay enabled or disabled in step with whichever
 * command manager updateCommandManager has attached to.
 */
public final class SystemInspector extends JFrame implements CommandListener {
	/**
	 * Current document model.
	 */
	private final SystemHolder currentDocument = new SystemHolder();
	/**
	 * Holds the compiled model, not the editable document; newSystem and openUrl reset it to null
	 * before loading, and the same holder is handed to both simulators and Yggdrasil.
	 */
	public final SystemHolder system = new SystemHolder();
	private ZoomListener zoomListener = new ZoomListener(this);
	/**
	 * Starts as the editor in the constructor and changes only through setCurrentTab;
	 * updateCommandManager and updateToolActions read it.
	 */
	private InspectorTab currentTab;
	/**
	 * Shared with the editor and passed to any plugin class that has a constructor taking a
	 * Registry.
	 */
	private final Registry registry = new PluginRegistry();
	/**
	 * Field initializers run in textual order, so these tab objects must be declared above the
	 * fields further down that copy actions out of them.
	 */
	public PTEditorTrimmer editor = new PTEditorTrimmer(registry, this, currentDocument);
	public SymbolicSimulator simulator = new SymbolicSimulator(this, system);
	private ConcreteSimulator simulatorConcrete = new ConcreteSimulator(this, system);
	public Verifier verifier = new Verifier(this, currentDocument);
	private Yggdrasil yggdrasil = new Yggdrasil(this, system, simulator);
	/**
	 * The manager this frame is registered on as a listener; it may be null when the current tab
	 * has no command manager.
	 */
	private CommandManager currentCommandManager;
	private FileHandler loadFile;
	/**
	 * Final, but still assigned in the constructor like loadFile and importFile.
	 */
	private final FileHandler saveFile;
	private FileHandler importFile;
	/**
	 * Loaded once when the class is initialized, so a missing bundle makes the class unusable from
	 * the start.
	 */
	public static final ResourceBundle locale = ResourceBundle.getBundle("locale.SystemInspector");
	/**
	 * Document version at the last load or save; together with fileQueryListVersion it tells
	 * confirmDiscardChanges whether anything changed.
	 */
	private String fileDocumentVersion;
	private int fileQueryListVersion;
	/**
	 * Version of the document the engine last compiled; null means nothing has been compiled yet,
	 * which makes shouldUpdateSystem compile without asking.
	 */
	private String engineVersion;
	/**
	 * Not assigned by any statement here but used right after swing.insert in the constructor, so
	 * it has to be set by then, like the menu items and tool buttons below.
	 */
	private JTabbedPane tabs;
	private HelpBroker hb;
	public Engine engine;
	public JCheckBoxMenuItem showGridItem;
	public JCheckBoxMenuItem snapToGridItem;
	public JCheckBoxMenuItem showGuardItem;
	public JCheckBoxMenuItem showSelectionItem;
	public JCheckBoxMenuItem showSyncItem;
	public JCheckBoxMenuItem showUpdateItem;
	public JCheckBoxMenuItem showInvariantItem;
	public JCheckBoxMenuItem showExponentialRateItem;
	public JCheckBoxMenuItem showProbabilityItem;
	public JCheckBoxMenuItem showCommentsItem;
	public JCheckBoxMenuItem markVisited;
	public JMenuItem showCoverage;
	private JMenuItem insertLscTemplateMenuItem;
	private JToggleButton branchPointToolButton, instanceLineToolButton, messageToolButton, updateToolButton, conditionToolButton, prechartToolButton;

	/**
	 * Each of these actions gets this frame so it can reach its state through the static accessors
	 * at the end of the class.
	 */
	public AbstractAction undoAction = new UndoAction(this);
	public AbstractAction redoAction = new RedoAction(this);
	public AbstractAction convertAction = new ConvertAction(this);
	public AbstractAction helpAction = new HelpAction(this);
	public AbstractAction aboutAction = new AboutAction(this);
	public AbstractAction newSystemAction = new NewSystemAction(this);
	public AbstractAction openSystemAction = new OpenSystemAction(this);
	public AbstractAction saveSystemAction = new SaveSystemAction(this);
	public AbstractAction saveSystemAsAction = new SaveSystemAsAction(this);
	public AbstractAction checkSyntaxAction = new CheckSyntaxAction(this);
	public AbstractAction loadFromEditorAction = new LoadFromEditorAction(this);
	public AbstractAction disconnectAction = new DisconnectAction(this);
	public AbstractAction inspectorAction = new InspectorAction(this);
	public AbstractAction exitAction = new ExitAction(this);
	public AbstractAction addTemplateAction = new AddTemplateAction(this);
	public AbstractAction deleteTemplateAction = new DeleteTemplateAction(this);
	public AbstractAction addLscTemplateAction = new AddLscTemplateAction(this);
	private JToggleButton selectButton;
	public AbstractAction importTemplateAction = new ImportTemplateAction(this);
	public AbstractAction zoomToFitAction = new ZoomToFitAction(this);
	public AbstractAction zoomTo200Action = new ZoomTo200Action(this);
	public AbstractAction zoomTo150Action = new ZoomTo150Action(this);
	public AbstractAction zoomTo100Action = new ZoomTo100Action(this);
	public AbstractAction zoomTo75Action = new ZoomTo75Action(this);
	public AbstractAction zoomTo63Action = new ZoomTo63Action(this);
	public AbstractAction zoomTo50Action = new ZoomTo50Action(this);
	public AbstractAction zoomTo25Action = new ZoomTo25Action(this);
	public AbstractAction zoomInAction = new ZoomInAction(this);
	public AbstractAction zoomOutAction = new ZoomOutAction(this);
	public AbstractAction showLabelsAction = new ShowLabelsAction(this);
	public AbstractAction showLabelsAllAction = new ShowLabelsAllAction(this);
	public AbstractAction showLabelsNoneAction = new ShowLabelsNoneAction(this);
	/**
	 * Copied from the editor during field initialization, so these are the editor's own action
	 * objects and enabling them here affects the editor too.
	 */
	public AbstractAction gridOnAction = editor.gridOnAction;
	public AbstractAction snapAction = editor.snapAction;
	public AbstractAction coarserAction = editor.coarserAction;
	public AbstractAction tighterAction = editor.tighterAction;
	public AbstractAction snapifyAction = editor.snapifyAction;
	public AbstractAction selectToolAction = editor.selectToolAction;
	public AbstractAction transitionToolAction = editor.transitionToolAction;
	public AbstractAction locationToolAction = editor.locationToolAction;
	public AbstractAction branchPointToolAction = editor.branchPointToolAction;
	public AbstractAction nailToolAction = editor.nailToolAction;
	public AbstractAction saveTemplateToPostScriptAction = editor.saveTemplateToPostScriptAction;
	public AbstractAction instanceLineToolAction = editor.instanceLineToolAction;
	public AbstractAction prechartToolAction = editor.prechartToolAction;
	public AbstractAction messageToolAction = editor.messageToolAction;
	public AbstractAction conditionToolAction = editor.conditionToolAction;
	public AbstractAction updateToolAction = editor.updateToolAction;
	/**
	 * Actions owned by the two simulators and the verifier, exposed under frame-level names; the
	 * concrete simulator's copies carry the Concr suffix.
	 */
	public AbstractAction viewProcessesAction = simulator.viewProcessesAction;
	public AbstractAction viewVariablesAction = simulator.viewVariablesAction;
	public AbstractAction viewFullDBMAction = simulator.viewFullDBMAction;
	public AbstractAction markVisitedAction = simulator.markVisitedAction;
	public AbstractAction coverageAction = simulator.coverageAction;
	public AbstractAction viewProcessesActionConcr = simulatorConcrete.viewProcessesAction;
	public AbstractAction viewVariablesActionConcr = simulatorConcrete.viewVariablesAction;
	public AbstractAction viewFullDBMActionConcr = simulatorConcrete.viewFullDBMAction;
	public AbstractAction newQueriesAction = verifier.newQueriesAction;
	public AbstractAction importQueriesAction = verifier.importQueriesAction;
	public AbstractAction exportQueriesAction = verifier.exportQueriesAction;
	public AbstractAction plotsAction = verifier.plotsAction;
	/**
	 * Cut, copy and paste come from static getters, while delete and select-all are read from the
	 * shared CutCopyPaste instance.
	 */
	private final CutCopyPaste cap = CutCopyPaste.getInstance();
	public Action cutAction = CutCopyPaste.getCutAction();
	public Action copyAction = CutCopyPaste.getCopyAction();
	public Action pasteAction = CutCopyPaste.getPasteAction();
	public Action deleteAction = cap.deleteAction;
	public Action selectAllAction = cap.selectAllAction;
	
	public AbstractAction oslcSetupAction = new OslcSetupAction(this);
	public AbstractAction oslcRequirementsAction = new OslcRequirementsAction(this);
		
	/**
	 * One runnable instance is kept and handed out through getUpdateSystemRunnable.
	 */
	private Runnable updateSystemRunnable = new UpdateSystemRunnable(this);
	public OslcOpenListener modelOpen = new ModelOpenListener(this);
	OslcOpenListener suiteOpen = new SuiteOpenListener(this);
	/**
	 * Both dialogs are built during field initialization and need modelOpen and suiteOpen, which
	 * is why those listeners are declared just above.
	 */
	public OslcDialog modelDialog = new OslcDialog(this, locale.getString("si_mb_oslc_model"), TalvitecModel.class, Main.oslcModelOptions, modelOpen);
	public OslcDialog suiteDialog = new OslcDialog(this, locale.getString("si_mb_oslc_suite"), TalvitecSuite.class, Main.oslcSuiteOptions, suiteOpen);
	public AbstractAction oslcModelAction = new OslcModelAction(this);
	public AbstractAction oslcSuiteAction = new OslcSuiteAction(this);
	/**
	 * Attached to the #name property of every prototype made by createDocumentPrototype.
	 */
	EventListener nameListener = new NameListener(this);

	/**
	 * SneakyThrows lets checked exceptions from building the help set and loading the layout pass
	 * out of the constructor without being declared.
	 */
	@SneakyThrows
	public SystemInspector() {
		URL url = HelpSet.findHelpSet(null, "com/talvitec/resource/help/help.hs");
		HelpSet hs = new HelpSet(null, url);
		hb = hs.createHelpBroker();
		// MessageFormat fills both placeholders with the same size, so 16 gives icon-16x16.png and
		// 128 gives icon-128x128.png.
		String iconStyle = "icon-{0}x{0}.png";
        int[] sizes = { 16, 24, 32, 48, 64, 96, 128 };
        String[] names = new String[sizes.length];
		Toolkit tk = Toolkit.getDefaultToolkit();
        for (int i = 0; i < sizes.length; ++i)
        	names[i] = MessageFormat.format(iconStyle, sizes[i]);

        // This compares strings, not numbers: 1.5.0 sorts before 1.6 and gets the single flat
        // icon, while 11.0.2 and 9 sort after it and get the full list of sizes.
        String version = System.getProperty("java.version");
        if (version.compareTo("1.6") < 0) {
			Image img = tk.createImage(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-16x16-flat.png"));
        	setIconImage(img);
        } else {
        	ArrayList<Image> images = new ArrayList<Image>();
        	for (int i = 0; i < names.length; ++i) {
    			Image img = tk.createImage(ClassLoader.getSystemResource("com/talvitec/resource/images/" + names[i]));
    			images.add(img);
			}
    		setIconImages(images);
        }
		// Inserting the layout with this frame as client is what fills tabs and the menu and
		// button fields used below.
		InspectorSwingEngine swing = new InspectorSwingEngine(this);
		swing.insert(SwingEngine.isMacOSX() ? "xml/SystemInspector_mac.xml" : "xml/SystemInspector.xml", this);
				
		// The localized titles must contain at least five comma-separated entries, one per
		// built-in tab, or this indexing throws.
		String[] titles = locale.getString("si_tabs").split(",");
		tabs.addTab(titles[0], null, editor, locale.getString("si_tabs_editor_tt"));
		tabs.addTab(titles[1], null, simulator, locale.getString("si_tabs_simulator_tt"));
		tabs.addTab(titles[2], null, simulatorConcrete, locale.getString("si_tabs_simulatorc_tt"));
		tabs.addTab(titles[3], null, verifier, locale.getString("si_tabs_verifier_tt"));
		tabs.addTab(titles[4], null, yggdrasil, locale.getString("si_tabs_yggdrasil_tt"));

		// oslc
		if (!Main.EXTRA_FEATURES) {
			// The null check allows a layout that has no oslc menu.
			JMenu oslc = (JMenu) swing.find("oslc");
			if (oslc != null) {
				oslc.setVisible(false);
				oslc.setEnabled(false);
			}
		}

		
		// Verifier receives option changes as a listener of the menu built from the options entry
		// of the layout.
		verifier.options = new OptionsMenu((JMenu) swing.find("options"));
		verifier.options.listeners.add(OptionsListener.class, verifier);

		// Plugins load after the five built-in tabs are in place, because their insertion position
		// is found by comparing priorities with the tabs already present.
		loadPlugins(Main.getInstallPath());
		branchPointToolButton.setVisible(true);

		// Without LSC the LSC tool buttons and menu item are taken out of their containers
		// entirely rather than hidden; each must still have a parent here or getParent returns
		// null and this throws.
		if (!Main.LSC) {
			instanceLineToolButton.getParent().remove(instanceLineToolButton);
			messageToolButton.getParent().remove(messageToolButton);
			updateToolButton.getParent().remove(updateToolButton);
			conditionToolButton.getParent().remove(conditionToolButton);
			prechartToolButton.getParent().remove(prechartToolButton);
			insertLscTemplateMenuItem.getParent().remove(insertLscTemplateMenuItem);
		}
		
		applyViewOptions(Main.editorOptions);

		// Editor is made the current tab by hand because the change listener only reacts to later
		// tab switches.
		tabs.addChangeListener(new TabChangeListener(this));
		currentTab = editor;
		currentTab.addPropertyChangeListener(zoomListener);
		currentTab.activate();
		setZoomActionsEnabled(currentTab.isZoomable());
		setZoomToFitEnabled(currentTab.canZoomToFit());

		// All three file handlers accept the same extensions, ta, xta and xml, under one filter.
		loadFile = new FileHandler(this);
		loadFile.addFilter("ta,xta,xml", "TALVITEC System", true);
		saveFile = new FileHandler(this);
		saveFile.addFilter("ta,xta,xml", "TALVITEC System", true);
		importFile = new FileHandler(this);
		importFile.addFilter("ta,xta,xml", "TALVITEC System", true);
		addWindowListener(new InspectorWindowListener(this));

		// Only configured here; the connection is opened later, for example by newSystem.
		engine = new InspectorEngine(this);
		engine.setServerPath(Main.enginePath + Main.engineName);
		engine.setServerPort(Main.serverPort);
		engine.setServerHost(Main.serverHost);
		// nativeOnly wins over serverOnly: with nativeOnly false and serverOnly true the mode is
		// SERVER, and with both false it is BOTH.
		engine.setConnectionMode(Main.nativeOnly ? EngineStub.LOCAL : (Main.serverOnly ? EngineStub.SERVER : EngineStub.BOTH));
	}

	/**
	 * Only sets the selection state of the view checkboxes from the options; markVisited is not
	 * touched.
	 */
	public final void applyViewOptions(EditorOptions ec) {
		showGridItem.setSelected(ec.showGrid);
		snapToGridItem.setSelected(ec.snapToGrid);
		showGuardItem.setSelected(ec.showGuard);
		showSelectionItem.setSelected(ec.showSelection);
		showSyncItem.setSelected(ec.showSync);
		showUpdateItem.setSelected(ec.showUpdate);
		showInvariantItem.setSelected(ec.showInvariant);
		showExponentialRateItem.setSelected(ec.showExponentialRate);
		showProbabilityItem.setSelected(ec.showProbability);
		showCommentsItem.setSelected(ec.showComments);
	}

	/**
	 * Returns the current document.
	 */
	public Document getCurrentDocument() {
		// Committing first means every caller, including the version checks for unsaved changes,
		// sees edits still pending in the editor.
		editor.commitChanges(); // make sure the current tabs has applied changes
		return (Document)currentDocument.model;
	}

	/**
	 * Returns a snapshot of the current document as a new independent document.
	 */
	public final Document getDocumentCopy() {
		// The clone gets a fresh empty prototype in place of the one built by
		// createDocumentPrototype, whose #name property carries nameListener; a clone failure is
		// rethrown unchecked.
		try {
			Document doc = (Document)getCurrentDocument().clone();
			doc.setPrototype(new PrototypeDocument());
			return doc;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e); 
		}
	}

	//////////////////////////////////////////////////////////////////////
	//                             Actions                              //
	//////////////////////////////////////////////////////////////////////

	/**
	 * Registers to listen to command events of current tab's command manager. 
	 */
	public final void updateCommandManager() {
		// The old manager is detached first; otherwise it would keep calling executed, undone and
		// redone on this frame after the tab changed.
		if (currentCommandManager != null) {
			currentCommandManager.removeCommandListener(this);
			currentCommandManager = null;
		}
		currentCommandManager = currentTab.getCommandManager();
		if (currentCommandManager != null)
			currentCommandManager.addCommandListener(this);
		// Refreshed even when the new tab has no manager, in which case both actions end disabled.
		updateUndoRedo(true);
	}

	// implements CommandListener
	@Override
	public final void executed(CommandManager manager, Command command) {
		updateUndoRedo(true);
	}

	// implements CommandListener
	@Override
	public final void undone(CommandManager manager, Command command) {
		updateUndoRedo(true);
		// Undo and redo also bring the changed element into view in the editor; the command's
		// modified element must be an Element for this cast.
		editor.showElement((Element)command.getModifiedElement());
	}

	// implements CommandListener
	@Override
	public final void redone(CommandManager manager, Command command) {
		updateUndoRedo(true);
		editor.showElement((Element)command.getModifiedElement());
	}
	
	/**
	 * Both actions are disabled when there is no manager or when enabled is false; only otherwise
	 * do they follow canUndo and canRedo.
	 */
	private void updateUndoRedo(boolean enabled) {
		if (currentCommandManager != null && enabled) {
			undoAction.setEnabled(currentCommandManager.canUndo());
			redoAction.setEnabled(currentCommandManager.canRedo());
		} else {
			undoAction.setEnabled(false);
			redoAction.setEnabled(false);
		}
	}

	private void saveDocumentToFile(final File file, final Document doc) {
		final String message = locale.getString("si_saveErrorMessage");
		// only .xta files are checked before saving
		boolean check = !file.getName().toUpperCase().endsWith(".xta".toUpperCase()) || checkDocument(doc);
		// The file is written whatever the check result; the result only travels to
		// SaveFinishedRunnable, which runs later on the event thread.
		doc.save(file);
		EventQueue.invokeLater(new SaveFinishedRunnable(this, file, doc, check, message));
	}

	/**
	 * Asks user to confirm discarding current changes if any.
	 * 
	 * @return <code>false</code> if the user has cancelled or saving
	 * has failed and <code>true</code> in other case. 
	 */
	public final boolean confirmDiscardChanges() {
		// No document means nothing to lose, so the method falls through to true.
		Document document = getCurrentDocument();
		if (document != null) {
			// if any queries have been changed take them into account here!
			if (document.getVersion().equals(fileDocumentVersion) && fileQueryListVersion == document.getQueryListModel().getVersion())
				return true;
			Object[] options = new Object[] {
					locale.getString("si_saveOptions_save"),
					locale.getString("si_saveOptions_dontSave"),
					locale.getString("si_saveOptions_cancel") };
			// The dialog returns the index of the chosen option; closing it returns -1 and lands,
			// like Cancel at index 2, on the final false.
			switch (JOptionPane.showOptionDialog(this, locale.getString("si_unsavedMessage"), locale.getString("si_saveSystem"),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null)) {
			case 0:
				// Saves synchronously so the caller, such as exitApplication, knows the outcome
				// before it goes on.
				return saveSystem(false, true);
			case 1:
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * The name is set to the absolute path of the file, and passing null clears both #file and
	 * #name.
	 */
	private void setFileProperty(File file) {
		getCurrentDocument().setProperty("#file", file);
		if (file != null) {
			getCurrentDocument().setProperty("#name", file.getAbsolutePath());
		} else
			getCurrentDocument().setProperty("#name", null);
	}
	
	private void setNameProperty(String name) {
		getCurrentDocument().setProperty("#name", name);
	}

	public final String getDocumentName() {
		return (String)getCurrentDocument().getPropertyValue("#name");
	}

	/**
	 * Supplies the tree labels and captions and the default #name of <Untitled> for every document
	 * loaded through this prototype.
	 */
	public final PrototypeDocument createDocumentPrototype() {
		PrototypeDocument prototype = new PrototypeDocument();
		prototype.setProperties(new Object[] {
			"#tree.label", "#tree.caption", "#tree.caption", locale.getString("si_tree_project"),
			"declaration:#tree.label", "#tree.caption", "declaration:#tree.caption", locale.getString("si_tree_declarations"),
			"#name", "<Untitled>",
			"system:#tree.label", "#tree.caption", "system:#tree.caption", locale.getString("si_tree_systemDeclarations"),
			"#template/#tree.label", "name", "#template/declaration:#tree.label", "#tree.caption", "#template/declaration:#tree.caption", locale.getString("si_tree_declarations"),
			"#lscTemplate/#tree.label", "name", "#lscTemplate/declaration:#tree.label", "#tree.caption", "#lscTemplate/declaration:#tree.caption", locale.getString("si_tree_declarations"),
		});
		// The listener goes on after the properties are set, on the prototype's #name property.
		prototype.getProperty("#name").addListener(nameListener);
		return prototype;
	}
	
	@SneakyThrows
	private void loadDocument(URL url) {
		Document document = createDocumentPrototype().load(url);
		// Replacing the holder's model is what makes the editor and verifier see the new document.
		currentDocument.updateModel(document);
		// A file URL gets #file set so Save can reuse it, except for the bundled default, which
		// must not become the save target.
		if ("file".equals(url.getProtocol()) && !url.getPath().contains("com/talvitec/resource/default.xml")) {
			setFileProperty(new File(url.getPath()));
		} else {
			// Set the name property so that the project node in the
			// templates tree displays a reasonable title.
			String name = null;
			String query = url.getQuery();
			if (query != null) {
				for (String part: query.split("&")) {
					int it = part.indexOf("name=");
					// Only a part that starts with name= counts: for filename=x indexOf returns 4
					// and is skipped; query id=3&name=My%20Model gives the name My Model, and a
					// later name= part overwrites an earlier one.
					if (it == 0) {
						name = URLDecoder.decode(part.substring(it + 5), "UTF-8");
					}
				}
			}
			if (name != null) {
				setNameProperty(name);
			} else {
				// Falls back to the last path segment, for example model.xml for a path ending in
				// /models/model.xml.
				setNameProperty(new File(url.getPath()).getName());
			}
		}
		// Recording both versions marks the loaded state as saved, and a null engineVersion makes
		// the next system update compile without asking.
		fileDocumentVersion = document.getVersion();
		fileQueryListVersion = document.getQueryListModel().getVersion();
		engineVersion = null;
		editor.setZoom(1.0);
		// A newly loaded document may come with its own command manager, so the undo listener is
		// rebound.
		updateCommandManager();
	}

	private boolean saveSystem(boolean saveAs, boolean synchronously) {
		try {
			// Starts from the document's #file; it is read straight from the holder so the editor
			// is not committed twice.
			saveFile.setFile((File)((Document)currentDocument.model).getPropertyValue("#file"));
			// The user is asked for a file when Save As was requested, when #file is not local to
			// the document, or when the file is missing, is not a regular file or cannot be
			// written.
			if (saveAs || !getCurrentDocument().isPropertyLocal("#file") || saveFile.file == null || !saveFile.file.isFile() || !saveFile.file.canWrite()) {
				saveFile.setFile(new File(getDocumentName()));
				// The dialog starts at the document name; if the user cancels, nothing is saved
				// and false is returned.
				if (saveFile.saveFile(locale.getString("si_saveSystemAs"), "xml")) {
					Main.setLastDirectory(saveFile.file.getParentFile());
				} else {
					return false;
				}
			}
			if (synchronously) {
				saveDocumentToFile(saveFile.file, getDocumentCopy());
			} else {
				final File file = saveFile.file;
				final Document document = getDocumentCopy();
				// In this branch true only means the save was queued with the engine, not that the
				// file has been written.
				engine.submit(new SaveTask(this, file, document));
			}
			return true;
		} catch (Exception e) {
			Main.infoError.show(e.toString());
			return false;
		}
	}

	/**
	 * Loads the default system, considering it as unsaved, and
	 * reconnects to the engine.
	 */
	public final void newSystem() {
		try {
			// The old engine session is closed and the compiled model cleared before the default
			// document replaces the current one.
			engine.disconnect();
			system.updateModel(null);
			loadDocument(ClassLoader.getSystemResource("com/talvitec/resource/default.xml"));
			setFileProperty(null);
			setNameProperty(null);
			// Setting engineVersion to the loaded version makes shouldUpdateSystem return false
			// until the default document is edited.
			engineVersion = fileDocumentVersion;
			editor.setZoom(1.0);
			engine.connect();
		} catch (IOException e) {
			Main.infoError.show(e.getMessage());
		} catch (EngineException e) {
			Main.infoError.show(e.getMessage(), Main.getErrorDetails());
		}
	}

	public final boolean shouldUpdateSystem() {
		String message = locale.getString("si_shouldUpdateSystemMessage");
		// Equal versions mean no update; a null engineVersion updates without asking; otherwise
		// the user decides, so after an edit of a compiled document the question is shown.
		return !getCurrentDocument().getVersion().equals(engineVersion) && (engineVersion == null || Main.choiceError.ask(message));
	}

	/**
	 * Compiles current version of the document and add compiled model to the {@link #system}.
	 */
	private void submitSystemUpdate() {
		// A copy is compiled so edits made while the engine works do not change what is compiled.
		Document document = getDocumentCopy();
		engine.submit(new SystemUpdateTask(this, document));
	}

	/**
	 * Compiles given version of the document and add compiled model to the {@link #system}.
	 * 
	 * @param document version of the document to compile
	 * @return the compiled model or {@code null} if error has occurred 
	 */
	public final TalvitecSystem getSystem(Document document) {
		ArrayList errors = new ArrayList();
		TalvitecSystem model = engine.getSystem(document, errors);
		// LSC processing adds its errors to the same list, so SystemUpdateResult receives errors
		// from both steps together.
		engine.getLscProcess(document, errors);
		// Results are handed to the event thread while the model is also returned to the caller,
		// null if compilation failed.
		EventQueue.invokeLater(new SystemUpdateResult(this, errors, model, document));
		return model;
	}

	/**
	 * Submits queries of current version of the document to the engine.
	 */
	private void submitQueries() {
		Document document = getDocumentCopy();
		engine.submit(new QueriesUpdateTask(this, document));
	}

	/**
	 * Unlike newSystem, this does not reconnect to the engine after disconnecting.
	 */
	public final void openUrl(URL url) {
		engine.disconnect();
		system.updateModel(null);
		loadDocument(url);
		submitQueries();
		Component component = tabs.getSelectedComponent();
		// If the verifier tab is showing, it is asked straight away to prompt for importing or
		// adding a query for the newly opened model.
		if (component == verifier)
			verifier.promptImportOrAddQuery();
	}

	/**
	 * Compiles only to validate: the local system shadows the field and is dropped, and the errors
	 * are shown later on the event thread.
	 */
	private boolean checkDocument(Document doc) {
		ArrayList list = new ArrayList();
		TalvitecSystem system = engine.getSystem(doc, list);
		EventQueue.invokeLater(new CheckResultRunnable(this, list));
		return system != null;
	}

	//////////////////////////////////////////////////////////////////////
	//                               GUI                                //
	//////////////////////////////////////////////////////////////////////

	public final void setEditorActionsEnabled(boolean hasMouse, boolean isLsc) {
		Document document = getCurrentDocument();
		// Undo, redo and select-all are only live while the mouse is over the canvas and a
		// document exists.
		if (hasMouse && document != null) {
			updateUndoRedo(true);
			selectAllAction.setEnabled(true);
		} else {
			updateUndoRedo(false);
			selectAllAction.setEnabled(false);
		}
		updateToolActions();
		addTemplateAction.setEnabled(false);
		deleteTemplateAction.setEnabled(false);
		importTemplateAction.setEnabled(false);

		instanceLineToolAction.setEnabled(false);
		prechartToolAction.setEnabled(false);
		messageToolAction.setEnabled(false);
		conditionToolAction.setEnabled(false);
		updateToolAction.setEnabled(false);
		addLscTemplateAction.setEnabled(false);
		importTemplateAction.setEnabled(false);
		// Because this runs after updateToolActions, the branch point tool ends disabled even on
		// the editor tab, and every template and LSC action is switched off here.
		branchPointToolAction.setEnabled(false);
	}

	public final void setAddTemplateEnabled(boolean enabled) {
		addTemplateAction.setEnabled(enabled);
	}

	public final void setAddLscTemplateEnabled(boolean enabled) {
		addLscTemplateAction.setEnabled(enabled);
	}

	public final void updateToolActions() {
		// The five basic drawing tools are only available while the editor is the current tab.
		if (currentTab == editor) {
			selectToolAction.setEnabled(true);
			locationToolAction.setEnabled(true);
			nailToolAction.setEnabled(true);
			transitionToolAction.setEnabled(true);
			branchPointToolAction.setEnabled(true);
		} else {
			selectToolAction.setEnabled(false);
			locationToolAction.setEnabled(false);
			nailToolAction.setEnabled(false);
			transitionToolAction.setEnabled(false);
			branchPointToolAction.setEnabled(false);
		}
	}

	public final void updateTabActions(boolean isMc, boolean isLsc) {
		if (getCurrentDocument() != null) {
			updateUndoRedo(true);
			selectAllAction.setEnabled(true);
		} else {
			updateUndoRedo(false);
			selectAllAction.setEnabled(false);
		}
	
		// Clicking the select button switches the editor back to the select tool through the
		// button's own action whenever another tool is active.
		if (!editor.getCurrentTool().getId().equals(EditorCanvas.SELECT))
			selectButton.doClick();
		updateToolActions();
		deleteTemplateAction.setEnabled(true);
		addTemplateAction.setEnabled(true);
		importTemplateAction.setEnabled(true);

		// LSC drawing tools follow isLsc, while the branch point tool is enabled only when isLsc
		// is false.
		instanceLineToolAction.setEnabled(isLsc);
		prechartToolAction.setEnabled(isLsc);
		messageToolAction.setEnabled(isLsc);
		conditionToolAction.setEnabled(isLsc);
		updateToolAction.setEnabled(isLsc);
		addLscTemplateAction.setEnabled(true);
		branchPointToolAction.setEnabled(!isLsc);
	}

	static public void showAboutDialog(SystemInspector DP) {
		// The program version fills the first placeholder of the localized HTML message.
		String about = MessageFormat.format(locale.getString("si_aboutMessage"), new Object[]{Main.getVersion()});
		JEditorPane ep = new JEditorPane("text/html", about);
		ep.setEditable(false);
		ep.setBackground(DP.getBackground());
		try {
			HTMLDocument doc = (HTMLDocument) ep.getDocument();
			StyleSheet sheet = doc.getStyleSheet();
			String rule = "body{font-family:verdana,helvetica,arial,sans-serif;}";
			sheet.addRule(rule);

			Desktop desktop = Desktop.getDesktop();
			// Links in the text become clickable only when the platform can open a browser;
			// otherwise the text is shown without a link listener.
			if (Desktop.isDesktopSupported() && desktop.isSupported(Desktop.Action.BROWSE)) {
				ep.addHyperlinkListener(new AboutLinkListener(DP, desktop, ep));
			}
		} catch (Exception e) {
			Main.infoError.show(e.getMessage(), Main.getErrorDetails());
		}
		JOptionPane.showMessageDialog(DP, ep, locale.getString("si_aboutMessage_title"), JOptionPane.INFORMATION_MESSAGE, 
				new ImageIcon(ClassLoader.getSystemResource("com/talvitec/resource/images/icon-64x64.png")));
	}

	/**
	 * Covers every fixed zoom level plus zoom in and out; zoom to fit is switched separately
	 * because a tab can be zoomable without supporting it.
	 */
	public final void setZoomActionsEnabled(boolean enabled) {
		zoomTo200Action.setEnabled(enabled);
		zoomTo150Action.setEnabled(enabled);
		zoomTo100Action.setEnabled(enabled);
		zoomTo75Action.setEnabled(enabled);
		zoomTo63Action.setEnabled(enabled);
		zoomTo50Action.setEnabled(enabled);
		zoomTo25Action.setEnabled(enabled);
		zoomInAction.setEnabled(enabled);
		zoomOutAction.setEnabled(enabled);
	}

	public final void setZoomToFitEnabled(boolean enabled) {
		zoomToFitAction.setEnabled(enabled);
	}

	/**
	 * Loads each jar in <install>/plugins that names a class under the "Talvitec-Plugin" main
	 * manifest attribute. Each jar gets its own class loader whose parent is the system class
	 * loader. A failing jar is reported on stderr and skipped, and the rest still load.
	 */
	private void loadPlugins(String installPath) {
		File dir = new File(installPath, "plugins");
		File[] files = dir.listFiles(new PluginFileFilter(this));
		// A missing plugins directory makes listFiles return null, and that case returns quietly,
		// as does an empty one.
		if (files == null || files.length == 0)
			return;
		URL[] url = new URL[1]; 
		for (File file : files) {
			try {
				JarFile jar = new JarFile(file, false, ZipFile.OPEN_READ);
				Manifest mf = jar.getManifest();
				// Only the manifest is needed from the jar file itself, so it is closed before any
				// class is loaded; classes are read later through the class loader.
				jar.close();
				if (mf == null) {
					System.err.println(file + ": no manifest");
					continue;
				}
				Attributes attrs = mf.getMainAttributes();
				if (attrs == null || attrs.isEmpty()) {
					System.err.println(file + ": no Talvitec-Plugin in manifest");
					continue;
				}
				String className = attrs.getValue("Talvitec-Plugin");
				if (className == null) {
					System.err.println(file + ": no Talvitec-Plugin in manifest");
					continue;
				}
				url[0] = file.toURI().toURL();
            	URLClassLoader loader = new URLClassLoader(url, ClassLoader.getSystemClassLoader());
            	Object instance = null;
            	Class<?> clazz = loader.loadClass(className);
            	try {
            		// A constructor taking the Registry is tried first; if it is absent or throws,
            		// instance stays null and the no-argument constructor is tried next.
            		Constructor<?> c = clazz.getConstructor(new Class[]{ Registry.class });
            		instance = c.newInstance(registry);
            	} catch (NoSuchMethodException e) {
            		// fall back to the no-argument constructor
				} catch (InvocationTargetException e) {
					// fall back to the no-argument constructor
				}
            	if (instance == null) {
            		try {
	            		Constructor<?> c = clazz.getConstructor();
	            		instance = c.newInstance();
	            	} catch (NoSuchMethodException e) {
	            		System.err.println(file + ": " + e);
					} catch (InvocationTargetException e) {
						System.err.println(file + ": " + e);
					}
            	}
            	// An instance that is not a Plugin, or null because both constructors failed, is
            	// dropped without a message.
            	if (instance instanceof Plugin) {
            		Plugin plugin = (Plugin) instance;
            		PluginWorkspace[] workspaces = plugin.getWorkspaces();
            		for (PluginWorkspace workspace : workspaces) {
            			PluginTab panel = new PluginTab(workspace);
						// find a place where to put
            			int priority = panel.getPriority();
            			int i = 0;
            			// The tab goes before the first tab with a higher priority: with
            			// priorities 10, 20 and 30 a new tab of 20 lands at index 2, after the
            			// existing 20; this cast needs every tab to be an InspectorTab.
            			for (; i < tabs.getTabCount(); ++i)
            				if (priority < ((InspectorTab)tabs.getComponentAt(i)).getPriority())
            					break;
						tabs.insertTab(workspace.getTitle(), workspace.getIcon(), panel, workspace.getTitleToolTip(), i);
            		}
            	}
			} catch (MalformedURLException e) {
				System.err.println(file + ": " + e);
			} catch (IOException e) {
				System.err.println(file + ": " + e);
			} catch (InstantiationException e) {
				System.err.println(file + ": " + e);
			} catch (ClassNotFoundException e) {
				System.err.println(file + ": " + e);
			} catch (IllegalAccessException e) {
				System.err.println(file + ": " + e);
			}
		}
	}

	public static CommandManager getCommandManager(SystemInspector sys) {
		// May return null when the current tab has no command manager.
		return sys.currentCommandManager;
	}

	public static Document getDocument(SystemInspector sys) {
		return sys.getCurrentDocument();
	}

	public static void submitQueriesFor(SystemInspector sys) {
		sys.submitQueries();
	}

	public static HelpBroker getHelpBroker(SystemInspector sys) {
		return sys.hb;
	}

	public static Verifier getVerifier(SystemInspector sys) {
		return sys.verifier;
	}

	public static SymbolicSimulator getSymbolicSimulator(SystemInspector sys) {
		return sys.simulator;
	}

	public static ConcreteSimulator getConcreteSimulator(SystemInspector sys) {
		return sys.simulatorConcrete;
	}

	public static FileHandler getLoadFile(SystemInspector sys) {
		return sys.loadFile;
	}

	public static ResourceBundle getLocaleBundle() {
		return locale;
	}

	public static InspectorTab getCurrentTab(SystemInspector sys) {
		return sys.currentTab;
	}

	/**
	 * Only submits a compile when shouldUpdateSystem agrees, which can include asking the user.
	 */
	public static void updateSystemIfNeeded(SystemInspector sys) {
		if (sys.shouldUpdateSystem()) {
			sys.submitSystemUpdate();
		}
	}

	public static Yggdrasil getYggdrasil(SystemInspector sys) {
		return sys.yggdrasil;
	}

	public static boolean saveSystemFor(SystemInspector sys, boolean saveAs, boolean synchronously) {
		return sys.saveSystem(saveAs, synchronously);
	}

	public static Engine getEngine(SystemInspector sys) {
		return sys.engine;
	}

	public static void submitSystemUpdateFor(SystemInspector sys) {
		sys.submitSystemUpdate();
	}

	/**
	 * Nothing happens if the user cancels or the save fails; otherwise chart windows close, Main
	 * shuts down and the engine disconnects before the JVM exits.
	 */
	public static void exitApplication(SystemInspector sys) {
		if (sys.confirmDiscardChanges()) {
        	MessageSequenceChart.closeAll();
			Main.shutdown();
			sys.engine.disconnect();
			System.exit(0);
		}
	}

	public static PTEditorTrimmer getEditor(SystemInspector sys) {
		return sys.editor;
	}

	public static FileHandler getImportFile(SystemInspector sys) {
		return sys.importFile;
	}

	public static Runnable getUpdateSystemRunnable(SystemInspector sys) {
		return sys.updateSystemRunnable;
	}

	public static ZoomListener getZoomListener(SystemInspector sys) {
		return sys.zoomListener;
	}

	public static JTabbedPane getTabs(SystemInspector sys) {
		return sys.tabs;
	}

	/**
	 * Only assigns the field; the caller must call updateCommandManager and the tool updates
	 * itself.
	 */
	public static InspectorTab setCurrentTab(SystemInspector sys, InspectorTab tab) {
		return sys.currentTab = tab;
	}

	public static void saveDocumentFor(SystemInspector sys, File file, Document doc) {
		sys.saveDocumentToFile(file, doc);
	}

	public static void setFileFor(SystemInspector sys, File file) {
		sys.setFileProperty(file);
	}

	/**
	 * With setFileQueryListVersion, lets a finished save mark the written versions as the saved
	 * state for confirmDiscardChanges.
	 */
	public static String setFileDocumentVersion(SystemInspector sys, String version) {
		return sys.fileDocumentVersion = version;
	}

	public static int setFileQueryListVersion(SystemInspector sys, int version) {
		return sys.fileQueryListVersion = version;
	}

	public static SystemHolder getSystemHolder(SystemInspector sys) {
		return sys.system;
	}

	/**
	 * Records which document version the engine now holds, which shouldUpdateSystem compares
	 * against.
	 */
	public static String setEngineVersion(SystemInspector sys, String version) {
		return sys.engineVersion = version;
	}

	public static boolean checkDocumentFor(SystemInspector sys, Document doc) {
		return sys.checkDocument(doc);
	}
}
