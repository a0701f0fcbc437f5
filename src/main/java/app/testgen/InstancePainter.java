package app.testgen;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

/**
 * Draws the instance lines of a chart. Charts are not drawn while Main.LSC is off, so this
 * and the other chart painters, which extend it, draw nothing.
 */
class InstancePainter implements ElementRenderer {
    InstancePainter(int size) { }

    public void attachPainter(DiagramPainter painter, DisplayKind kind, Document document) { }

    public void attachTemplateElement(LscToolTipBase obj, StyleKey kind, Document document) { }

    public void setDocument(Document document) { }

    public void removeDocument(Document document) { }

    public void setTemplate(AbstractTemplate template) { }

    public void removeTemplate(AbstractTemplate template) { }

    public void paintElement(ElementTable table, int index, Graphics2D g) { }

    public boolean hitElement(ElementTable table, int index, double x, double y) { return false; }

    public void selectElement(ElementTable table, int index, boolean selected) { }
}
