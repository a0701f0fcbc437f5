package app.testgen;

import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

/**
 * The view of a chart, its renderers keyed by StyleKey. Charts are not laid out while Main.LSC
 * is off, so it shows no entries.
 */
public class LscToolTipBase extends DiagramView {

    public LscToolTipBase(Map unitViews, DisplayOptions options) {
        super(options);
        painters = new HashMap(unitViews);
        kindEnabled = new boolean[StyleKey.values().length];
    }

    @Override
    public void setDocument(Document document) { this.document = document; }

    @Override
    protected void updateViewport(boolean offsetAlternated) {
        revalidate();
        repaint();
    }

    @Override
    protected void paintElement(int idx, Graphics2D g) {
        ((ElementRenderer) painters.get(findKind(idx))).paintElement(elementTable, idx, g);
    }

    @Override
    public Enum kindAt(int ordinal) { return StyleKey.values()[ordinal]; }

    @Override
    public Enum findKind(int idx) { return kindAt(elementTable.elementEntries[idx] >> 16); }

    @Override
    public boolean isSelectable(int idx) { return false; }
}
