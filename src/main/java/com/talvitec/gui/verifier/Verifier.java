/*
 * Swing panel that keeps the query list of the current document, binds two text editors to the
 * selected query's formula and comment, and reads and writes queries as .q text files. When the
 * holder's document changes, documentChanged swaps in that document's QueryListModel and registers
 * this panel on the model and on every query. Selecting a row makes valueChanged point the editors
 * at that query's documents. Each edit reaches queryChanged, which records it as an undoable
 * SetQueryCommand and merges consecutive keystrokes into one. Static accessors give the action
 * classes access to private state.
 */
package com.talvitec.gui.verifier;

import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AppendQueriesCommand;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.QueryProperty;
import com.talvitec.model.core2.QueryPropertyListener;
import com.talvitec.model.core2.SetQueryCommand;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.PlainDocument;

import app.testgen.DeleteQueryAction;
import app.testgen.ExportQueriesAction;
import app.testgen.FileHandler;
import app.testgen.ImportQueriesAction;
import app.testgen.NewQueriesAction;
import app.testgen.NewQueryAction;
import app.testgen.OptionsChangedEvent;
import app.testgen.OptionsObserver;
import app.testgen.PlotsAction;
import app.testgen.PopupMenuRenderer;
import app.testgen.QueryCellRenderer;
import app.testgen.QueryObserver;
import app.testgen.QueryPopupMenu;
import app.testgen.SimulatorBase;
import app.testgen.StartVerificationAction;
import app.testgen.StatusCellRenderer;
import app.testgen.SystemHolder;
import app.testgen.ToggleCommentsAction;
import app.testgen.VerifierFocusHandler;
import app.testgen.VerifierOptions;

/**
 * Registers itself on the query list, the list model and each QueryProperty, so it sees selection
 * changes, row insertions and query edits, and it changes the selection mode when options change.
 */
public class Verifier extends SimulatorBase implements QueryPropertyListener, ListDataListener, ListSelectionListener, OptionsObserver {

	// Localization
	private static final ResourceBundle locale = ResourceBundle.getBundle("locale.Verifier");

	// Icon names
	protected static final String SELECT = "com/talvitec/resource/images/selectedQuery.gif";
	protected static final String OKAY = "com/talvitec/resource/images/queryOkay.gif";
	protected static final String NOT_OKAY = "com/talvitec/resource/images/queryNotOkay.gif";
	protected static final String UNKNOWN = "com/talvitec/resource/images/queryUnknown.gif";
	protected static final String MAYBE_OKAY = "com/talvitec/resource/images/queryMaybeOkay.gif";
	protected static final String MAYBE_NOT_OKAY = "com/talvitec/resource/images/queryMaybeNotOkay.gif";
	private JList queryList;

	/**
	 * Replaced by the document's own model in documentChanged; resetQueryStatuses checks it for
	 * null, but most other methods expect it to be set.
	 */
	public QueryListModel queryListModel;
	private JButton toggle;
	private boolean queryVisible = true;
	private JTextArea propertyEditor;
	private JTextArea commentEditor;
	private JList statusList;

	/**
	 * Its model may be null, which getCommandManager and documentChanged check before casting to
	 * Document.
	 */
	private final SystemHolder currentDocument;

	/**
	 * List of all the status messages of the performed verifications. It is
	 * used by the statusList.
	 */
	private final DefaultListModel statusModel = new DefaultListModel();

	private final FileHandler qFile;

	/**
	 * A shared blank document shown in both editors when no row is selected, so they stop editing
	 * the last query.
	 */
	private PlainDocument emptyDoc = new PlainDocument();

	public final SystemInspector inspector;
	public VerifierOptions options;

	/**
	 * Texts before the current edit; queryChanged passes them as the previous values of a new
	 * SetQueryCommand.
	 */
	private String oldPropString, oldCommString;

