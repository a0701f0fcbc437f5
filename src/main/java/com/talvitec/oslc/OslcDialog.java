/*
 * Dialog for choosing a resource of one type from service providers, showing candidates in a list
 * view or a table view beside detail fields, with open and cancel actions. The constructor finds
 * the resource type's first RDF type, builds the layout from an XML description, hands the shared
 * components to two controllers, configures renderers, listeners and scroll policy, then packs,
 * positions and asks the list controller to update. collectMatches narrows providers' query
 * capabilities to those listing that RDF type.
 */
package com.talvitec.oslc;

import java.awt.Font;
import java.lang.reflect.Array;
import java.net.URI;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import app.testgen.BrowseAction;
import app.testgen.CancelAction;
import app.testgen.DateCellRenderer;
import app.testgen.DialogController;
import app.testgen.ListResizeListener;
import app.testgen.ListViewAction;
import app.testgen.OpenAction;
import app.testgen.OslcRegistry;
import app.testgen.PopupMenuRenderer;
import app.testgen.ProviderMatch;
import app.testgen.ProviderRenderer;
import app.testgen.RegistryController;
import app.testgen.ResourceCellRenderer;
import app.testgen.ResourceSelectionListener;
import app.testgen.ResourceTableModel;
import app.testgen.ResultHandler;
import app.testgen.TableViewAction;
import app.testgen.ViewController;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.eclipse.lyo.oslc4j.provider.json4j.Json4JProvidersRegistry;
import org.talvitec.oslc.AuthoredVersionedResource;

public class OslcDialog extends JDialog {
    
	/**
	 * Filled once at class loading with the union of both provider registries; the HashSet keeps a
	 * provider once even if both registries return it.
	 */
	public static final Set providers = new HashSet();
	
	static {
		providers.addAll(JenaProvidersRegistry.getProviders());
		providers.addAll(Json4JProvidersRegistry.getProviders());
	}
	
    public final Class resourceType;
    private Class arrayType;
    
    private AuthoredVersionedResource[] resources;

    private URI rdfType;
    public OslcRegistry registry;
    
    private JTextField registryText;
    // constructed only for their side effects
    {
        new BrowseAction(this);
    }
    public JComboBox providerCombo = new JComboBox();
    {
        new ListViewAction(this);
        new TableViewAction(this);
    }
    private JToggleButton listButton;
    private JToggleButton tableButton;
    public JList	resourceList = new JList();
    private JTable resourceTable;
    private int selectedIndex;
    /**
     * One listener instance is registered on both the list and the table selection model.
     */
    private ListSelectionListener selectionListener = new ResourceSelectionListener(this);

    private JTextField aboutText;
    private JTextField createdText;
    private JTextField modifiedText;
    private JTextField shortTitleText;
    private JTextField titleText;
    private JTextField creatorText;
    public JList prevList = new JList();
    public JList nextList;
    private JTextArea descriptionArea;

    private JButton openButton;

    public Action openAction = new OpenAction(this);
    public Action cancelAction = new CancelAction(this);
    
    private final Set matches = new TreeSet();
    

    /**
     * Positions pair with columnClasses, so the "Modified" column is typed Date and is drawn by
     * dateRenderer.
     */
    private final String[] columnNames = { "Name", "Title", "Modified" };
    private final Class[] columnClasses = { String.class, String.class, Date.class };
    private AbstractTableModel tableModel = new ResourceTableModel(this);

    private static DateFormat dateFormat = DateFormat.getDateTimeInstance();
	private static TableCellRenderer dateRenderer = new DateCellRenderer();

	public ResultHandler resultHandler;
	
	private DialogController listController = new RegistryController(this);
	private DialogController tableController = new ViewController(this);
	
    public OslcDialog(JFrame owner, String title, Class resourceType, OslcRegistry registry) {
    	// Delegates with a null result handler.
    	this(owner, title, resourceType, registry, null);
    }
    
