package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Superclass for the process views of a SimulatorBase.
 */
public abstract class ProcessDisplayPanel extends JPanel implements MouseListener {

    /**
     * Holds the options object read when the panel is created; initComponents takes the highlight
     * mode from it.
     */
    DisplayOptions displayOptions = Main.displayOptions;

    /** Name of process displayed. */
    String name;

    /** Graphical representation */
    public DiagramView view;

    /** Unit displayed. */
    private AbstractTemplate template;

    Translator translator;

    /** Parent panel. */
    SimulatorPanelBase parentPanel;


    /** Action to zoom in on graphical representation. */
    public AbstractAction increaseZoomAction = new ZoomInAction(this);

    {
        // A zoom-out action is created but not kept.
        new ZoomOutAction(this);
    }

    /** Action to hide process. */
    public AbstractAction hideAction = new HideAction(this);

    /** Action to export graphical representation. */
    public AbstractAction exportAction = new ExportAction(this);

    protected PanelHelper panelHelper	= new PanelHelper();


    /**
     * Creates a new process display panel.
     */
    public ProcessDisplayPanel(SimulatorPanelBase p, String n, Translator t) {
        super(new BorderLayout());
        setBorder(new LineBorder(Color.black));
        parentPanel = p;
        name = n;
        translator = t;
    }

    /**
     * Initializes components of process panel.
     */
    protected final void initComponents() {
        // Add component
        view.addMouseListener(this);
        // Subclasses must assign view before they call this, because every step here dereferences
        // it.
        view.highlight(displayOptions.highlighted);
        // Without this registration Swing never asks the view for tooltip text.
        ToolTipManager.sharedInstance().registerComponent(view);
        JPanel panel = new JPanel();
        // The FlowLayout wrapper keeps the view at its preferred size instead of letting the
        // BorderLayout centre stretch it.
        panel.add(view);
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setBackground(Color.white);
        // Add header with process name
        JLabel label = new JLabel(name);
        label.setBorder(new EmptyBorder(1, 3, 1, 3));
        label.setOpaque(true);
        label.setBackground(new Color(230, 230, 230, 230));
        label.setForeground(new Color(49, 101, 255));
        label.setFont(new Font("SansSerif", Font.BOLD, 12));
        add(label, BorderLayout.NORTH);
        add(panel, BorderLayout.CENTER);
    }

    /** Increases the zoom factor by 20%. */
    public final void zoomIn() {
        // The floor also raises very small zooms: 0.1 times 1.2 gives 0.12, which becomes 0.25.
        // There is no upper bound.
        setZoom(Math.max(1.2 * view.getZoom(), 0.25));
    }

    /** Divides the zoom factor by 1.2. */
    public final void zoomOut() {
        // The result never drops below 0.25: 0.28 / 1.2 = 0.233, which is raised to 0.25.
        setZoom(Math.max(view.getZoom()/1.2, 0.25));
    }

    /** Sets the current zoom factor. */
    public final void setZoom(double z) {
        // No clamping is done here; only zoomIn and zoomOut apply the 0.25 floor.
        view.setZoom(z);
    }

    /** Returns the minimum size of the process panel. */
    @Override
    public Dimension getMinimumSize() {
        // The minimum size is fixed at 160 by 120 whatever the zoom.
        return new Dimension(160, 120);
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // A right-button press opens the menu, as do Alt+click and Meta+click. Listener methods
        // cannot throw checked exceptions, so menu build failures are rethrown unchecked.
        if (e.isAltDown() || e.isMetaDown() || SwingUtilities.isRightMouseButton(e))
            try {
                PopupMenuRenderer m = new PopupMenuRenderer(this);
                JPopupMenu popup = (JPopupMenu)m.render("xml/PTDisplayPanelPopupMenu.xml");
                popup.show(view, e.getX(), e.getY());
            } catch (Exception ex) { throw new RuntimeException(ex); }
    }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    @Override
    public void mouseReleased(MouseEvent e) { }

    /**
     * Invoked when the mouse enters a component.
     */
    @Override
    public void mouseEntered(MouseEvent e) { }

    /**
     * Invoked when the mouse exits a component.
     */
    @Override
    public void mouseExited(MouseEvent e) { view.highlight(-1); }

    /**
     * Invoked when a mouse button has been clicked on a component.
     */
    @Override
    public void mouseClicked(MouseEvent e) { }

    /** Sets the template to be displayed. */
    public final void setTemplate(AbstractTemplate t) {
        // The field is replaced before the view is updated, so a null template throws only after
        // the field has changed.
        template = t;

        view.setDocument(template.getDocument());
        view.setTemplate(template);
    }

}