	/**
	 * Holds freshly read queries until they are appended to queryListModel.
	 */
	private QueryListModel importQueryModel;
	/**
	 * Null until a verification exists; the result getter then returns null and the setter does
	 * nothing.
	 */
	public Verification verification = null;

	public AbstractAction newQueriesAction = new NewQueriesAction(this);
	public AbstractAction importQueriesAction;
	public AbstractAction exportQueriesAction = new ExportQueriesAction(this);
	public AbstractAction plotsAction = new PlotsAction(this);
	public AbstractAction newQueryAction = new NewQueryAction(this);
	public AbstractAction deleteQueryAction = new DeleteQueryAction(this);
	public AbstractAction checkQueryAction = new StartVerificationAction(this);
	public AbstractAction toggleCommentsAction = new ToggleCommentsAction(this);
	private final QueryPopupMenu popup = new QueryPopupMenu(this);

	@Override
	public final CommandManager getCommandManager() {
		// Gives the undo history of the document's query list, or null when no document is loaded.
		return currentDocument.model == null ? null : ((Document) currentDocument.model).getQueryListModel().getCommandManager();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		int index = queryList.getSelectedIndex();
		// Index -1 means no selection, so both editors are blanked and disabled instead of being
		// bound to a query.
		if (index != -1) { // A particular element is selected.
			QueryProperty prop = (QueryProperty) queryListModel.elementAt(index);
			propertyEditor.setDocument(prop.getFormulaDocument());
			commentEditor.setDocument(prop.getCommentDocument());
			propertyEditor.setEnabled(true);
			commentEditor.setEnabled(true);

		}
		else { // No element selected.
			propertyEditor.setDocument(emptyDoc);
			commentEditor.setDocument(emptyDoc);
			propertyEditor.setEnabled(false);
			commentEditor.setEnabled(false);
		}
	}

	/**
	 * Sets the current document holder, registers as an observer of it and
	 * builds the query editing panel.
	 * 
	 * @param inspector
	 * @param sysHolder
	 */
	public Verifier(SystemInspector inspector, SystemHolder sysHolder) {
		// Action objects get this reference; queryList, statusList and the editors are first used
		// only after the xml/Verifier.xml layout is inserted below.
		importQueriesAction = new ImportQueriesAction(this);
		this.inspector = inspector;
		this.currentDocument = sysHolder;
		this.currentDocument.addObserver(new QueryObserver(this));
		this.qFile = new FileHandler(inspector);
		qFile.addFilter("q", locale.getString("v_queriesFile"), true);

		PopupMenuRenderer popupRenderer = new PopupMenuRenderer(this);
		popupRenderer.insert("xml/Verifier.xml", this);

		queryList.setCellRenderer(new QueryCellRenderer(this));
		queryList.addListSelectionListener(this);
		// The selection listener is added before this call, so valueChanged can bind the editors
		// to row 0.
		queryList.setSelectedIndex(0);
		queryList.addMouseListener(popup);

		statusList.setModel(statusModel);
		statusList.setBackground(this.getBackground());
		statusList.setCellRenderer(new StatusCellRenderer(this));

		VerifierFocusHandler focusHandler = new VerifierFocusHandler(this);
		propertyEditor.addFocusListener(focusHandler);
		commentEditor.addFocusListener(focusHandler);

	}

	private File getDocumentFile() {
		// Reads the document's "#file" property, which is null for a document with no file; a
		// document must be loaded.
		return (File) ((Document) currentDocument.model).getPropertyValue("#file");
	}

	private void importQueriesFromFile() throws IOException {
		qFile.setDirectory(getDocumentFile());
		// Suggest a query file named after the model file.
		if (getDocumentFile() != null) {
			String n = getDocumentFile().getName();
			// The last dot is cut, so "model.v2.xml" suggests "model.v2.q" in qFile's parent path;
			// a name with no dot is kept whole.
			int i = n.lastIndexOf('.');
			if (i >= 0)
				n = n.substring(0, i);
			String p = qFile.getParentPath();
			qFile.setFile(new File(p, n + ".q"));
		}
		// A list that isBlank is cleared first, so the imported queries are not appended after it.
		if (qFile.openFile(locale.getString("v_importQueries"))) {
			if (queryListModel.isBlank())
				queryListModel.clear();
			loadQueries(new URL("file", null, qFile.getFilePath()));
		}
	}

