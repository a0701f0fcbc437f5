package app.testgen;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

//----------------------------------------------------------------------------
public interface ElementRenderer
{
    /**
     * Attaches the renderer to a diagram context.
     * 
     * @param painter
     *          the painter.
     */
    public void attachPainter(DiagramPainter painter, DisplayKind kind, 
                              Document document);

    /**
     * This attaches the renderer to a tool-tip object under a style key instead of a display kind.
     */
    public void attachTemplateElement(LscToolTipBase obj, StyleKey kind, 
                                      Document document);

    /**
     * DiagramPainter calls this with null, to detach the renderer, before it switches documents.
     */
    public void setDocument(Document document);

    public void removeDocument(Document document);

    public void setTemplate(AbstractTemplate template);

    public void removeTemplate(AbstractTemplate template);

    /**
     * This draws the element at the given table index, using the table's geometry and counts.
     */
    public void paintElement(ElementTable table, int index, Graphics2D g);
    
    /**
     * Returns whether the graphics element at the given index
     * contains the specified point.
     *  
     * @param x Absolute x position.
     * @param y Absolute y position.
     *
     * @return whether the element contains the point.
     */
    public boolean hitElement(ElementTable table, int index, double x, double y);

    /**
     * This sets or clears the selection state of the element at the given index.
     */
    public void selectElement(ElementTable table, int index, 
                              boolean selected);
    
}
//----------------------------------------------------------------------------
