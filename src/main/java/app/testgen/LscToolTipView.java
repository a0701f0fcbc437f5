package app.testgen;

import com.talvitec.gui.editor.lsc.LscEditorControl;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * Supplies tooltips for an LSC editor by finding the element under the mouse pointer.
 */
public final class LscToolTipView extends LscToolTipBase {
    private LscEditorControl control;

    public LscToolTipView(LscEditorControl control, Map unitViews, DisplayOptions displayOptions) {
        super(unitViews, displayOptions);
        this.control = control;
    }

    /**
     * Returns the string to be used as the tooltip for event.
     *
     * @param event MouseEvent from which to grab the point
     * @return tooltip
     * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    @Override
    public final String getToolTipText(MouseEvent event) {
        Point2D point = control.toChartPoint(event.getPoint());
        int index;
        // indexAt returns -1 when no element is at the point; returning null makes Swing show no
        // tooltip.
        if ((index = indexAt(point.getX(), point.getY())) == -1) return null;
        // The element is cast to Element before it is passed on, so elementAt must yield one.
        return control.toolTipGen.toolTipText((Element)elementAt(index),null);
    }

}
