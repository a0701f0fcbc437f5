package app.testgen;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Root of the composer's tree: the composite plot, made of the series the user adds to it, with
 * a form for its title and axis labels. It creates the composer's data set and plot.
 */
final class CompositeNode extends javax.swing.tree.DefaultMutableTreeNode implements ActionListener {

    private final PlotComposer composer;
    private final JPanel panel = new JPanel(new GridBagLayout());
    private final JTextField title, xLabel, yLabel;
    final ArrayList series = new ArrayList();

    CompositeNode(PlotComposer composer, String title, String xLabel, String yLabel) {
        super(title);
        this.composer = composer;
        this.title = field("Title", title);
        this.xLabel = field("x-axis label", xLabel);
        this.yLabel = field("y-axis label", yLabel);
        composer.dataSet = build();
        composer.plotModel = new PlotModel(composer.dataSet);
    }

    private JTextField field(String label, String text) {
        JTextField f = new JTextField(text);
        f.addActionListener(this);
        panel.add(new JLabel(label), PlotComposer.labelConstraints);
        panel.add(f, PlotComposer.fieldConstraints);
        return f;
    }

    private DataSet2D build() {
        return PlotModel.addSeries(new DataSet2D(title.getText(), xLabel.getText(), yLabel.getText()), series.iterator(), false, false);
    }

    Component getPanel() {
        return panel;
    }

    boolean contains(Data2D data) {
        return series.contains(data);
    }

    /**
     * Adds the series to the composite plot, or takes it out if it is there.
     */
    void toggle(Data2D data) {
        if (!series.remove(data))
            series.add(data);
        actionPerformed(null);
    }

    /**
     * Rebuilds the composite plot, and shows it while the root or nothing is selected.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        setUserObject(title.getText());
        composer.dataSet = build();
        composer.treeModel.nodeChanged(this);
        Object selected = composer.tree.getLastSelectedPathComponent();
        if (selected == null || selected == this)
            composer.plotModel.setDataSet(composer.dataSet);
    }
}
