/*
 * Paints the chart's header strip at the chart width and header height, filled with the chart's
 * header color.
 */
package app.testgen;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Header view of the message sequence chart.
 * See com.talvitec.gui.simulator.MessageSequenceChart for a description of the package.
 */
public final class MscHeaderPanel extends JPanel {

    private final MessageSequenceChart chart;

    public MscHeaderPanel(MessageSequenceChart c) {
        chart = c;
        setBackground(chart.headerColor);
    }

    /**
     * The width follows the chart, so the column header lines up with the rows as they scroll
     * horizontally.
     */
    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(chart.getChartWidth(), MessageSequenceChart.getHeaderHeight());
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // Applies the desktop's font rendering hints when the toolkit provides them; when they are
        // absent, the default hints stay in place.
        Map desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (desktopHints != null)
            g2.addRenderingHints(desktopHints);
        chart.paintHeader(g2, getWidth());
    }

}