    public OslcDialog(JFrame owner, String title, Class resourceType, OslcRegistry registry, ResultHandler resultHandler) {
        super(owner, title);
        
        this.resourceType = resourceType;
        // A zero-length array of resourceType itself makes arrayType the concrete array class such
        // as Foo[].class; the cast throws ClassCastException unless resourceType is an
        // AuthoredVersionedResource subtype.
        resources = (AuthoredVersionedResource[]) Array.newInstance(resourceType, 0);
        arrayType = resources.getClass();
        
        this.registry = registry;
        this.resultHandler  = resultHandler;
        
        try {
			// Needs a public no-argument constructor; on failure the error is logged and rdfType
			// stays null. An empty getRdfTypes array throws ArrayIndexOutOfBoundsException, which
			// is not caught here.
			this.rdfType = ((AuthoredVersionedResource) resourceType.newInstance()).getRdfTypes()[0];
		} catch (InstantiationException | IllegalAccessException e1) {
			Logger.getLogger(OslcDialog.class.getName()).log(Level.SEVERE, null, e1);
		}
        

        PopupMenuRenderer oslcFactory = new PopupMenuRenderer(this);
        
        try {
        	// Any exception during setup is printed to standard error and rethrown unchecked, so
        	// construction fails.
        	oslcFactory.insert("xml/OslcDialog.xml", this);
        	
        	registryText.setText(registry.location);
        	
        	// Each controller receives the dialog before its components.
        	listController.setDialog(this);
        	listController.setComponents(registryText, providerCombo, resourceList, resourceTable);
        	providerCombo.setRenderer(new ProviderRenderer());
            providerCombo.setFont(providerCombo.getFont().deriveFont(Font.PLAIN));
            
            tableController.setDialog(this);
            tableController.setComponents(resourceTable, resourceList);
            
            listButton.setIcon(UIManager.getIcon("FileChooser.listViewIcon"));
            tableButton.setIcon(UIManager.getIcon("FileChooser.detailsViewIcon"));

            resourceTable.setAutoCreateColumnsFromModel(true);
            resourceTable.setModel(tableModel);

            resourceTable.setDefaultRenderer(Date.class, dateRenderer);
            resourceTable.setFont(resourceTable.getFont().deriveFont(Font.BOLD));

            resourceList.setCellRenderer(new ResourceCellRenderer(UIManager.getIcon("FileView.fileIcon")));
            // Entries fill columns top to bottom and then wrap; with the vertical scroll bar
            // disabled the list scrolls only sideways.
            resourceList.setLayoutOrientation(JList.VERTICAL_WRAP);
            resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);            
            
            resourceList.addComponentListener(new ListResizeListener(this));
            resourceList.addListSelectionListener(selectionListener);
            resourceTable.getSelectionModel().addListSelectionListener(selectionListener);
            
            // Expects resourceList inside a viewport whose parent is a JScrollPane; any other
            // nesting throws, which the catch wraps.
            JScrollPane scrollPane = (JScrollPane) resourceList.getParent().getParent();
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            
        } catch (Exception ex) {
        	ex.printStackTrace(System.err);
        	throw new RuntimeException(ex);
        }
        
        // Packing first gives the dialog its size, so positioning relative to the owner uses the
        // real bounds.
        pack();
        
        setLocationRelativeTo(owner);
        
        listController.update();
    }

    // query capabilities of the given providers that serve the dialog's resource type
    public static Set collectMatches(OslcDialog dialog, ServiceProvider[] providers) {
        // A TreeSet orders matches by their natural ordering, so ProviderMatch must be Comparable,
        // and matches comparing equal are kept once.
        Set result = new TreeSet();
        for (ServiceProvider provider : providers) {
            for (Service service : provider.getServices()) {
                for (QueryCapability capability : service.getQueryCapabilities()) {
                    for (URI uri : capability.getResourceTypes()) {
                        // Calling equals on rdfType means a null rdfType throws
                        // NullPointerException; one provider whose two capabilities both list the
                        // type yields two matches.
                        if (dialog.rdfType.equals(uri))
                            result.add(new ProviderMatch(uri, provider, capability));
                    }
                }
            }
        }
        return result;
    }

}
