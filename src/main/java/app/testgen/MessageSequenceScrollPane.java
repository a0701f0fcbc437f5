/*
 * Shows a message sequence chart for the trace in a scroll pane, with the chart rows as the
 * viewport and the chart header as the column header. The constructor registers for trace list
 * changes and for system notifications, then builds the chart. A system notification rebuilds the
 * chart and both views, while list changes only revalidate and repaint them. After each rebuild
 * the first paint measures the chart before painting. Export goes through MscExporter, which
 * records the chosen file name as the next proposal.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Graphics;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Scollable view of a message sequence chart.
 * See com.talvitec.gui.simulator.MessageSequenceChart for a description of the package.
 */
public final class MessageSequenceScrollPane extends JScrollPane implements ListDataListener {

    private MessageSequenceChart chart;
    private ChartSelectionPanel chartView;
    private MscHeaderPanel headerView;

    final SystemHolder system;
    final TraceListModel listModel;
    final ListSelectionModel selectionModel;

    /**
     * False after a rebuild with a model, until the first paint has measured the chart. True when
     * there is no model, which stops paint from calling measure on a missing chart.
     */
    private boolean chartCleared;
    /**
     * File name proposed on export; MscExporter replaces it with the name of the last exported
     * file.
     */
    String exportFileName = "msc";

    public MessageSequenceScrollPane(SystemHolder system, TraceListModel model, ListSelectionModel selModel) {
        this.system = system;
        listModel = model;
        selectionModel = selModel;
        model.addListDataListener(this);

        system.addObserver(new SystemObserver(this));

        rebuildChart();
    }
    final void rebuildChart() {
        // Without a model both views are removed, and chartCleared is set so that paint skips
        // measuring.
        if (system.model != null) {

            chart = new MessageSequenceChart((TalvitecSystem) system.model, listModel);
            chartView = new ChartSelectionPanel(chart, selectionModel);
            headerView = new MscHeaderPanel(chart);
            chartView.setInheritsPopupMenu(true);
            headerView.setInheritsPopupMenu(true);
            setViewportView(chartView);
            setColumnHeaderView(headerView);
            chartCleared = false;
            repaint();
        } else {
            chartCleared = true;
            setViewportView(null);
            setColumnHeaderView(null);
        }
    }



    @Override
    public final void paint(Graphics g) {
        // This runs once per rebuild: the first paint calls chart.measure and then revalidates, and
        // later paints go straight to super.paint.
        if (!chartCleared) {
            chart.measure(g);
            chartCleared = true;
            revalidate();
        }
        super.paint(g);
    }

    /**
     * A trace list change only revalidates and repaints the current views; the chart itself is not
     * rebuilt.
     */
    @Override
    public final void contentsChanged(ListDataEvent e) {
        revalidate();
        chartView.repaint();
        headerView.repaint();
    }

    @Override
    public final void intervalAdded(ListDataEvent e) {
        revalidate();
        chartView.repaint();
        headerView.repaint();
    }

    @Override
    public final void intervalRemoved(ListDataEvent e) {
        revalidate();
        chartView.repaint();
        headerView.repaint();
    }








    public final void exportChart(boolean proposeSelected) {
        EncapsulationSupport exporter = new MscExporter(this, proposeSelected);
        exporter.setTitle("MSC");
        // The proposed file is exportFileName inside the directory given by Main.getWorkingDirectory().
        exporter.setFileName(new File(Main.getWorkingDirectory(), exportFileName).getAbsolutePath());
        exporter.show(this, "Export MSC", exportFileName);
    }












}
