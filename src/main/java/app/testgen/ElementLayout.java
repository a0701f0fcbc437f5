package app.testgen;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/**
 * Keeps the graphic shapes of an editor panel in step with the model elements they show.
 */
public abstract class ElementLayout {

    public ElementLayout(int panelWidth) { }

    public abstract int arrowX(Element edge);

    public abstract int arrowY(Element edge);

    public abstract void initEdges(AbstractTemplate root);

    public abstract void refreshEdges(AbstractTemplate root);

    public abstract void addListeners(Element elem);

    public abstract void removeListeners(Element elem);

    /** Creates the shape of an element and adds it to the panel. */
    public abstract void layoutElement(Element elem);

    /** Removes the shape of an element. */
    public abstract void unlayoutElement(Element elem);

    /** Recomputes the shape of an element. */
    public abstract void refreshElement(Element elem);
}
