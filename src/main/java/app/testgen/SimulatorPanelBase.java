package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * SimulatorBase showing the processes of a system.
 */
public abstract class SimulatorPanelBase
        extends SimulatorBase
        implements CommonConstants {

    /**
     * Bundle containing all strings used in the messages and the headers
     * -- it is totally dependent on the local
     */
    public static ResourceBundle locale = ResourceBundle.getBundle("locale.Simulator");


    protected final static int DIST = 5;

    public SystemInspector inspector;
    public SystemHolder talvitecSystem;
    /**
     * Starts as an empty array so that every loop over the panels is safe before any panels exist.
     */
    public TemplateEditor[] processDisplayPanel = new TemplateEditor[0];
    public JPanel mainArea;
    public SystemTree variablesTree;
    public JList traceList;
    public JSlider slider;
    public MessageSequenceScrollPane msc;
    protected Dimension oldDim;

    public SimulatorPanelBase(SystemInspector i, SystemHolder u) {
        inspector = i;
        talvitecSystem = u;
        // Enable simulator actions
        setActionsEnabled(true);

    }

    /**
     * Create a new trace view models
     * @return a new tracelist model
     */
     public abstract TraceListModel createTraceModel();


    /**
     * Checks if the size of the process panels has changed.
     * Note:	will not detect if the size has changed back to the same as before.
     */
    public final boolean sizeChanged() {

        // The first call always reports a change. Only the size seen at the previous call is kept,
        // so a size that changes and then changes back between two calls reports false.
        boolean res = (oldDim == null || !oldDim.equals(mainArea.getPreferredSize()));
        oldDim = mainArea.getPreferredSize();
        return res;
    }

    /**
     * Hides/Shows processes in the simulator.
     */
    public final void chooseVisibleProcesses() {
        // Panel i is paired with process i of the model, so the panel order must match the model's
        // process order.
        int n = processDisplayPanel.length;
        String[] names = new String[n];
        boolean[] isVis = new boolean[n];

        for (int i = 0; i < n; i++) {
            names[i] = ((TalvitecSystem) talvitecSystem.model).getProcess(i).getName();
            isVis[i] = processDisplayPanel[i].isVisible();
        }
        // The visibility array is applied only when the dialog returns true.
        if (ProcessSelectionDialog.show(inspector, locale.getString("s_visibleProcesses"), names, isVis)) {
            setVisibleProcesses(isVis);
        }
    }

    /**
     * Sets which processes are visible in the simulator.
     */
    public final void setVisibleProcesses(boolean[] isVis) {
        // An array of the wrong length is ignored and every panel keeps its visibility.
        if (isVis.length == processDisplayPanel.length) {
            for (int i = 0; i < isVis.length; i++) {
                processDisplayPanel[i].setVisible(isVis[i]);
            }
            // revalidate relays out the remaining panels, and repaint clears the area that hidden
            // panels used to cover.
            mainArea.revalidate();
            mainArea.repaint();
        }
    }

    /** Returns a list of which processes are visible. */
    public final boolean[] getVisibleProcesses() {
        int n = processDisplayPanel.length;
        boolean[] show = new boolean[n];
        for(int i = 0; i < n; i++)
            show[i] = processDisplayPanel[i].isVisible();
        return show;
    }

    /**
     * Hides the process with the given name in the simulator.
     * @param 	name	The name of the process
     */
    public final void hideProcess(String name) {
        int i;
        // A negative index means there is no process with that name, and nothing happens. The
        // index is used directly on processDisplayPanel.
        if ((i = ((TalvitecSystem) talvitecSystem.model).getProcessIndex(name)) >= 0) {
            processDisplayPanel[i].setVisible(false);
            mainArea.revalidate();
            mainArea.repaint();
        }
    }

    /** Zoom in on all graphical representations. */
    @Override
    public final void zoomInAll() {
        TemplateEditor[] panels = processDisplayPanel;
        int count = panels.length;

        for(int i = 0; i < count; ++i) {
            TemplateEditor e = panels[i];
            e.zoomIn();
        }
        // Zooming changes the panels' preferred sizes, so the layout of mainArea has to be
        // recomputed.
        mainArea.revalidate();
    }

    /** Zoom out on all graphical representations. */
    @Override
    public final void zoomOutAll() {
        TemplateEditor[] panels = processDisplayPanel;
        int count = panels.length;

        for(int i = 0; i < count; ++i) {
            TemplateEditor e = panels[i];
            e.zoomOut();
        }
        mainArea.revalidate();
    }

    /** Sets zoom factor for all graphical representations. */
    @Override
    public final void setZoomAll(double z) {
        TemplateEditor[] panels = processDisplayPanel;
        int count = panels.length;

        for(int i = 0; i < count; ++i) {
            TemplateEditor e = panels[i];
            e.setZoom(z);
        }
        mainArea.revalidate();
    }

    /**
     * Returns one zoom per panel in panel order, in the form setZooms accepts.
     */
    public final double[] getZooms() {
        double[] zoom = new double[processDisplayPanel.length];
        for(int i = 0; i < processDisplayPanel.length; i++)
            zoom[i] = processDisplayPanel[i].view.getZoom();
        return zoom;
    }

    public final void setZooms(double[] zoom) {
        // Arrays of another length are ignored, so saved zooms are restored only onto a panel set
        // of the same size.
        if(zoom.length == processDisplayPanel.length)
            for(int i = 0; i < zoom.length; i++)
                processDisplayPanel[i].setZoom(zoom[i]);
    }
    /** Sets the specified display option for all graphical representations. */
    @Override
    public final void setDisplayOption(String option, boolean value) {
        // The flag is first stored in the static Main.displayOptions and then applied to each
        // panel.
        DisplayOptions displayOptions = Main.displayOptions;
        DisplayKind d;
        if (option.equals("guard")) {
            d = DisplayKind.GUARD;
            displayOptions.showGuard = value;
        } else if (option.equals("select")) {
            d = DisplayKind.SELECT;
            displayOptions.showSelect = value;
        } else if (option.equals("assign")) {
            d = DisplayKind.ASSIGNMENT;
            displayOptions.showAssign = value;
        } else if (option.equals("sync")) {
            d = DisplayKind.SYNC;
            displayOptions.showSync = value;
        } else if (option.equals("invariant")) {
            d = DisplayKind.INVARIANT;
            displayOptions.showInvariant = value;
        }else if (option.equals("exponentialrate")) {
            d = DisplayKind.EXPONENTIALRATE;
            displayOptions.showExponentialRate = value;
        } else if (option.equals("probability")) {
            d = DisplayKind.PROBABILITY;
            displayOptions.showProbability = value;
        } else if (option.equals("comments")) {
            d = DisplayKind.COMMENTS;
            displayOptions.showComments = value;
        } else {
            // An unknown option name changes nothing and skips the relayout.
            return;
        }

        TemplateEditor[] panels = processDisplayPanel;
        int count = panels.length;

        for(int i = 0; i < count; ++i) {
            ProcessDisplayPanel p = panels[i];
            p.view.setKindVisible(d.ordinal(), value);
        }
        mainArea.revalidate();
        repaint();
    }

}
