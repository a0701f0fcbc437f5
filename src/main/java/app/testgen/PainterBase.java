package app.testgen;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

/**
 * What the diagram painters share: they keep the diagram they are attached to, for repaints,
 * and need nothing else from documents, templates or charts.
 */
abstract class PainterBase implements ElementRenderer {
    /** The diagram drawn into; null while detached. */
    private DiagramPainter painter;

    public void attachPainter(DiagramPainter painter, DisplayKind kind, Document document) { this.painter = painter; }

    public void attachTemplateElement(LscToolTipBase obj, StyleKey kind, Document document) { }

    public void setDocument(Document document) { painter = null; }

    public void removeDocument(Document document) { }

    public void setTemplate(AbstractTemplate template) { }

    public void removeTemplate(AbstractTemplate template) { }

    public void selectElement(ElementTable table, int index, boolean selected) {
        table.selected[index] = selected;
    }

    /** Repaints the diagram, if attached. */
    void repaint() {
        if (painter != null) {
            painter.repaint();
        }
    }
}
