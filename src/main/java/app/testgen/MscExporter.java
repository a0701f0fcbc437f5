/*
 * Writes a message sequence chart for the whole trace, or for its selected rows, to a vector
 * graphics file. A fresh chart is first measured on a small throwaway graphics to fix its size. A
 * second graphics, sized to the header plus the chosen row span, then receives the header and the
 * shifted rows.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.MessageSequenceChart;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;

import lombok.SneakyThrows;

import org.freehep.graphics2d.VectorGraphics;

final class MscExporter extends EncapsulationSupport {
    private boolean proposeSelected;
    private MessageSequenceScrollPane pane;

    MscExporter(MessageSequenceScrollPane owner, boolean proposeSelected) {
        pane = owner;
        this.proposeSelected = proposeSelected;
    } // end of MscExporter(MessageSequenceScrollPane, boolean)

    @Override
    @SneakyThrows
    public final boolean exportToFile(File file) {
        int selMin=0;
        int selMax=0;
        // With proposeSelected the rows run from the selection's minimum to its maximum index;
        // otherwise they run from 0 to size-1.
        if (proposeSelected) {
            selMin = pane.selectionModel.getMinSelectionIndex();
            selMax = pane.selectionModel.getMaxSelectionIndex();
        }else {
            selMin = 0;
            selMax = pane.listModel.getSize()-1;
        }
        GraphicsSettings settings = new GraphicsSettings();
        Dimension dim = new Dimension(10, 10);
        VectorGraphics graphics = createGraphics(settings, dim);
        MessageSequenceChart chart = new MessageSequenceChart((TalvitecSystem) pane.system.model, pane.listModel);
        graphics.startExport();
        chart.measure(graphics);
        graphics.endExport();
        // Row 0 starts at y 0 and the last row ends at the full chart height, so a full export
        // covers the whole chart.
        int start = selMin == 0 ? 0 : MessageSequenceChart.rowToY(selMin);
        int end = selMax == pane.listModel.getSize() - 1 ? chart.getChartHeight() : MessageSequenceChart.rowBottom(selMax);
        // The page height is the header height plus the selected span. For example, a header
        // of 30 with a span from 200 to 500 gives 330.
        int height = MessageSequenceChart.getHeaderHeight() + (end - start);
        dim = new Dimension(chart.getChartWidth(), height);
        OutputStream stream = new CachedOutputStream(file);

        graphics = createGraphics(stream, dim);
        graphics.startExport();
        chart.paintHeader(graphics, dim.width);
        // Moves drawing up by start and down by the header height, so the first chosen row lands
        // just under the header.
        graphics.translate(0, MessageSequenceChart.getHeaderHeight() - start);
        chart.paintRows(graphics, selMin, selMax, -1);
        graphics.endExport();

        // The stream is closed only on this path; any throwable propagates undeclared.
        stream.close();

        // After a completed write, the file's directory and name are remembered for the next
        // export.
        Main.setLastDirectory(file.getParentFile());
        pane.exportFileName = file.getName();
        return true;
    }
}