	public final void loadQueries(URL url) throws UnsupportedEncodingException {
		try {
			// Queries are read into a separate model, get listeners, then are appended through a
			// command so the whole import is one undoable step.
			importQueryModel = new QueryListModel();
			importQueryModel.readFromTextfile(url);
			addQueryListeners(importQueryModel);
			queryListModel.execute(new AppendQueriesCommand(queryListModel, importQueryModel));
		}
		catch (IOException e) {
			// On a read error only the part being imported is emptied; the list keeps its queries.
			importQueryModel.removeAllElements();
			Main.infoError.showError(locale.getString("v_errorLoadingQuery") + " " + e.getMessage());
		}
		finally {
			// Remember the query file, or derive its name from the URL and its name= parameter.
			File file = new File(url.getPath());
			// Runs even after a read error; a file URL is remembered as is, while any other URL
			// gets a name from its name= parameter or its path, and that name is placed in the
			// working directory.
			if ("file".equals(url.getProtocol())) {
				qFile.setFile(file);
			}
			else {
				String name = file.getName();
				String query = url.getQuery();
				if (query != null) {
					String[] parts = query.split("&");
					for (String p: parts) {
						// Only a parameter starting with name= matches, and the last match wins;
						// for "?id=7&name=my%20set.q" the name is "my set.q" and the suggested
						// file is "my set.q" in the working directory.
						int i = p.indexOf("name=");
						if (i == 0)
							name = URLDecoder.decode(p.substring(i + 5), "UTF-8");
					}
				}
				if (name.endsWith(".q"))
					selectQueryFile(name.substring(0, name.lastIndexOf('.')));
				else
					selectQueryFile(name);
			}
		}
	}

	@Override
	public final int getPreferredWidth() {
		return 400;
	}

