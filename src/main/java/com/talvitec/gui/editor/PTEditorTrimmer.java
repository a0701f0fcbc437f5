/*
 * Builds the editor panel for one document: a tree of the document, its templates and their
 * declarations, beside a split of the template canvas over a text area for the chosen declaration.
 * Choosing a tree row queues opening its template on the canvas and loads the chosen property into
 * the text area. The text goes back as a SetPropertyCommand only when committed: on focus loss, on
 * a new choice, when a template is added or deleted, and on deactivation. All edits run through
 * the document's command manager, whose listener calls refresh after each execute, undo and redo;
 * refresh drops a template, selection or text owner no longer in the document and rebuilds the
 * tree.
 */
package com.talvitec.gui.editor;

import app.testgen.DisplayKind;
import app.testgen.DisplayOptions;
import app.testgen.DocumentObserver;
import app.testgen.EditorCanvas;
import app.testgen.EditorOptions;
import app.testgen.EditorRefreshObserver;
import app.testgen.InspectorTab;
import app.testgen.OpenTemplateTask;
import app.testgen.PanelHelper;
import app.testgen.RefreshAction;
import app.testgen.SelectConditionToolAction;
import app.testgen.SelectFirstElementTask;
import app.testgen.SelectInstanceToolAction;
import app.testgen.SelectMessageToolAction;
import app.testgen.SelectPrechartToolAction;
import app.testgen.SelectUpdateToolAction;
import app.testgen.SystemHolder;
import app.testgen.ToggleSecondViewOptionAction;
import app.testgen.ToggleViewOptionAction;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.editor.lsc.LscEditorControl;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveCommand;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.Template;
import com.talvitec.plugin.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Editor tab: the document's tree on the left; on the right the canvas of the chosen template
 * above the text of the chosen declarations. Every edit is a command of the document's command
 * manager, so undo and redo reach it.
 */
public class PTEditorTrimmer extends InspectorTab {
	/**
	 * Holds the e_ strings read here: the new template name, dialog titles, and field labels built
	 * as "e_" plus a property name.
	 */
	static final ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");

	/**
	 * primary: the grid is shown; secondary: new and moved elements snap to it.
	 */
	public static class ViewOptions {
		public boolean primary, secondary;
	}

	/**
	 * Null until setDocument gives one; execute, addTemplate and hasTemplate need it to be set.
	 */
	private Document document;
	/**
	 * The template on the canvas; refresh clears it once it is no longer a child of document.
	 */
	private AbstractTemplate template;
	public final ViewOptions options = new ViewOptions();
	/** The labels the canvas and its export show. */
	public final DisplayOptions displayOptions = new DisplayOptions();
	public final Selection selectedElement = new Selection(this);
	public final EditorCanvas control = new EditorCanvas(this, displayOptions);
	public final LscEditorControl lscControl = new LscEditorControl();
	public final JSplitPane mainSplit;
	/**
	 * Starts with no root; rebuildTree sets one whenever there is a document.
	 */
	final JTree tree = new JTree(new DefaultTreeModel(null));
	final JTextArea text = new JTextArea();
	/** The element and property the text area edits, and the text it last took from them. */
	private Element textOwner;
	/**
	 * textLoaded separates typing from document changes: commitChanges writes only when the text
	 * differs from it, refresh reloads only when the document's value differs from it.
	 */
	private String textProperty, textLoaded;
	/**
	 * True while rebuildTree swaps the model and restores the selection, so the listener does not
	 * call choose, and so neither commit nor reload text, for those changes.
	 */
	private boolean rebuilding;
	/**
	 * Maps a tool id to its Tool, filled by tool() as the field initialisers below run; it is
	 * declared above them so the map exists when they put into it.
	 */
	private final HashMap tools = new HashMap();
	private Tool currentTool;