	@Override
	public final void onOptionsChanged(OptionsChangedEvent evt) {
		VerifierOptions o = evt.options;
		// A trace option of "0" allows selecting several queries; any other value limits the list
		// to one.
		queryList.getSelectionModel().setSelectionMode(o.getOption("trace").equals("0") ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
	}

	public final void resetQueryStatuses() {
		if (queryListModel != null) {
			for (int i = 0; i < queryListModel.size(); i++) {
				// Every row gets status 4, the same value queryChanged gives an edited query.
				queryListModel.setStatus(i, 4);
			}
		}
	}

	// QueryPropertyListener listens to, and sets the appropriate
	// dependencies.
	private void addQueryListeners(QueryListModel model) {
		// Without this registration, edits to imported or loaded queries would never reach
		// queryChanged.
		for (int i = 0; i < model.size(); i++) {
			QueryProperty property = (QueryProperty) model.elementAt(i);
			property.addQueryPropertyListener(this);
		}
	}

	private void selectQueryFile(String suggestedName) {

		File file = new File(Main.getWorkingDirectory(), suggestedName + ".q");
		qFile.setFile(file);

	}

	public final void addStatus(String status) {
		statusModel.addElement(status);
		// Scrolls so that the newest message is visible.
		statusList.ensureIndexIsVisible(statusModel.size() - 1);
	}

	/*
	 * Returns the selected,completed query properties.
	 */
	public ArrayList getSelectedQueries() {
		ArrayList list = new ArrayList();
		// Rows whose formula is only whitespace are skipped; with rows 0 and 2 selected and row 2
		// holding "  ", only row 0 is returned.
		for (int i: queryList.getSelectedIndices()) {
			QueryProperty prop = (QueryProperty) queryListModel.elementAt(i);
			if (prop.getFormula().trim().length() > 0) {
				list.add(prop);
			}
		}
		return list;
	}

	public void queryChanged(QueryProperty queryProperty) {
		// An edited query loses its status and status text and becomes the selected row.
		int index = queryListModel.indexOf(queryProperty);
		queryListModel.setStatus(index, 4);
		queryListModel.setStatusString(index, null);
		queryList.setSelectedIndex(index);

		// A change made through a set method records no command; the current editor texts become
		// the new baseline, and the flag makes the next typed change start a new command.
		if (queryProperty.isChangedBySetMethod()) {
			oldPropString = propertyEditor.getText();
			oldCommString = commentEditor.getText();
			propertyEditorHasGainedFocus = true;
		}
		else {
			// With the flag clear and the last command a SetQueryCommand for this same query, its
			// text is updated in place, so a run of keystrokes undoes as one step.
			Command lastCommand = queryListModel.getCommandManager().getLastCommand();
			// Avoids creating tremendous amount of SetQueryCommands if the users
			// types on the keyboard.
			if (!propertyEditorHasGainedFocus && lastCommand instanceof SetQueryCommand && ((SetQueryCommand) lastCommand).getQueryProperty() == queryProperty) {
				((SetQueryCommand) lastCommand).setText(queryProperty.getFormula(), queryProperty.getComment());
			}
			else {
				queryListModel.execute(new SetQueryCommand(queryProperty, oldPropString, oldCommString, queryProperty.getFormula(), queryProperty.getComment()));
				propertyEditorHasGainedFocus = false;
			}
		}
	}

	public void intervalAdded(ListDataEvent e) {
		// If several rows are selected when rows are added, the selection collapses to the first
		// added row.
		if (queryList.getSelectedIndices().length > 1) {
			queryList.setSelectedIndex(e.getIndex0());
		}

	}

	public void intervalRemoved(ListDataEvent e) {
	}

	public void contentsChanged(ListDataEvent e) {
	}

	public final QueryVerificationResult getVerificationResult() {
		return verification == null ? null : verification.verificationResult;
	}

	public final void setVerificationResult(QueryVerificationResult result) {
		if (verification != null)
			verification.verificationResult = result;
	}

	/**
	 * When true, the next typed edit opens a new SetQueryCommand instead of merging into the last
	 * one.
	 */
	private boolean propertyEditorHasGainedFocus;

	private void addNewQuery() {
		// A new query goes to the top and is selected; it gets its listener here because
		// addQueryListeners has already run.
		QueryProperty n = queryListModel.addNewQuery(0);
		n.addQueryPropertyListener(this);
		queryList.setSelectedIndex(0);
	}

	public final void promptImportOrAddQuery() {
		try {
			if (queryListModel.isBlank()) {
				// For the document name "/home/u/model.xml", import is offered only if
				// "/home/u/model.q" exists and the document has a file.
				boolean exists = getDocumentFile() == null ? false : new File(inspector.getDocumentName().substring(0, inspector.getDocumentName().lastIndexOf('.')) + ".q").exists();
				if (exists) {
					switch (JOptionPane.showOptionDialog(this, // parent
							locale.getString("v_importQueries_message"), // message
							locale.getString("v_queriesFile"), // title
							JOptionPane.YES_NO_OPTION, // option type
							JOptionPane.QUESTION_MESSAGE, // message type
							null, // icon
							new Object[] { locale.getString("v_importQuery"), locale.getString("v_cancel") }, null)) {
						// Choice 0 imports; choice 1 or closing the dialog (-1) adds nothing here.
						case 0:
							// import queries
							importQueriesFromFile();
							break;
						case 1: // cancel add query
						default:
							break;
					}
				}
			}
			// A list left empty, whether the import was declined or read nothing, gets one new
			// query.
			if (queryListModel.isEmpty()) {
				// add new query
				addNewQuery();
			}
		}
		catch (IOException e) {
		}
	}

	@Override
	public final void onLoad() {
		promptImportOrAddQuery();
	}

	/**
	 * Static accessors for action classes in another package that need the panel's private state.
	 */
	public static SystemInspector getInspector(Verifier verifier) {
		return verifier.inspector;
	}

	public static FileHandler getQueryFile(Verifier verifier) {
		return verifier.qFile;
	}

	public static QueryListModel getQueryListModel(Verifier verifier) {
		return verifier.queryListModel;
	}

	public static void addNewQueryTo(Verifier verifier) {
		verifier.addNewQuery();
	}

	public static void exportQueries(Verifier verifier) {
		if (verifier.qFile == null) {
			if (verifier.getDocumentFile() != null) {
				// Here the model name is cut at its first dot, so "a.b.xml" suggests "a.q"; a name
				// without a dot is used whole.
				verifier.selectQueryFile(verifier.inspector.getDocumentName().replaceFirst("\\.[^/\\\\]*$", ""));
			}
		}
		else if (verifier.qFile.file == null) {
			if (verifier.getDocumentFile() != null) {
				verifier.selectQueryFile(verifier.inspector.getDocumentName().replaceFirst("\\.[^/\\\\]*$", ""));
			}
			else {
				verifier.qFile.setDirectory(Main.getWorkingDirectory());
			}
		}
		// Whatever branch ran above, the dialog opens in the working directory.
		verifier.qFile.setDirectory(Main.getWorkingDirectory());
		// Writes only if the user confirms the save dialog; the stream is closed even when writing
		// fails, and any I/O error is reported to the user.
		if (verifier.qFile.saveFile(locale.getString("v_exportQueries"), "q")) {
			try {
				OutputStream stream = verifier.qFile.openOutputStream();
				try {
					verifier.queryListModel.writeToTextFile(stream);
				}
				finally {
					stream.close();
				}
			}
			catch (IOException e) {
				Main.infoError.showError(locale.getString("v_errorSavingProperties"));
			}
		}
	}

	public static JList getQueryList(Verifier verifier) {
		return verifier.queryList;
	}

	public static boolean setQueryVisible(Verifier verifier, boolean queryVisible) {
		verifier.queryVisible = queryVisible;
		// Returns its argument, so the call can be used inside an expression.
		return queryVisible;
	}

	public static boolean isQueryVisible(Verifier verifier) {
		return verifier.queryVisible;
	}

	public static ResourceBundle getLocaleBundle() {
		return locale;
	}

	public static JButton getToggle(Verifier verifier) {
		return verifier.toggle;
	}

	public static void importQueries(Verifier verifier) throws IOException {
		verifier.importQueriesFromFile();
	}

	// Switches the query list to the queries of the current document.
	public static void documentChanged(Verifier verifier) {
		// Forgets the previous query file so the old document's .q name is not suggested for the
		// new one.
		verifier.qFile.clearFile();
		if (verifier.currentDocument.model != null) {
			verifier.queryListModel = ((Document) verifier.currentDocument.model).getQueryListModel();
			verifier.queryListModel.addListDataListener(verifier);
			verifier.queryList.setModel(verifier.queryListModel);
			// A document with no queries gets one, so the list is never shown empty.
			if (verifier.queryListModel.isEmpty()) {
				verifier.addNewQuery();
			}
			verifier.addQueryListeners(verifier.queryListModel);
		}
	}

	public static String setOldPropString(Verifier verifier, String oldPropString) {
		verifier.oldPropString = oldPropString;
		return oldPropString;
	}

	public static JTextArea getPropertyEditor(Verifier verifier) {
		return verifier.propertyEditor;
	}

	public static String setOldCommString(Verifier verifier, String oldCommString) {
		verifier.oldCommString = oldCommString;
		return oldCommString;
	}

	public static JTextArea getCommentEditor(Verifier verifier) {
		return verifier.commentEditor;
	}

	/**
	 * Sets the flag to true and returns true.
	 */
	public static boolean markPropertyEditorFocused(Verifier verifier, boolean focused) {
		verifier.propertyEditorHasGainedFocus = true;
		return true;
	}

} // Verifier