	public AbstractAction gridOnAction = new ToggleViewOptionAction(this);
	public AbstractAction snapAction = new ToggleSecondViewOptionAction(this);
	public AbstractAction coarserAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			// Doubles the grid size but not past 64: 16 gives 32, 32 gives 64, 64 stays 64.
			control.gridSize = Math.min(control.gridSize * 2, 64);
			control.repaint();
		}
	};
	public AbstractAction tighterAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			// Halves with integer division but not below 2: 8 gives 4, 5 gives 2, 2 stays 2.
			control.gridSize = Math.max(control.gridSize / 2, 2);
			control.repaint();
		}
	};
	public AbstractAction snapifyAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			control.snapify();
		}
	};
	/**
	 * Field initialisers run before the constructor body, so selectToolAction exists when the
	 * constructor makes it the current tool.
	 */
	public AbstractAction selectToolAction = tool(EditorCanvas.SELECT);
	public AbstractAction locationToolAction = tool(EditorCanvas.LOCATION);
	public AbstractAction branchPointToolAction = tool(EditorCanvas.BRANCH_POINT);
	public AbstractAction transitionToolAction = tool(EditorCanvas.TRANSITION);
	public AbstractAction nailToolAction = tool(EditorCanvas.NAIL);
	public AbstractAction saveTemplateToPostScriptAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			control.exportDiagram(displayOptions, null);
		}
	};
	/**
	 * These LSC actions are not made through tool(), so their ids are absent from tools and
	 * selectTool ignores them.
	 */
	public AbstractAction instanceLineToolAction = new SelectInstanceToolAction(this);
	public AbstractAction prechartToolAction = new SelectPrechartToolAction(this);
	public AbstractAction messageToolAction = new SelectMessageToolAction(this);
	public AbstractAction conditionToolAction = new SelectConditionToolAction(this);
	public AbstractAction updateToolAction = new SelectUpdateToolAction(this);

	/**
	 * Registered on the document's command manager in setDocument, so every command, undo and redo
	 * refreshes the view.
	 */
	private final CommandListener commandListener = new CommandListener() {
		public void executed(CommandManager manager, Command command) {
			refresh();
		}

		public void undone(CommandManager manager, Command command) {
			refresh();
		}

		public void redone(CommandManager manager, Command command) {
			refresh();
		}
	};

	public PTEditorTrimmer(Registry registry, SystemInspector inspector, SystemHolder document) {
		currentTool = (Tool) selectToolAction;
		EditorOptions o = Main.editorOptions;
		options.primary = o.showGrid;
		options.secondary = o.snapToGrid;
		// Copies the program-wide editor options; control already exists from its field
		// initialiser, so setDisplayOption can pass each one to it.
		setDisplayOption("select", o.showSelection);
		setDisplayOption("guard", o.showGuard);
		setDisplayOption("sync", o.showSync);
		setDisplayOption("assign", o.showUpdate);
		setDisplayOption("invariant", o.showInvariant);
		setDisplayOption("exponentialrate", o.showExponentialRate);
		setDisplayOption("probability", o.showProbability);
		setDisplayOption("comments", o.showComments);

		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (!rebuilding)
					choose(e.getNewLeadSelectionPath());
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// A double-click renames only on a template's own row; its declarations row has a
				// property and is skipped.
				if (e.getClickCount() == 2 && path != null && item(path).property == null
						&& item(path).owner instanceof AbstractTemplate)
					renameTemplate((AbstractTemplate) item(path).owner);
			}
		});
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		text.setEditable(false);
		// Leaving the text area commits what was typed.
		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commitChanges();
			}
		});
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(control), new JScrollPane(text));
		// Weight 1.0 gives all extra height to the canvas when the panel grows.
		mainSplit.setResizeWeight(1.0);
		mainSplit.setOneTouchExpandable(true);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), mainSplit);
		split.setDividerLocation(200);
		setLayout(new BorderLayout());
		add(split);
		// F5 anywhere inside this panel runs the "refresh" action mapped just below.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F5"), "refresh");
		getActionMap().put("refresh", new RefreshAction(inspector));
		document.addObserver(new DocumentObserver(this));
		inspector.system.addObserver(new EditorRefreshObserver(this));
	}

	private Tool tool(String id) {
		Tool tool = new Tool(this, id);
		tools.put(id, tool);
		return tool;
	}

	//-======================================================================
	//-= Document and tree

	/**
	 * Shows document d: its tree, and its first template once the events queued so far are done.
	 */
	public static void setDocument(PTEditorTrimmer t, Document d) {
		// Detaches from the old document's command manager first, so its commands stop refreshing
		// this editor.
		if (t.document != null) {
			t.document.getCommandManager().removeCommandListener(t.commandListener);
		}
		t.document = d;
		// Clears every reference into the old document before the new one is shown.
		t.template = null;
		t.textOwner = null;
		t.text.setText("");
		t.text.setEditable(false);
		t.selectedElement.clear();
		t.control.cancel();
		t.control.setTemplate(null);
		t.control.setDocument(d);
		if (d != null) {
			d.getCommandManager().addCommandListener(t.commandListener);
			// Queued, so it runs after rebuildTree below has built the new tree.
			EventQueue.invokeLater(new SelectFirstElementTask(t));
		}
		t.rebuildTree();
	}

	public static void refresh(PTEditorTrimmer t) {
		t.refresh();
	}

	/**
	 * The document shown; its first child is its first template.
	 */
	public static Node elements(PTEditorTrimmer t) {
		return t.document;
	}

	/**
	 * Reads the tree, the text and the canvas again from the document. Text typed but not yet
	 * committed stays unless the document's value changed (e.g. by undo).
	 */
	public void refresh() {
		// Catches a template removed by a command or an undo; it is no longer a child of document.
		if (template != null && template.getParent() != document) {
			template = null;
			control.setTemplate(null);
		}
		// Keeps only selected elements whose parent is still the shown template.
		for (Iterator i = selectedElement.iterator(); i.hasNext();)
			if (((Element) i.next()).getParent() != template)
				i.remove();
		// The document itself may own the text, for its declarations and system; any other owner
		// must still be a child of the document.
		if (textOwner != null && textOwner != document && textOwner.getParent() != document) {
			textOwner = null;
			text.setText("");
			text.setEditable(false);
		} else if (textOwner != null && !value(textOwner, textProperty).equals(textLoaded)) {
			textLoaded = value(textOwner, textProperty);
			text.setText(textLoaded);
		}
		rebuildTree();
		control.refresh();
	}

	private void rebuildTree() {
		// The old nodes are thrown away, so the selection is restored further down by matching
		// owner and property rather than by path.
		TreePath old = tree.getSelectionPath();
		DefaultMutableTreeNode root = null;
		if (document != null) {
			// Rows are built in this order: document, its declarations, each child with its
			// declarations under it, then system; templates P and Q give document, declaration, P,
			// declaration, Q, declaration, system.
			root = node(document, null);
			root.add(node(document, "declaration"));
			for (Node n = document.getFirst(); n != null; n = n.getNext()) {
				DefaultMutableTreeNode t = node(n, null);
				t.add(node(n, "declaration"));
				root.add(t);
			}
			root.add(node(document, "system"));
		}
		rebuilding = true;
		((DefaultTreeModel) tree.getModel()).setRoot(root);
		// getRowCount grows as rows expand, so this loop reaches the nested rows too.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		if (old != null)
			selectNode(item(old).owner, item(old).property);
		rebuilding = false;
	}

	private static DefaultMutableTreeNode node(Element owner, String property) {
		return new DefaultMutableTreeNode(new Item(owner, property));
	}

	private static Item item(TreePath path) {
		return (Item) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	private void selectNode(Element owner, String property) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Searches breadth first from the root and stops at the first match; a null root gives no
		// enumeration, so nothing is selected.
		for (Enumeration e = root == null ? null : root.breadthFirstEnumeration(); e != null && e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			Item item = (Item) n.getUserObject();
			if (item.owner == owner && (property == null ? item.property == null : property.equals(item.property))) {
				TreePath path = new TreePath(n.getPath());
				// Setting an equal path again is skipped, so the listener does not fire choose for
				// a row already chosen.
				if (!path.equals(tree.getSelectionPath()))
					tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				return;
			}
		}
	}

	/**
	 * A tree row: a document or template, or (with property) its declarations. It is labelled
	 * with the value of the property its "#tree.label" names.
	 */
	private static final class Item {
		final Element owner;
		final String property;

		Item(Element owner, String property) {
			this.owner = owner;
			this.property = property;
		}

		public String toString() {
			// For a declarations row, e is the owner's property element. The label is the value of
			// the property that e's "#tree.label" names, else the property name, which reads
			// "null" on an owner row lacking a label key.
			Element e = property == null ? owner : owner.getProperty(property);
			Object key = e == null ? null : e.getPropertyValue("#tree.label");
			return key == null ? String.valueOf(property) : String.valueOf(e.getPropertyValue((String) key));
		}
	}

	private void choose(TreePath path) {
		// Commits first, so typed text goes to the element it was typed for before textOwner
		// changes.
		commitChanges();
		if (path == null)
			return;
		Item item = item(path);
		if (item.owner instanceof AbstractTemplate)
			EventQueue.invokeLater(new OpenTemplateTask(this, item.owner));
		if (item.property != null) {
			textOwner = item.owner;
			textProperty = item.property;
			textLoaded = value(textOwner, textProperty);
			text.setText(textLoaded);
			text.setCaretPosition(0);
			text.setEditable(true);
			// Template declarations share the height with the canvas; document-level text takes it
			// all.
			mainSplit.setDividerLocation(item.owner instanceof AbstractTemplate ? 0.5 : 0.0);
		} else {
			textOwner = null;
			text.setText("");
			text.setEditable(false);
			if (item.owner instanceof AbstractTemplate)
				mainSplit.setDividerLocation(1.0);
		}
	}

	private static String value(Element e, String property) {
		Object v = e.getPropertyValue(property);
		// A missing value reads as "", so comparisons with the text area never meet null.
		return v == null ? "" : v.toString();
	}

	/**
	 * Puts the text typed into the declarations into the document, as one command.
	 */
	public void commitChanges() {
		if (textOwner != null && !text.getText().equals(textLoaded)) {
			// textLoaded is updated before execute: the refresh the command triggers finds the
			// document value equal to it and leaves the text and caret alone.
			textLoaded = text.getText();
			execute(new SetPropertyCommand(textOwner, textProperty, textLoaded));
		}
	}

	public void execute(Command c) {
		document.getCommandManager().execute(c);
	}

	//-======================================================================
	//-= Templates and elements

	public void openTemplate(AbstractTemplate t) {
		// Opening the template already shown keeps its selection and any tool action in progress.
		if (t != template) {
			selectedElement.clear();
			control.cancel();
			template = t;
			control.setTemplate(t);
		}
	}

	/**
	 * Shows an element: its template in the tree and on the canvas, the element selected there.
	 */
	public void showElement(Element e) {
		// Climbs from a Property or Nail to the element that holds it.
		while (e instanceof Property || e instanceof Nail)
			e = e.getParent();
		AbstractTemplate t = e == null ? null : e.getTemplate();
		// Elements of templates outside this document are ignored.
		if (t == null || t.getParent() != document)
			return;
		selectNode(t, null);
		openTemplate(t);
		// Only direct children of the template are selected, and a selection already holding e is
		// left as it is.
		if (e != t && e.getParent() == t && !selectedElement.contains(e)) {
			selectedElement.clear();
			selectedElement.add(e);
		}
	}

	public void addTemplate() {
		commitChanges();
		String base = locale.getString("e_newTemplate"), name = base;
		// Appends the first free number: if base B and B1 are taken, the name is B2.
		for (int n = 1; hasTemplate(name); n++)
			name = base + n;
		Template t = new Template();
		t.setProperty("name", name);
		execute(new InsertCommand(document, t, null));
		// Runs after execute, since showElement needs the template to have the document as parent.
		showElement(t);
	}

	private boolean hasTemplate(String name) {
		for (Node n = document.getFirst(); n != null; n = n.getNext())
			if (name.equals(n.getPropertyValue("name")))
				return true;
		return false;
	}

	/**
	 * Removes the template chosen in the tree, or else the one on the canvas.
	 */
	public void deleteTemplate() {
		TreePath path = tree.getSelectionPath();
		// The owner is the template on both its own row and its declarations row.
		Element t = path != null && item(path).owner instanceof AbstractTemplate ? item(path).owner : template;
		if (t != null) {
			commitChanges();
			execute(new RemoveCommand((Node) t));
		}
	}

	void renameTemplate(AbstractTemplate t) {
		String old = value(t, "name");
		String name = JOptionPane.showInputDialog(this, locale.getString("e_templateName"), old);
		// Cancel gives null; the name is trimmed before comparing, so a change in whitespace alone
		// makes no command.
		if (name != null && !name.trim().equals(old))
			execute(new SetPropertyCommand(t, "name", name.trim()));
	}

	/**
	 * Asks for the labels of a location (and whether it is the initial one) or of an edge, and
	 * puts the changed ones into the document as one command.
	 */
	public void editProperties(Element e) {
		// Only locations and edges have a field list; anything else returns before any dialog.
		String[] names = e instanceof Location ? PanelHelper.LOCATION : e instanceof Edge ? PanelHelper.EDGE : new String[0];
		if (names.length == 0)
			return;
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		JTextComponent[] fields = new JTextComponent[names.length];
		for (int i = 0; i < names.length; i++) {
			// Comments get a multi-line area, every other property a single-line field.
			fields[i] = names[i].equals("comments") ? new JTextArea(value(e, names[i]), 4, 30)
					: new JTextField(value(e, names[i]), 30);
			fields[i].setName(names[i]);
			c.gridy = i;
			c.gridx = 0;
			form.add(new JLabel(locale.getString("e_" + names[i])), c);
			c.gridx = 1;
			form.add(fields[i] instanceof JTextArea ? new JScrollPane(fields[i]) : fields[i], c);
		}
		AbstractTemplate t = e.getTemplate();
		// Built for edges too, where it is not added to the form; left as built it adds no change.
		JCheckBox init = new JCheckBox(locale.getString("e_init"), t.getPropertyValue("init") == e);
		init.setName("init");
		if (e instanceof Location) {
			c.gridy = names.length;
			form.add(init, c);
		}
		if (JOptionPane.showConfirmDialog(this, form, locale.getString("e_properties"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		// All changes go in one compound command, so one undo reverts the whole dialog.
		CompoundCommand changes = new CompoundCommand();
		boolean changed = false;
		for (int i = 0; i < names.length; i++) {
			// Only fields whose text differs from the document get a command.
			if (!fields[i].getText().equals(value(e, names[i]))) {
				changes.add(new SetPropertyCommand(e, names[i], fields[i].getText()));
				changed = true;
			}
		}
		if (init.isSelected() != (t.getPropertyValue("init") == e)) {
			// Unchecking sets the template's init to null.
			changes.add(new SetPropertyCommand(t, "init", init.isSelected() ? e : null));
			changed = true;
		}
		// An unchanged dialog executes nothing, so no empty step reaches the undo history.
		if (changed)
			execute(changes);
	}

	//-======================================================================
	//-= Tools, view and zoom

	public Tool getCurrentTool() {
		return currentTool;
	}

	/**
	 * Makes the tool of that id current; ids of tools this editor lacks (the LSC ones) change
	 * nothing.
	 */
	public void selectTool(String id, boolean lsc) {
		// Unknown ids give null and leave the current tool as it was.
		Tool tool = (Tool) tools.get(id);
		if (tool != null) {
			currentTool = tool;
			control.cancel();
			// The select tool gets the default cursor; every other tool a crosshair.
			control.setCursor(Cursor.getPredefinedCursor(id.equals(EditorCanvas.SELECT) ? Cursor.DEFAULT_CURSOR
					: Cursor.CROSSHAIR_CURSOR));
		}
	}

	public EditorCanvas activeView() {
		return control;
	}

	@Override
	public void setDisplayOption(String option, boolean value) {
		// Maps the option name to its DisplayKind and sets the matching flag; unknown names return
		// before the canvas is touched.
		DisplayOptions o = displayOptions;
		DisplayKind kind;
		if (option.equals("guard")) {
			kind = DisplayKind.GUARD;
			o.showGuard = value;
		} else if (option.equals("select")) {
			kind = DisplayKind.SELECT;
			o.showSelect = value;
		} else if (option.equals("assign")) {
			kind = DisplayKind.ASSIGNMENT;
			o.showAssign = value;
		} else if (option.equals("sync")) {
			kind = DisplayKind.SYNC;
			o.showSync = value;
		} else if (option.equals("invariant")) {
			kind = DisplayKind.INVARIANT;
			o.showInvariant = value;
		} else if (option.equals("exponentialrate")) {
			kind = DisplayKind.EXPONENTIALRATE;
			o.showExponentialRate = value;
		} else if (option.equals("probability")) {
			kind = DisplayKind.PROBABILITY;
			o.showProbability = value;
		} else if (option.equals("comments")) {
			kind = DisplayKind.COMMENTS;
			o.showComments = value;
		} else {
			return;
		}
		// The kind's ordinal is the index the canvas uses for that kind of label.
		control.setKindVisible(kind.ordinal(), value);
		control.repaint();
	}

	public void setZoom(double zoom) {
		control.setZoom(zoom);
	}

	@Override
	public boolean isZoomable() {
		return true;
	}

	@Override
	public boolean canZoomToFit() {
		return true;
	}

	@Override
	public void zoomInAll() {
		control.zoomIn();
	}

	@Override
	public void zoomOutAll() {
		control.zoomOut();
	}

	@Override
	public void setZoomAll(double zoom) {
		setZoom(zoom);
	}

	@Override
	public void zoomToFit() {
		control.fitToWindow();
	}

	@Override
	public void deactivate() {
		// Leaving the tab commits text still pending.
		commitChanges();
	}

	@Override
	public CommandManager getCommandManager() {
		// Null when no document is shown.
		return document == null ? null : document.getCommandManager();
	}
}
